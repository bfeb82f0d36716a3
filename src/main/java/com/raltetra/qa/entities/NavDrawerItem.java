package com.raltetra.qa.entities;

/**
 * One row of the navigation drawer: its title, which FragmentNavigator compares with the menu
 * strings to pick the screen, and the drawable resource id of its icon.
 */
public class NavDrawerItem {

	private String title;
	private int imageId;

	public NavDrawerItem(String title, int imageId) {
		this.title = title;
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public int getImageId() {
		return imageId;
	}
}
