/*
 * Tracks paging for a long CPM list: updateFrom reads the last page reply, and getOffset and
 * getPageSize give the next request, capped at 200 items.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public class PagingState {
    private boolean loading;
    private boolean hasNext;
    private int offset;
    private int remaining;

    public void updateFrom(CpmData cpmData) {
        // E.g. getMaxLength 0, getPageSize 50 and getPriority 320 give offset 50, remaining 270,
        // and a next page size of 200.
        int start = cpmData.getMaxLength() + cpmData.getPageSize();
        remaining = cpmData.getPriority() - start;
        offset = start;
        hasNext = cpmData.isFavorite();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasMore() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
    
    public boolean canLoadMore() {
    	return remaining > 0 && !loading;
    }

    /**
     * Start index of the next page
     */
    public int getOffset() {
        return offset;
    }

    public int getPageSize() {
        return remaining <= 200 ? remaining : 200;
    }
    
}
