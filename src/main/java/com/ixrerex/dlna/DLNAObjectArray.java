/*
 * Page of MediaObject slots with a start index and count; the sized constructors allocate count
 * null slots, while the no-arg one leaves items null and startIndex 0.
 */
package com.ixrerex.dlna;

public class DLNAObjectArray {

	public int startIndex;
	public int count;
	public com.ixrerex.dlna.MediaObject[] items;
	
	public DLNAObjectArray(int count, int startIndex) {

                this.startIndex = startIndex;
		this.count = count;

		items = new com.ixrerex.dlna.MediaObject[count];
	}
	
	public DLNAObjectArray(int count) {

                startIndex = 0;
		this.count = count;

		items = new com.ixrerex.dlna.MediaObject[count];
	}

	
	public DLNAObjectArray() {
		
            count = 0;
	}

 
}
