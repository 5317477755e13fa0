package com.samsung.roomspeaker.modes.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every confirmation in the app is built here: a tapped button reaches its own action. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void twoButtonDialogRunsTheTappedActionThenCloses() {
        Dialog dialog = DialogFactory.newTwoButtonDialog(activity, "Delete", "Delete it?", R.string.no, R.string.yes,
                new TwoButtonDialog2.TwoButtonListener() {
                    @Override
                    public void onFirstAction() {
                        calls.add("first");
                    }

                    @Override
                    public void onSecondAction() {
                        calls.add("second");
                    }
                });
        dialog.show();
        assertEquals(activity.getString(R.string.yes), ((TextView) dialog.findViewById(R.id.bt_second_action)).getText().toString());
        dialog.findViewById(R.id.bt_second_action).performClick();
        assertEquals("[second]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void templateButtonsReportTheirPositionAndCloseWithoutListener() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(new DialogBuilder(activity).setTitle("Title").setMessage("Body")
                .setButton("No", ButtonPosition.FIRST).setButton("Maybe", ButtonPosition.SECOND)
                .setButton("Yes", ButtonPosition.THIRD).setDialog(dialog)
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface d, ButtonPosition position) {
                        calls.add(position.name());
                    }
                }).createView());
        dialog.show();
        dialog.findViewById(R.id.btn_third).performClick();
        dialog.findViewById(R.id.btn_first).performClick();
        assertEquals("[THIRD, FIRST]", calls.toString());

        Dialog plain = new Dialog(activity);
        plain.setContentView(new DialogBuilder(activity).setMessage("Body").setDialog(plain).createView());
        plain.show();
        assertEquals(activity.getString(R.string.ok), ((TextView) plain.findViewById(R.id.btn_first)).getText().toString());
        plain.findViewById(R.id.btn_first).performClick();
        assertFalse(plain.isShowing());
    }
}
