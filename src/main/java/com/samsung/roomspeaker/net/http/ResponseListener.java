/*
 * Receives an HttpManager request's outcome: onFailure gets the message and body text, and
 * onSuccess gets the headers and the response stream.
 */
package com.samsung.roomspeaker.net.http;

import java.util.List;
import java.util.Map;

public interface ResponseListener {

    public void onFailure(final String status,
                           final String message);

    public void onSuccess(final Map<String, List<String>> headerFields,
                                 final Object content);
}
