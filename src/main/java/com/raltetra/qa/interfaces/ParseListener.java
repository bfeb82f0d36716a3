package com.raltetra.qa.interfaces;

/*Use when we want to prepare an object on parsing*/
public interface ParseListener {
    /**
     * Callers must cast the returned object to the type the implementer builds.
     */
    public Object onParse(String input);
}
