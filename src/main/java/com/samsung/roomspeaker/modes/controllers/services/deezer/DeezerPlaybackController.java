/*
 * Handles CPM responses for the Deezer service. After the base AccountCpHandler processing, an NG
 * result that is neither an account command nor a LikeStatus message is shown to the user as a
 * short toast with the response's error message.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public class DeezerPlaybackController extends AccountCpHandler {
  /**
   * Used only to build the error toasts.
   */
  private Context context;

  public DeezerPlaybackController(Context context, String modelKey, CpListener listener) {
    super(modelKey, listener);
    this.context = context;
  }

  @Override
  protected AccountListener getAccountListener() {
    return super.getAccountListener();
  }

  @Override
  protected CpListener getListener() {
    // Listener events go to the account listener returned by the base class.
    return getAccountListener();
  }

  @Override
  protected void handleResponse(CpmData response) {
    super.handleResponse(response);
    if (RemoteProtocol.isNgResult(response)) {
      if (!isAccountCommand(response) && !MessageNames.matchesName(response, "LikeStatus")) {
        new CustomizedToast(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
