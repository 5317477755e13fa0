/*
 * Confirmation dialog for removing songs from one playlist. Yes asks the playlist database to
 * remove the given songs from playlistId and shows a toast when the database reports success. No
 * cancels, and either choice closes the dialog. The songs and the playlist id are fixed at
 * construction.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.SettingsAwareDialog;
import com.samsung.roomspeaker.common.database.DatabaseManager.Callback;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class RemoveFromPlaylistDialog extends SettingsAwareDialog {
    private final List<Song> items;
    private final int playlistId;

    public RemoveFromPlaylistDialog(Context context, List<Song> items,
            int playlistId) {
        super(context);
        // Styled at construction, and tapping outside cancels the dialog.
        getWindow().setBackgroundDrawableResource(
                R.drawable.option_popup_border_frame);
        setCanceledOnTouchOutside(true);
        this.items = items;
        this.playlistId = playlistId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(new DialogBuilder(getContext())
                .setTitle(R.string.remove)
                .setContentView(buildRemoveMessageView())
                .setButton(R.string.no, ButtonPosition.FIRST)
                .setButton(R.string.yes, ButtonPosition.SECOND)
                .setDialog(this)
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface v,
                            ButtonPosition position) {
                        // FIRST is No and SECOND is Yes, in the order the buttons were added.
                        switch (position) {
                        case FIRST:
                            cancel();
                            break;
                        case SECOND:
                            removeFromPlaylist();
                            break;
                        default:
                            break;
                        }
                        // For Yes, the dialog closes as soon as removeFromPlaylist returns.
                        v.dismiss();
                    }
                }).createView());
    }

    private View buildRemoveMessageView() {
        ViewGroup parent = (ViewGroup) View.inflate(getContext(),
                R.layout.library_dialog_delete_playlist, null);
        TextView message = (TextView) parent.findViewById(R.id.tv_message);
        // Resolves the string through the dialog's context and then sets it as the message.
        message.setText(getContext().getString(R.string.do_you_want_to_delete_all));
        return parent;
    }

    private void removeFromPlaylist() {
        // A null or empty list skips the database call entirely, so no toast appears.
        if (items != null && !items.isEmpty()) {
            PlaylistQueue.getInstance(getContext()).getDatabase()
                    .removeSongsFromPlaylist(playlistId, items,
                            new Callback<Integer>() {
                                private static final long serialVersionUID = 1L;

                                @Override
                                public void onSuccess(Integer count) {
                                    // Shown only on success. The removed count is not used.
                                    Toast.makeText(
                                            getContext(),
                                            R.string.remove_from_playlist,
                                            Toast.LENGTH_SHORT).show();
                                }

                                // Errors produce no feedback.
                                @Override
                                public void onError(DatabaseError error) {
                                }
                            });
        }
    }

}
