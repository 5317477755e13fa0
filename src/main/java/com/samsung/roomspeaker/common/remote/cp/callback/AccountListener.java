/*
 * The listener type AccountCpHandler casts to, combining four callback interfaces.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

public interface AccountListener extends PowerListener, SignInListener, SignOutListener, CpListener {

}
