/*
 * Option bar that inflates a row of action buttons and switches which are visible through mode
 * methods. Only the option button gets a click listener here, and its clicks go to the registered
 * OnOptionClickListener with the clicked view. The other buttons are handed out through getters so
 * callers attach their own listeners. Each mode method sets only some buttons, so the visible set
 * depends on the order of calls.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class OptionPanelView extends AbstractCustomView {
    public static final int OPTION_PANEL_ID = R.id.option_menu_panel;

    /**
     * All are found in setupViews, and the mode methods require every one of these ids to exist in
     * the layout.
     */
    private View optionMenuButton, optionButton, followButton, playAllButton, shuffleButton,
            playlistButton, deleteButton, moreButton;

    private OnOptionClickListener optionClickListener;

    private View.OnClickListener clickListener;

    public OptionPanelView(final Context context) {
        this(context, null);
    }

    public OptionPanelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionPanelView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.services_option_menu_view;
    }

    @Override
    protected int resId() {
        return R.id.option_menu_panel;
    }

    @Override
    protected void setupAttrs(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackPanelView, 0, 0);

            a.recycle();
        }
    }

    public void setOnOptionClickListener(final OnOptionClickListener listener) {
        optionClickListener = listener;
    }

    @Override
    protected void setupViews() {
        // Reacts only to the option button id and only when a listener is set. A listener
        // registered later still works because the field is read at click time.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (optionClickListener != null) {
                    switch (v.getId()) {
                        case R.id.option_button:
                            if (optionClickListener != null) {
                                optionClickListener.onOptionClick(v);
                            }
                            break;
                    }
                }
            }
        };

        optionButton = findViewById(R.id.option_button);
        optionButton.setOnClickListener(clickListener);
        followButton = findViewById(R.id.follow_button);
        playAllButton = findViewById(R.id.playall_button);
        shuffleButton = findViewById(R.id.shuffle_button);
        playlistButton = findViewById(R.id.option_create_playlist_button);
        deleteButton = findViewById(R.id.option_del_button);
        moreButton = findViewById(R.id.option_more_button);
    }

    /**
     * true shows the playlist and delete buttons and hides the option button, and false reverses
     * all three. The follow, shuffle, play-all and more buttons keep their state.
     */
    public void setPlaylistMode(boolean visibility) {
        if (visibility) {
            optionButton.setVisibility(View.GONE);
            playlistButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            playlistButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches show the option button and hide delete, and the flag only decides whether the
     * follow button is shown.
     */
    public void setFollowMode(boolean visibility) {
        if (visibility) {
            optionButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shuffle and play-all are shown or hidden together, and the option button is shown in both
     * cases. Delete and follow are untouched.
     */
    public void setShuffleMode(boolean visibility) {
        if (visibility) {
            optionButton.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.VISIBLE);
            playAllButton.setVisibility(View.VISIBLE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.GONE);
            playAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides option and follow and shows delete, and only setFollowMode(true) shows follow again.
     * Playlist, shuffle, play-all and more keep their state.
     */
    public void setDeleteOnlyMode() {
        optionButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
    }

    /**
     * Unlike setDeleteOnlyMode, leaves follow as it is and also shows the more button, which no
     * method in this class hides.
     */
    public void setMoreMode() {
        optionButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * followButton must be a TextView in the layout for these casts. true sets the unfollow label
     * and false the follow label.
     */
    public void setTextFollow(boolean isFollow) {
        if (isFollow) {
            ((TextView)followButton).setText(getContext().getString(R.string.anghami_unfollow));
        } else {
            ((TextView)followButton).setText(getContext().getString(R.string.anghami_follow));
        }
    }

    public View getPlaylistBtn() {
        return playlistButton;
    }

    public View getDeleteBtn() {
        return deleteButton;
    }

    public View getMoreBtn() {
        return moreButton;
    }

    public View getFollowBtn() {
        return followButton;
    }

    public View getPlayAllBtn() {
        return playAllButton;
    }

    public View getShuffleBtn() {
        return shuffleButton;
    }

    /**
     * Always sets GONE, skipping the base check on the current visibility, with the same end
     * state.
     */
    @Override
    public void hide() {
        setVisibile(false);
    }

    public void setVisibile(final boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnOptionClickListener {
        void onOptionClick(View v);
    }

}
