package com.samsung.roomspeaker.common.service.provider.amazon;

import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;

import java.util.LinkedList;

/**
 * A stack of visited menu pages and selected item indices, together with
 * the currently selected menu position.
 */
public final class AmazonNavigationStack {
	
	/**
	 * Pages and indices are pushed and popped separately. Nothing here links them, so callers must
	 * keep them paired.
	 */
	private final LinkedList<MenuAdapter> pageStack = new LinkedList<MenuAdapter>();
	private final LinkedList<Integer> indexStack = new LinkedList<Integer>();
	
	private int sectionIndex;
	private int categoryIndex;
	private int itemIndex;
	
	/**
	 * Get information about the currently selected position:
	 * [0] - section
	 * [1] - category
	 * [2] - index of the item selected within the category
	 * 
	 * @return an array with position info
	 */
	public int[] getPosition() {
		// Returns a new array on each call, so changing it leaves the stored position alone.
		return new int[] {sectionIndex, categoryIndex, itemIndex};
	}
	
	/**
	 * Store the currently selected position.
	 * 
	 * @param section the section of the menu which is currently selected
	 * @param categoryIndex - category index
	 * @param itemIndex - menu item index
	 */
	public void setPosition(int section, int categoryIndex, int itemIndex) {
		this.sectionIndex = section;
		this.categoryIndex = categoryIndex;
		this.itemIndex = itemIndex;
	}
	
	/**
	 * Add a non-empty menu page to the stack of navigation history.
	 * The most recent page is added to the end of the stack.
	 * 
	 * @param page - current menu page
	 */
	public void pushPage(MenuAdapter page) {
		// Null or empty pages are dropped, so the page stack can be shorter than the index stack.
		if (page != null && !page.isEmpty()) {
			pageStack.addLast(page);
		}		
	}
	
	/**
	 * Get a previous page from the stack
	 */
	public MenuAdapter popPage() {
		// Returns null when there is no previous page.
		return pageStack.isEmpty() ? null : pageStack.removeLast();
	}
	
	/**
	 * Get index from the stack of browsed indices
	 */
	public int popIndex() {
		// Returns 0 when empty, which looks the same as a stored index of 0.
		return indexStack.isEmpty() ? 0 : indexStack.removeLast().intValue();
	}
	
	/**
	 * Save a menu item index to the stack of indices.
	 */
	public void pushIndex(int index) {
		indexStack.addLast(index);
	}
	
	/**
	 * Get info about empty status of the navigation stack.
	 * 
	 * @return true if either the page or the index stack is empty, false otherwise
	 */
	public boolean isEmpty() {
		// True if either stack is empty, so pushes to only one stack still read as empty.
		return pageStack.isEmpty() || indexStack.isEmpty();
	}
	
	/**
	 * Clear both stacks and reset the stored position.
	 */
	public void reset() {
		// Clears both stacks and zeroes the position, which returns to the initial state.
		if (!pageStack.isEmpty()) {
			pageStack.clear();
		}
		if (!indexStack.isEmpty()) {
			indexStack.clear();
		}		
		categoryIndex = 0;
		itemIndex = 0;
		sectionIndex = 0;
	}

}
