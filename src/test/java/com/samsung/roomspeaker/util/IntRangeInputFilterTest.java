package com.samsung.roomspeaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm and sleep-timer fields accept a typed digit only while the number stays in range. */
@RunWith(RobolectricTestRunner.class)
public class IntRangeInputFilterTest {

    private static CharSequence type(IntRangeInputFilter filter, String field, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(field), field.length(), field.length());
    }

    @Test
    public void acceptsBoundsRejectsOutsideAndNonNumbers() {
        IntRangeInputFilter hours = new IntRangeInputFilter(1, 12);
        assertNull(type(hours, "1", "2"));
        assertNull(type(hours, "", "1"));
        assertEquals("", type(hours, "1", "3"));
        assertEquals("", type(hours, "", "0"));
        assertEquals("", type(hours, "", "-"));
        // Bounds given the other way round mean the same range.
        assertNull(type(new IntRangeInputFilter("59", "0"), "5", "9"));
        assertEquals("", type(new IntRangeInputFilter("59", "0"), "6", "0"));
    }

    /** A digit typed before the field's text counts where it lands: 1 before 2 makes 12. */
    @Test
    public void aDigitTypedBeforeTheTextIsCheckedWhereItLands() {
        IntRangeInputFilter hours = new IntRangeInputFilter(1, 12);
        assertNull(hours.filter("1", 0, 1, new SpannedString("2"), 0, 0));
        assertEquals("", hours.filter("2", 0, 1, new SpannedString("1"), 0, 0));
    }
}
