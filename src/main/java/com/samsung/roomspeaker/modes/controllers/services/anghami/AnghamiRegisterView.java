/*
 * Inflates the trial registration page as the wrapped container and routes clicks from its one
 * register button to the listener that is set.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class AnghamiRegisterView extends ViewWrapper {

    private CustomizedButton registerButton;

    public AnghamiRegisterView(Activity context) {
        super(context);
        // Inflated without a parent so it can stand alone as the container root.
        final RelativeLayout rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.anghami_page_trial_register,
                null, false);
        registerButton = (CustomizedButton)rootLayout.findViewById(R.id.btn_get_register);

        setContainer(rootLayout);

    }

    @Override
    public void setClickListener(View.OnClickListener l) {
        getRegisterButton().setOnClickListener(l);
    }

    public CustomizedButton getRegisterButton() {
        return registerButton;
    }

    @Override
	public void release() {
        registerButton = null;
		super.release();
	}
}
