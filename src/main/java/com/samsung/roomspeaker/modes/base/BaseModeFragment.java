/*
 * Abstract base for mode screens. onCreate fetches a layout inflater from the inherited context,
 * and sendToCurrentSpeaker formats commands and hands them to the shared remote controller. The
 * remaining mode hooks are empty, so subclasses override only what they need. Destruction reaches
 * subclasses through onDestroy calling onModeDestroyed. An action bar holder exists only after a
 * subclass calls initActionBar with its inflated view.
 */
package com.samsung.roomspeaker.modes.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.Logger2;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.fragment2.BaseFragment;
import com.samsung.roomspeaker3.R;

public abstract class BaseModeFragment extends BaseFragment  implements MainActivity.FragmentPredicate, Logger2, ModeCallbacks {

    protected LayoutInflater inflater;
    protected Activity activity;
    private ActionBarHolder actionBarHolder;

    public BaseModeFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the context field from BaseFragment; inflater stays null until onCreate has run.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void sendToCurrentSpeaker(String message, Object... args) {
        // Formats only when arguments are passed, so a message with a literal percent sign and no
        // args is sent untouched; e.g. ("vol %d", 5) sends "vol 5".
        if (args != null && args.length > 0) {
            message = String.format(message, args);
        }
        // With no remote controller the message is dropped without any error.
        if (MultiRoomUtil.getRemoteController() != null) {
            MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(message);
        }
    }

    @Override
    public boolean accept(FragmentManager fm) {
        // Always false for every mode unless a subclass overrides it.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown, so subclasses get onModeDestroyed once per
        // onDestroy.
        this.onModeDestroyed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onModeShown() {

    }

    public void onBackStateChanged(boolean isTopMode) {

    }

    public void onModeHidden() {

    }

    @Override
    public void onModeDestroyed() {

    }

    public void onRefresh2() {

    }

    public void onActionBarClick() {

    }

    public void onDataChanged() {

    }

    /**
     * The view must contain actionbar_base_layout, because the holder registers a click listener
     * on it without a null check.
     */
    protected void initActionBar(View v) {
        actionBarHolder = new ActionBarHolder(v);
    }

    /**
     * Null until initActionBar has been called.
     */
    public ActionBarHolder getActionBarHolder() {
        return actionBarHolder;
    }

    public abstract ModeType getModeType();

    public abstract String getTitle();

    /**
     * Caches the action bar views; a tap on the base layout calls the enclosing fragment's
     * onActionBarClick.
     */
    public class ActionBarHolder {

        public final View baseLayout;
        public final TextView titleView;
        public final ImageView imageView;
        public final View menuButton;

        public ActionBarHolder(View v) {
            this.baseLayout = v.findViewById(R.id.actionbar_base_layout);
            this.titleView = (TextView) v.findViewById(R.id.actionbar_base_title);
            this.imageView = (ImageView) v.findViewById(R.id.actionbar_base_image);
            this.menuButton = v.findViewById(R.id.actionbar_menu_btn);
            this.baseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onActionBarClick();

                }
            });

        }

        public void setBaseVisibility(int visibility) {
            if (this.baseLayout != null) {
                this.baseLayout.setVisibility(visibility);

            }

        }

    }

}
