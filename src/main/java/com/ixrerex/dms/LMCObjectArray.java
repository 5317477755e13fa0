/*
 * Holds one native query result that may carry both items and containers, each with a returned
 * count and a total count. Arrays are allocated only for a positive count. So getItemList or
 * getContainerList returns null when that part is empty, and LMCInterface passes that null on to
 * its callers.
 */
package com.ixrerex.dms;

public class LMCObjectArray { 
	public static int LMC_ITEM_TYPE = 2;
	public static int LMC_CONTAINER_TYPE = 1;
	
	private LMCItem[] LMCItems;
	private int mItemCount;
	private int mItemTotalCount;
	private LMCContainer[] LMCContainers;
	private int mContainerCount;
	private int mContainerTotalCount;

	public LMCObjectArray(int itemCount, int itemTotalCount, int containerCount, int containerTotalCount) {
		mItemCount = itemCount;
		mItemTotalCount = itemTotalCount;
		if( mItemCount > 0 ) LMCItems = new LMCItem[mItemCount];
		
		mContainerCount = containerCount;
		mContainerTotalCount = containerTotalCount;
		
		if( mContainerCount > 0 ) LMCContainers = new LMCContainer[mContainerCount];
	}

	/**
	 * Any type other than LMC_ITEM_TYPE fills the container side, not just LMC_CONTAINER_TYPE;
	 * type 3 with count 5 gives five container slots.
	 */
	public LMCObjectArray(int count, int TotalCount, int type) {
		if( type == LMC_ITEM_TYPE ) {
			mItemCount = count;
			mItemTotalCount = TotalCount;
			if( mItemCount > 0 ) LMCItems = new LMCItem[mItemCount];
		} else {
			mContainerCount = count;
			mContainerTotalCount = TotalCount;
			if( mContainerCount > 0 ) LMCContainers = new LMCContainer[mContainerCount];
		}
	}

	public LMCObjectArray() {
		mItemCount = 0;
		mContainerCount = 0;
	}

	/**
	 * The length check only yields null for an absent or zero-length array; a non-empty array
	 * still throws on an out-of-range index.
	 */
	public LMCItem getItem(int index) {
		if( LMCItems != null && LMCItems.length > 0 ) {
			return LMCItems[index];
		} else {
			return null;
		}
	}

	public LMCContainer getContainer(int index) {
		if( LMCContainers != null && LMCContainers.length > 0 ) {
			return LMCContainers[index];
		} else {
			return null;
		}
	}

	public int getItemCount() { return mItemCount; }
	public int getItemTotalCount() { return mItemTotalCount; }
	public int getContainerCount() { return mContainerCount; }
	public int getContainerTotalCount() { return mContainerTotalCount; }

	public LMCItem[] getItemList() { return LMCItems; }
	public LMCContainer[] getContainerList() { return LMCContainers; }

}
