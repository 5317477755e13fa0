/*
 * Sets the repeat button to OFF and clicks it three times. A listener reads the value to send on
 * each click, so the result shows the order: starting at OFF, the three clicks yield one, all,
 * off, and the cycle wraps back to its start.
 */
package com.samsung.roomspeaker.player.widgets;

import static org.junit.Assert.assertEquals;

import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The repeat button's cycle, whose value the players send to the speaker from their click listener. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRepeatButtonTest {

    @Test
    public void eachTapAdvancesTheModeBeforeTheListenerSendsIt() {
        PlayerRepeatButton button = new PlayerRepeatButton(RuntimeEnvironment.getApplication());
        List<String> sent = new ArrayList<>();
        // The listener reads the button at click time, so it records the mode after that click has
        // advanced it.
        button.setOnClickListener(v -> sent.add(button.getValueStringToSend()));
        button.setRepeatMode(RepeatMode.OFF);

        button.performClick();
        button.performClick();
        button.performClick();

        assertEquals(Arrays.asList("one", "all", "off"), sent);
    }
}
