/*
 * Dialog-styled activity asking the user to rate the app. It plays an appearing animation on the
 * great icon, polls every 300 ms until that animation shows its last frame, then swaps in a steady
 * icon animation. Tapping the great icon opens the store listing for this package, tapping the
 * other icon opens a support web page, and the close and ask-later buttons store a boolean
 * preference before finishing. The destroyed flag ends the polling once the activity is gone.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

public class RatingDialog extends FragmentActivity {
    private TextView titleView;
    private TextView messageView;
    private TextView closeButton;
    private TextView askLaterButton;
    private ImageView canGetBetterIcon;
    private View iconLayout;
    private View greatIcon;
    private AnimationDrawable iconAnimation;
    /**
     * Set in onDestroy; each posted poll checks it first so it stops touching views after
     * destruction.
     */
    private boolean destroyed;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        // Initialized before any button handler can reach the preference store.
        MultiRoomUtil.init(getApplicationContext(), FeatureFlags.sDeviceType);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);

        setContentView(R.layout.rating_dialog_layout);
        
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        closeButton = (TextView) findViewById(R.id.bt_close_action);
        askLaterButton = (TextView) findViewById(R.id.bt_ask_me_later);
        canGetBetterIcon = (ImageView) findViewById(R.id.icon_can_get_better);
        greatIcon = findViewById(R.id.icon_great);
        iconLayout = findViewById(R.id.rating_icon_layout);
        
        titleView.setText(R.string.rating_this_app_popup_5);
        messageView.setText(getResources().getString(R.string.rating_this_app_popup_6)
                            + '\n' + getResources().getString(R.string.rating_this_app_popup_7));
        
        greatIcon.setBackgroundResource(R.drawable.rating_dialog_greate_icon_appear);
        // The cast requires the background resource to be an animation list.
        iconAnimation = (AnimationDrawable) greatIcon.getBackground();
        iconAnimation.start();
        // Starts the polling loop that swaps to the steady animation once the appearing one ends.
        startIconAnimation(iconAnimation);
                
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Close stores false and ask-later stores true, both under the key "ask me later".
                MultiRoomUtil.getPreferenceStore().setBoolean("ask me later", false);
                finish();
            }
        });
        
        askLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MultiRoomUtil.getPreferenceStore().setBoolean("ask me later", true);
                finish();
            }
        });
        
        canGetBetterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.vendor.example/support"));
                startActivity(i);
                finish();
            }
        });
        
        greatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // A market URI with this app's package name opens its store listing.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                finish();
            }
        });
    }

    // Polls until the appearing animation reaches its last frame, then switches to the steady icon animation.
    private void startIconAnimation(final AnimationDrawable animation) {
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Compares the current frame with the last one; while they differ, another check
                // is posted 300 ms later, so the swap happens within about 300 ms of the last
                // frame showing.
                if(animation.getCurrent() != animation.getFrame(animation.getNumberOfFrames() - 1)) {
                    startIconAnimation(animation);
                } else {
                    // The appearing animation is stopped and replaced; iconAnimation now refers to
                    // the steady one, so onDestroy stops whichever animation is running.
                    iconAnimation.stop();
                    greatIcon.setBackgroundResource(R.drawable.rating_dialog_greate_icon);
                    iconAnimation = (AnimationDrawable) greatIcon.getBackground();
                    iconAnimation.start();
                }
            }
        }, 300);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once set, any poll still pending returns without touching the icon.
        destroyed = true;
        iconAnimation.stop();
    }
}
