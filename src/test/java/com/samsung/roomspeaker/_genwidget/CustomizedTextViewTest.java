package com.samsung.roomspeaker._genwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen's text goes through FontManager: the font weight and side icons come from attributes. */
@RunWith(RobolectricTestRunner.class)
public class CustomizedTextViewTest {

    @Test
    public void takesTheFontWeightAndSizedIconsFromItsAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roboto_typeface, "4")
                .addAttribute(R.attr.drawable_right, "@drawable/add_songs_list_btn_play")
                .addAttribute(R.attr.drawable_width, "16px")
                .addAttribute(R.attr.drawable_height, "12px")
                .build();
        CustomizedTextView text = new CustomizedTextView(activity, attrs);

        assertNotNull(text.getTypeface());
        assertSame(FontManager.getBoldTypeface(activity), text.getTypeface());
        assertEquals(new Rect(0, 0, 16, 12), text.getCompoundDrawables()[2].getBounds());
    }
}
