/*
 * Plain holder for a tree category's level and name, both kept as strings and null until set.
 */
package com.raltetra.qa.entities;

public class TreeCategory {

    private String treeCategoryLevel;
    private String treeCategoryName;

    public String getTreeCategoryLevel() {
        return treeCategoryLevel;
    }

    public void setTreeCategoryLevel(String treeCategoryLevel) {
        this.treeCategoryLevel = treeCategoryLevel;
    }

    public String getTreeCategoryName() {
        return treeCategoryName;
    }

    public void setTreeCategoryName(String treeCategoryName) {
        this.treeCategoryName = treeCategoryName;
    }


}
