package com.sec.android.app.qwertyremocon.rccore;

/**
 * Remote control key codes of TvRemoconApi.SendRemocon.
 */
public enum REMOCONCODE {
    REMOCON_INVALID
}
