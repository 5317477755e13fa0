/*
 * Holds one process-wide play queue of at most MAX_QUEUE_SIZE track items plus a current index.
 * Its methods rebuild, append, insert or remove items while keeping that index on the same track
 * where they can. Each item's genre serves as the id of the device it came from, and adding items
 * with a different id first empties the queue. Items live in a copy-on-write list, and most
 * methods return that list itself.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.util.Log;

import com.samsung.roomspeaker.common.media.item.TrackItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerQueue {
	public static final int MAX_QUEUE_SIZE = 60 * 6;
	private int currentIndex;
	private final List<TrackItem> items = new CopyOnWriteArrayList<TrackItem>();
	public int getMaxSize() {
		return MAX_QUEUE_SIZE;
	}

	public String getCurrentUdn(){
		// The first item's genre is taken as the queue's device id; an empty queue yields "".
		return (size()!=0) ? items.get(0).getGenre() : "";
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public List<TrackItem> getItemList() {
		return items;
	}

	public int size() {
		return items.size();
	}
	
	public List<TrackItem> fetchItems(final String udn, final int index, final int size, final String SortCriteria) {
        return items;
	}

	/**
	 * If the clicked item is checked, the queue becomes the unchecked items right after it that
	 * share its stream URL. Otherwise all unchecked items are kept when the list fits the cap. A
	 * longer list starts at index and wraps to the front only when the tail is shorter than the
	 * cap. Example: 500 items and index 200 give a 300-item tail, which then wraps to add items 0
	 * to 199; trimToLimit cuts the end back to 360.
	 */
	public List<TrackItem> getItemsFrom(List<TrackItem> clickedItemList, final String udn, final int index, Boolean isSamsungServer) {
		checkDeviceChanged(clickedItemList.get(0).getGenre());
		
		if(clickedItemList.get(index).isChecked())
		{
			items.clear();
			for(int i = index +1; (i < clickedItemList.size()) && (clickedItemList.get(i).getStreamUrl().equalsIgnoreCase(clickedItemList.get(index).getStreamUrl())); i++)
			{
				if(!clickedItemList.get(i).isChecked())
					items.add(clickedItemList.get(i));
			}	
		}
		else
		{
			items.clear();
			if(clickedItemList.size()<=MAX_QUEUE_SIZE)
		    {
		    	for(int i=0;i<clickedItemList.size();i++)
			    {
			    	if(!clickedItemList.get(i).isChecked())
			    		items.add(clickedItemList.get(i));
			    }   
		    }
			else
		    {
		    	for(int i=0;i<clickedItemList.size()-index ;i++)
		    	{
		    		if(!clickedItemList.get(i+index).isChecked())
		    		items.add(clickedItemList.get(i+index));
		    	}   
		    	if(clickedItemList.size()-index < MAX_QUEUE_SIZE)
		    	{
		    		for(int i =0 ; i<index ; i++)
		    		{
		    			if(!clickedItemList.get(i).isChecked())
		    			items.add(clickedItemList.get(i));
		    		}
		    	}
		    }
			trimToLimit();
		}
		
		return items;
	}

	public List<TrackItem> appendItems(List<TrackItem> appendItems) {
		checkDeviceChanged(appendItems.get(0).getGenre());
		
		if((size() + appendItems.size()) <= MAX_QUEUE_SIZE) {
			for (int i = 0; i < appendItems.size(); i++) {
				items.add(appendItems.get(i));
	        }
		} else {// always remove items from the top (oldest first), skipping the current track
			// Example: 358 items, 5 appended, current index 2 gives an overflow of 3. Steps i=0
			// and i=1 remove items 0 and 1; i=2 hits the current track and removes item 3 instead,
			// and checkVal shifts every later pick by one.
			int newItems = size()+appendItems.size() - MAX_QUEUE_SIZE;
			List<TrackItem> toRemove = new CopyOnWriteArrayList<TrackItem>();
			int checkVal = 0;
			for (int i = 0; (i < newItems) && ((i + checkVal) < size()) && size()!=1; i++) {
				if(i == getCurrentIndex()) {
					if(i+1< size()) {
						toRemove.add(items.get(i + 1));
						checkVal = 1;
					} else {
						checkVal = 1;
					}
				} else {
					toRemove.add(items.get(i + checkVal));
				}
			}
			removeItems(toRemove);
			for (int i = 0; i < appendItems.size(); i++) {
				items.add(appendItems.get(i));
	        }
        }
		
		trimToLimit();
		
		return items;
	}

	public List<TrackItem> insertItem(TrackItem item) {
		checkDeviceChanged(item.getGenre());
		
		if((size() + 1) <= MAX_QUEUE_SIZE) {
			items.add((size()==0) ? 0 : getCurrentIndex()+1, item);
	    } else {// remove item before current track.
	    	// When the queue is full, the item just before the current one is removed, or the last
	    	// slot when the current index is 0; the new item then goes right after the current
	    	// track.
	    	int index = (getCurrentIndex()==0) ? MAX_QUEUE_SIZE-1  :getCurrentIndex()-1;
	    	List<TrackItem> toRemove = new CopyOnWriteArrayList<TrackItem>();
			toRemove.add(items.get(index));
			removeItems(toRemove);
			items.add((size()==0) ? 0 : getCurrentIndex()+1, item);
	    }
		
		return items;
	}

	/**
	 * Each item's subtitle must parse as an integer position, and each removed item placed before
	 * the current index moves that index back by one. Example: index 10 with positions 3 and 12
	 * removed leaves index 9. The index is clamped to the last item only when the old index lies
	 * past the end, and is reset to 0 once the queue is empty.
	 */
	public List<TrackItem> removeItems(List<TrackItem> removable) {		
		int deleteCnt = 0;
		int adjustedIndex;
		if(size()>0)
		{
			for(TrackItem item : removable)
			{	
				items.remove(item);
				Log.w("FullQueue","deleteQueue selected title: " + item.getKey() + "  , index: "+item.getSubtitle()+ " , curIndex:"+getCurrentIndex());
				if(Integer.valueOf(item.getSubtitle()) < getCurrentIndex())
					deleteCnt++;
			}
			adjustedIndex = getCurrentIndex() - deleteCnt;
		}
		else
		{
			adjustedIndex = 0;
		}
		setCurrentIndex( (size()>0) ? (getCurrentIndex() > (size()-1) )?(size()-1) : adjustedIndex:0);
		Log.w("FullQueue","deleteQueue final selected Index: " + getCurrentIndex());
		return items;
	}

	/**
	 * Also drops the singleton, so the next getInstance builds a new queue; callers holding this
	 * one keep an empty list.
	 */
	public void clear() {
		items.clear();
		instance = null;
	}
	
	/**
	 * Drops items from the end down to MAX_QUEUE_SIZE, and resets an index beyond the cap to 0.
	 */
	private void trimToLimit() {
		if(size()>=MAX_QUEUE_SIZE){
		   final int newItems = size()-MAX_QUEUE_SIZE;
	       for (int i = 0; i < newItems; i++) {
	        items.remove(size()-1);
		   }
	    }
		if(MAX_QUEUE_SIZE < getCurrentIndex()+1){
		    setCurrentIndex(0);
		}
	}
	
	private void checkDeviceChanged(String uuid)
	{
		Log.w("FullQueue","SpeakerQueue: Queue UDN: "+getCurrentUdn()+"items UDN: "+ uuid);
		
		if (!uuid.equalsIgnoreCase(getCurrentUdn()))
		{
			Log.w("FullQueue","SpeakerQueue: clear queue!!");
			items.clear();
			setCurrentIndex(0);
		}
	}
	
	/**
	 * Double-checked locking; volatile makes the published instance visible to other threads.
	 */
	private static volatile SpeakerQueue instance;
	
	public static SpeakerQueue getInstance() {
		if (instance == null) {
			synchronized (SpeakerQueue.class) {
				if (instance == null) {
					instance = new SpeakerQueue();
				}
			}
		}
		return instance;
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;		
	}

	/**
	 * Appends without the cap or the device-id check.
	 */
	public void addItem(TrackItem trackItem) {
		items.add(trackItem);
	}
}
