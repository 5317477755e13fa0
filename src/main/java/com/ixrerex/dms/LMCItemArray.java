/*
 * Item counterpart of LMCContainerArray: a fixed-size LMCItem array with its returned count and
 * total match count.
 */
package com.ixrerex.dms;

public class LMCItemArray {
	public LMCItem[] LMCItems;

	//Total Count
	public int totalMatched;

	//Count of Items
	public int numObject;

	/**
	 * LocalMediaServer Item constructor
	 */
	public LMCItemArray(int numObject, int totalMatched) {
		this.totalMatched = totalMatched;
		this.numObject = numObject;
		LMCItems = new LMCItem[numObject];
	}

	public LMCItemArray(int numObject) {
		this.totalMatched = 0;
		this.numObject = numObject;
		LMCItems = new LMCItem[numObject];
	}

	public LMCItemArray() {
		this.numObject = 0;
	}

	/**
	 * Returns null when the array is null or empty; otherwise an out-of-range index throws.
	 */
	public LMCItem getItem(int index) {

		if( LMCItems != null && LMCItems.length > 0 ) {
			return LMCItems[index];
		} else {
			return null;
		}
	}
}
