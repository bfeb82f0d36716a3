/*
 * Pairs a list of navigation drawer items with an int position. Both are set in the constructor
 * and can be replaced through setters.
 */
package com.raltetra.qa.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Back stack which stores drawerItems and the last drawer position
 *
 */
public class BackStack {

	List<NavDrawerItem> drawerItems = new ArrayList<NavDrawerItem>();

	public BackStack(List<NavDrawerItem> drawerItems, int lastPos) {
		super();
		this.lastPos = lastPos;
		// The caller's list is stored by reference, replacing the default empty ArrayList, so a
		// null argument leaves drawerItems null.
		this.drawerItems = drawerItems;
	}

	int lastPos;

	public List<NavDrawerItem> getDrawerItems() {
		return drawerItems;
	}

	public void setDrawerItems(List<NavDrawerItem> drawerItems) {
		this.drawerItems = drawerItems;
	}

	public int getLastPos() {
		return lastPos;
	}

	public void setLastPos(int lastPos) {
		this.lastPos = lastPos;
	}
}
