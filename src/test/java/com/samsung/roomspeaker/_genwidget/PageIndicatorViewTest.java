package com.samsung.roomspeaker._genwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A widget reads its layout attributes by their place in the declared styleable. */
@RunWith(RobolectricTestRunner.class)
public class PageIndicatorViewTest {

    @Test
    public void inflatesBulletsFromItsAttributesAndStepsTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicators_amount, "3")
                .addAttribute(R.attr.indicator_clickable, "true")
                .addAttribute(R.attr.indicator_width, "20px")
                .addAttribute(R.attr.indicator_height, "10px")
                .build();
        PageIndicatorView indicator = new PageIndicatorView(activity, attrs);

        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(2).isClickable());
        assertEquals(20, indicator.getChildAt(0).getLayoutParams().width);
        assertEquals(10, indicator.getChildAt(0).getLayoutParams().height);
        assertEquals(0, indicator.getCheckedIndex());
        indicator.selectNext();
        indicator.selectNext();
        indicator.selectNext();
        assertEquals(2, indicator.getCheckedIndex());
    }
}
