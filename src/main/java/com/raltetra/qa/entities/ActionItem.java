package com.raltetra.qa.entities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 *
 */
public class ActionItem {

	/**
	 * Icon, thumb, title and count may all be null. No constructor sets thumb, selected or sticky,
	 * so they start as null and false.
	 */
	private Drawable icon;
	private Bitmap thumb;
	private String title;
	/**
	 * The count is kept as text and never parsed here, so any string, including null, is accepted.
	 */
	private String count;
	/**
	 * -1 stands for "no id". Constructors that take no id pass -1 through, so it stays the default
	 * either way.
	 */
	private int actionId = -1;
	private boolean selected;
	private boolean sticky;
	
	/**
	 * Every other constructor delegates here and passes null for the parts it leaves out.
	 */
	public ActionItem(int actionId, String title, Drawable icon,String count) {
		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
		this.count = count;
	}

	public ActionItem() {
		this(-1, null, null,null);
	}
	
	public ActionItem(int actionId, String title) {
		this(actionId, title, null,null);
	}
	
	public ActionItem(Drawable icon) {
		this (-1, null, icon,null);
	}
	
	public ActionItem(int actionId, Drawable icon) {
		this (actionId, null, icon,null);
	}
	
	public ActionItem(int actionId, String title,String count) {
		this (actionId, title, null,count);
	}
	
	/**
	 * Set action title
	 * 
	 * @param title action title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Get action title
	 * 
	 * @return action title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set action icon
	 * 
	 * @param icon {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	/**
	 * Get action icon
	 * 
	 * @return  {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}
	
	/**
	 * Set action id
	 * 
	 * @param actionId Action id for case statements
	 */
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	
	/**
	 * Get action id
	 * 
	 * @return Action id
	 */
	public int getActionId() {
		return this.actionId;
	}

	/**
	 * Set sticky status of action
	 * 
	 * @param sticky True to set as sticky
	 */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
	
	/**
	 * Check if item is sticky
	 * 
	 * @return True if sticky, false otherwise
	 */
	public boolean isSticky() {
		return this.sticky;
	}
	
	/**
	 * Set selected flag;
	 * 
	 * @param selected Flag to indicate the item is selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Check if item is selected
	 *  
	 * @return true or false
	 */
	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Set thumb
	 * 
	 * @param thumb Thumb image
	 */
	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
	
	/**
	 * Get thumb image
	 * 
	 * @return Thumb image
	 */
	public Bitmap getThumb() {
		return this.thumb;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
