/*
 * Static creators that build the app's dialogs and popups from a Context plus the data and
 * listeners each one needs. Most only call a constructor and return the result for the caller to
 * show. The popup creators also call showPopup before returning. The add-to-playlist creator also
 * wires the dialog's callbacks to PlaylistQueue. Several results are returned as BaseDialog, so
 * callers that need subclass methods use the creators with narrower return types.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.InfoDialog;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.dialog.BaseAutoCloseDialog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.dialog.playlist.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.dialogs.AutoDismissDialog.TimeoutListener;
import com.samsung.roomspeaker.modes.dialogs.CaptchaDialog.CaptchaListener;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog.OneButtonListener;
import com.samsung.roomspeaker.modes.dialogs.ScrollableMessageDialog.MessageDialogListener;
import com.samsung.roomspeaker.modes.dialogs.SimpleNoticeDialog.OnOkClickListener;
import com.samsung.roomspeaker.notice.NoticeItem;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker.player.widgets.VolumeControlDialog;
import com.samsung.roomspeaker.playlist.PlaylistQueue;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory {

    /**
     * The label is a string resource. The dialog hides its first button and puts this label on the
     * second.
     */
    public static OneButtonDialog newOneButtonDialog(Context context, String title,
            String message, int buttonTextResId,
            OneButtonListener listener) {
        return new OneButtonDialog(context, title, message, buttonTextResId,
                listener);
    }

    /**
     * Same as above but with a literal label, which OneButtonDialog uses whenever it is non-null.
     */
    public static BaseDialog newOneButtonDialogWithText(Context context,
            String title, String message, String buttonTextStr,
            OneButtonListener listener) {
        return new OneButtonDialog(context, title, message, buttonTextStr,
                listener);
    }

    /**
     * Both labels are resource ids. The listener gets onFirstAction or onSecondAction from the
     * matching button.
     */
    public static BaseDialog newTwoButtonDialog(Context context, String title,
            String message, int firstButtonTextResId,
            int secondButtonTextResId, TwoButtonDialog2.TwoButtonListener listener) {
        return new TwoButtonDialog2(context, title, message,
                firstButtonTextResId,
                secondButtonTextResId, listener);
    }

    /**
     * bgResId replaces the background of the popup_two_button view. Passing -1 keeps the layout's
     * own background.
     */
    public static BaseDialog newTwoButtonDialogWithBackground(Context context,
            String title, String message, int firstButtonTextResId,
            int secondButtonTextResId, TwoButtonDialog2.TwoButtonListener listener, int bgResId) {
        return new TwoButtonDialog2(context, title, message,
                firstButtonTextResId, secondButtonTextResId, listener, bgResId);
    }

    /**
     * Labels are literal strings, and each non-null string is used in place of a resource id.
     */
    public static BaseDialog newTwoButtonDialogWithTexts(Context context,
            String title, String message, String firstbuttonStr,
            String secondButtonStr, TwoButtonDialog2.TwoButtonListener listener) {
        return new TwoButtonDialog2(context, title, message,
                firstbuttonStr,
                secondButtonStr, listener);
    }

    /**
     * The TwoButtonDialog2 constructor used here fixes the first button to R.string.cancel, so
     * only the second label is chosen.
     */
    public static BaseDialog newTwoButtonDialogWithSecondResId(Context context,
            String title, String message, int seconButtonTextResId,
            TwoButtonDialog2.TwoButtonListener listener) {
        return new TwoButtonDialog2(context, title, message,
                seconButtonTextResId, listener);
    }

    /**
     * flag is passed unchanged to FileUpdatingDialog.newInstance.
     */
    public static FileUpdatingDialog createProgressDialogWithFlag(Context context,
            String str, boolean flag) {
        return FileUpdatingDialog
                .newInstance(context, str, flag);
    }

    /**
     * The tracks go to the playlist picked, or to a new one created from the dialog.
     */
    public static BaseDialog createAddToPlaylistDialog(final Context context,
            final List<TrackItem> list) {
        // The callback is set before the dialog is returned, so choices made after the caller
        // shows it reach PlaylistQueue.
        AddToPlaylistDialog dialog = new AddToPlaylistDialog(context);
        dialog.setCallback(new AddToPlaylistDialog.PlaylistCallback() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                // Passes the playlist's current song count, boxed as an Integer, together with its
                // id and the tracks.
                PlaylistQueue.getInstance(context).addSongsToPlaylist(list, playlist.getId(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                // Opens a second dialog that asks for a name. The tracks are saved under that name
                // only when a name is entered.
                new CreatePlaylistDialog(context, new CreatePlaylistDialog.NameListener() {
                    @Override
                    public void onNameEntered(String name) {
                        PlaylistQueue.getInstance(context).savePlaylist(name, list);
                    }
                }).show();
            }
        });
        return dialog;
    }

    public static BaseDialog newDeleteSelectedDialog(Context context,
            List<Playlist> items) {
        // Goes through the two-argument constructor, which passes showAsPopup as false.
        return new DeleteSelectedDialog(context, items);
    }

    public static BaseDialog newDeleteSelectedDialogWithFlag(Context context,
            List<Playlist> items, boolean showAsPopup) {
        return new DeleteSelectedDialog(context, items, showAsPopup);
    }

    public static BaseDialog newRemoveFromPlaylistDialog(Context context,
            List<Song> items, int playlistId) {
        // playlistId names the playlist the songs are removed from. A null or empty list makes the
        // Yes button do nothing beyond closing.
        return new RemoveFromPlaylistDialog(context, items, playlistId);
    }

    public static BaseDialog newOptionDialog(Context context,
            int descriptionResId, int itemsResId,
            OnOkClickListener onOkClickListener) {
        // This creator and the String variant below differ only in how the items text is supplied:
        // a resource id here, a literal string there.
        return new SimpleNoticeDialog(context, descriptionResId, itemsResId,
                onOkClickListener);
    }

    public static BaseDialog newOptionDialogWithText(Context context,
            int descriptionResId, String items,
            OnOkClickListener onOkClickListener) {
        return new SimpleNoticeDialog(context, descriptionResId, items,
                onOkClickListener);
    }

    public static CustomizedPopupDialog createPopup(Context context,
            View anchor, int[] offsets, com.samsung.roomspeaker._genwidget.CustomizedPopupDialog.OnActionListener actionListener) {
        // Delegates with showAsPopup set to false.
        return createPopupWithFlag(context, anchor, offsets, false, actionListener);
    }

    public static CustomizedPopupDialog createPopupWithFlag(Context context,
            View anchor, int[] offsets, boolean showAsPopup,
            com.samsung.roomspeaker._genwidget.CustomizedPopupDialog.OnActionListener listener) {
        // Unlike most creators here, the popup is shown before it is returned, with anchor,
        // offsets and the flag passed to showPopup.
        CustomizedPopupDialog customDialog = CustomizedPopupDialog
                .newInstance();
        customDialog.showPopup(context, anchor, offsets, showAsPopup, listener);
        return customDialog;
    }

    public static CustomizedPopupDialog createPopupWithFlagAndRes(Context context,
            View anchor, int[] offsets, boolean showAsPopup,
            com.samsung.roomspeaker._genwidget.CustomizedPopupDialog.OnActionListener listener, int textRes) {
        CustomizedPopupDialog customDialog = CustomizedPopupDialog
                .newInstance();
        // Same as createPopupWithFlag, with textRes passed as an extra showPopup argument.
        customDialog.showPopup(context, anchor, offsets, showAsPopup, listener, textRes);
        return customDialog;
    }

    public static BaseDialog newSpeakerDialog(Context context, SpeakerInfo speaker,
            boolean pandoraUnavailable) {
        // The fully qualified name refers to this package's SpeakerUpdateDialog.
        return new com.samsung.roomspeaker.modes.dialogs.SpeakerUpdateDialog(context, speaker,
                pandoraUnavailable);
    }
    
    public static SpeakerUpdateDialog2 createDefaultDialog(Context context){
        return new SpeakerUpdateDialog2(context);
    }
    public static BaseDialog createApplicationUpdateDialog(Context context){
        return new ApplicationUpdateDialog(context);
    }
    public static BaseAutoCloseDialog createPlayerOptionPopup (Context context, View anchor) {
        return new PlayerOptionPopup(context, anchor);
    }
    
    public static FileUpdatingDialog createProgressDialog(Context context,
            String str) {
        // Equivalent to createProgressDialogWithFlag with flag set to false.
        return FileUpdatingDialog
                .newInstance(context, str, false);
    }

    public static CaptchaDialog newCaptchaDialog(Context context,
            CaptchaData data, CaptchaListener listener) {
        return new CaptchaDialog(context, data, listener);
    }

    public static BaseDialog createInfoDialog(Context context) {
        return new InfoDialog(context);
    }

    public static VolumeControlDialog createVolumeControlDialog(Context context,
            SpeakerGroup group) {
        return new VolumeControlDialog(context, group);
    }

    public static BaseDialog newAutoDismissDialog(Context context,
            String title, String message, int firstButtonTextResId,
            int secondButtonTextResId, TwoButtonDialog2.TwoButtonListener listener,
            int delaySeconds, TimeoutListener callback) {
        // delaySeconds counts whole seconds. callback fires only if the timer, not a button,
        // closes the dialog.
        return new AutoDismissDialog(context, title, message, firstButtonTextResId, secondButtonTextResId , listener, delaySeconds, callback);
    }

    public static BaseDialog newScrollableMessageDialog(Context context,
            String title, SpannableStringBuilder message,
            int buttonTextResId, MessageDialogListener listener) {
        // The message keeps its spans, because ScrollableMessageDialog appends the builder to its
        // TextView.
        return new ScrollableMessageDialog(context, title, message, buttonTextResId,listener);
    }

    public static BaseDialog newSpeakerSelectDialog(Context context, SpeakerInfo speaker,
            String title, String message, int firstButtonTextResId,
            int secondButtonTextResId,
            TwoButtonDialog.TwoButtonListener listener){
        // Uses TwoButtonDialog rather than TwoButtonDialog2, so it takes
        // TwoButtonDialog.TwoButtonListener and also receives the speaker.
        return new TwoButtonDialog(context, speaker, title, message, firstButtonTextResId, secondButtonTextResId, listener);
        
    }
    
    public static BaseDialog newServerNoticeDialog(Context context, ArrayList<NoticeItem> list) {
        return new ServerNoticeDialog(context, list);
    }
}
