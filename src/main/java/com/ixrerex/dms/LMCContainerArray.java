/*
 * Wraps a fixed-size array of LMCContainer slots together with the number of containers returned
 * and a total match count. Callers fill the slots and read them back by index.
 */
package com.ixrerex.dms;

/******************************************************************************* 
 *      
 * LMCContainerArray
 * 
 * @note 
 * LocalMediaServer Container broadcast container list
 *
 ********************************************************************************/

public class LMCContainerArray {
	public LMCContainer[] LMCCOntainers;

	//Total Count
	public int totalMatched;

	//Count of Contaners
	public int numObject;
	
	/**
	 * LocalMediaServer Container constructor
	 */	

	public LMCContainerArray(int numObject, int totalMatched) {

		this.totalMatched = totalMatched;
		this.numObject = numObject;
		LMCCOntainers = new LMCContainer[numObject];
	}

	public LMCContainerArray(int numObject) {

		this.totalMatched = 0;
		
		this.numObject = numObject;
		LMCCOntainers = new LMCContainer[numObject];
	}
		
	/**
	 * Leaves the array null and totalMatched at 0, so getContainer returns null for every index.
	 */
	public LMCContainerArray() {
		
		this.numObject = 0;
	}

	/**
	 * Returns null only when the array is null or has length 0; otherwise an index outside
	 * 0..length-1 throws ArrayIndexOutOfBoundsException.
	 */
	public LMCContainer getContainer(int index) {
		if( LMCCOntainers != null && LMCCOntainers.length > 0 ) {
			return LMCCOntainers[index];
		} else {
			return null;
		}
	}
}
