package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * AccountCpHandler calls onCleared for an OK LikeStatus, else onSelected with the status code.
 */
public interface SelectionListener {

    void onSelected(int position, String type);

    void onCleared();

}
