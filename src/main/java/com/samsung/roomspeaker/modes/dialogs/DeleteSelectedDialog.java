/*
 * Confirmation dialog that asks whether to delete a list of playlists. Yes hands the list to
 * PlaylistQueue for deletion, No cancels, and both choices close the dialog.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

import java.util.List;

class DeleteSelectedDialog extends SettingsAwareDialog {
    private final List<Playlist> items;

    public DeleteSelectedDialog(Context context, List<Playlist> items) {
        this(context, items, false);
    }

    public DeleteSelectedDialog(Context context, List<Playlist> items,
            boolean showAsPopup) {
        super(context);

        // Styled at construction. Touching outside the window cancels the dialog, and Back also
        // cancels through setCancelable in onCreate.
        getWindow().setBackgroundDrawableResource(
                R.drawable.option_popup_border_frame);
        setCanceledOnTouchOutside(true);
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which Dialog enforces by throwing
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(new DialogBuilder(getContext())
                .setTitle(R.string.remove)
                .setContentView(buildDeleteMessageView())
                .setButton(R.string.no, ButtonPosition.FIRST)
                .setButton(R.string.yes, ButtonPosition.SECOND)
                .setDialog(this)
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface v,
                            ButtonPosition position) {
                        // FIRST is the No button and SECOND is the Yes button, in the order
                        // setButton added them. Only SECOND touches data.
                        switch (position) {
                        case FIRST:
                            cancel();
                            break;
                        case SECOND:
                            // Deletes every playlist in items, the list given at construction.
                            PlaylistQueue.getInstance(getContext()).deletePlaylists(items);
                            break;
                        default:
                            break;
                        }
                        // Runs after either branch, so the dialog closes once deletion is
                        // requested and also after cancel.
                        v.dismiss();
                    }
                }).createView());
    }

    /**
     * Inflates with a null root, so no parent layout params are applied. Only the message text is
     * replaced.
     */
    private View buildDeleteMessageView() {
        ViewGroup parent = (ViewGroup) View.inflate(getContext(),
                R.layout.library_dialog_delete_playlist, null);
        TextView message = (TextView) parent.findViewById(R.id.tv_message);
        message.setText(R.string.delete_selected_playlist);
        return parent;
    }

}
