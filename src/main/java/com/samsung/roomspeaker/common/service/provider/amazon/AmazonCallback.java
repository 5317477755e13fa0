/*
 * Listener told when an Amazon selection completes or fails, with error code and message.
 */
package com.samsung.roomspeaker.common.service.provider.amazon;

import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public interface AmazonCallback extends CpListener {
	void onComplete();
	void onError(int amazonError, String moreExplanation);
}
