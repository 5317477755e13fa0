/*
 * Static helpers for the app: they turn remote-protocol replies into user-facing error text,
 * highlight query matches in text with spans, format and parse durations and numbers, compare
 * values that may be null, persist string lists in SharedPreferences and show or hide the soft
 * keyboard. The class holds no mutable state, only constants and one shared URL pattern. Error
 * text follows a fixed path: findCpmDataHolder or toUicDataHolder narrows a DataHolder, then
 * getCpmDisplayText or getUicDisplayText returns empty unless the result is NG and otherwise
 * resolves the error code to a string resource. The highlight methods chain down to
 * highlightMatchesColored, which picks quoteLiteral or toFuzzyPattern, and loadStringList reads
 * back exactly the key layout that saveStringList writes.
 */
package com.samsung.roomspeaker.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode2;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker3.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static final String EMPTY = "";
    /**
     * Placed inside a regex character class by toFuzzyPattern; the hyphen is escaped so it stays a
     * literal, and the class also holds an apostrophe, a right single quotation mark and a period.
     */
    private static final String NAME_PUNCTUATION = "\\-'\u2019.";
    private static final String ZERO = "0";
    private static final String COLON = ":";
    private static final String ZERO_TIME = "00:00";
    private static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;

    /**
     * Returns the message as CpmData only when its source type is CPM and its cookie equals
     * expectedCookie ignoring case; a null expectedCookie always gives null, and msg itself must
     * be non-null.
     */
    public static CpmData findCpmDataHolder(DataHolder msg, String expectedCookie) {
        if (msg.getSourceType() != SourceType.CPM) {
            return null;
        }
        CpmData data = (CpmData) msg;
        boolean cookieFound = expectedCookie != null &&
                expectedCookie.equalsIgnoreCase(data.getCookie());
        if (!cookieFound) {
            return null;
        }
        return data;
    }

    public static String getCpmDisplayText(Context context, CpmData data) {
        String message = EMPTY;
        // Both null data and a non-NG result give the empty string, so callers can treat empty as
        // "no error to show".
        if (data == null || !RemoteProtocol.isNgResult(data)) {
            return message;
        }
        message = getErrorText(context, data.getErrorMessage(), data.getErrorCode());
        return message;
    }

    public static String getErrorText(Context context, String description, String errorCodeValue) {
        // A result of -1 means the code is unmapped; any other value is used directly as a string
        // resource id.
        int errorCode = ErrorCode.toValue(errorCodeValue);
        // Unmapped codes fall back to the server's description, or to the generic unknown-error
        // text when that description is null or empty.
        if (errorCode == -1) {
            return TextUtils.isEmpty(description) ?
                    ResourceUtils.getString(context, R.string.unknown_error) :
                    description;
        }
        return ResourceUtils.getString(context, errorCode);
    }

    public static UicPage toUicDataHolder(DataHolder msg) {
        if (msg.getSourceType() != SourceType.UIC) {
            return null;
        }
        return (UicPage) msg;
    }

    public static String getUicDisplayText(Context context, UicPage data) {
        String message = EMPTY;
        if (data == null || !RemoteProtocol.isNgResult(data)) {
            return message;
        }
        message = getRemoteErrorText(context, data.getErrorCode());
        return message;
    }

    public static String getRemoteErrorText(Context context, String errorCodeText) {
        // fromName yields a string resource id, or -1, which is replaced with the unknown-error
        // resource.
        int errorCode = ErrorCode2.fromName(errorCodeText);
        if (errorCode == -1) {
            errorCode = R.string.unknown_error;
        }
        // The network-error resource is formatted with an empty argument, and everything from one
        // character before its last "(" is cut off. For example "Error ()" gives index 6, so
        // substring(0, 5) returns "Error". The formatted text must contain a "(" after at least
        // one character.
        if (errorCode == R.string.uic_error_network_error_occurred) {
            String networkErrorText = ResourceUtils.getString(context, errorCode, EMPTY);
            return networkErrorText.substring(0, networkErrorText.lastIndexOf("(") - 1);
        }
        return ResourceUtils.getString(context, errorCode);
    }

    public static CharSequence highlightMatches(CharSequence text, CharSequence queryString) {
        return highlightMatchesCase(text, queryString, true);
    }

    public static CharSequence highlightMatchesCase(CharSequence text, CharSequence queryString,
            boolean literalMatch) {
        // Default highlight color is black.
        return highlightMatchesColored(text, queryString, literalMatch, Color.rgb(0, 0, 0));
    }

    public static CharSequence highlightMatchesColored(CharSequence text, CharSequence queryString,
            boolean literalMatch, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(queryString)) {
            return text;
        }
        // Literal mode matches the query exactly; fuzzy mode lets the listed punctuation appear
        // between letters and digits. Both modes ignore case.
        String patternStr = literalMatch ? quoteLiteral(queryString) : toFuzzyPattern(queryString);
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        Spannable spannable = new SpannableString(text);
        // Each non-overlapping match gets a color span and a bold span. EXCLUSIVE_EXCLUSIVE keeps
        // text later inserted at a match's edges unstyled. Empty text or query returns the input
        // object itself, unwrapped.
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Same literal, case-insensitive matching as highlightMatchesColored, but it applies bold only
     * and no color.
     */
    public static CharSequence boldMatches(CharSequence text, CharSequence queryString) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(queryString)) {
            return text;
        }
        String patternStr = quoteLiteral(queryString);
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        Spannable spannable = new SpannableString(text);
        while (matcher.find()) {
            spannable.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Zero or negative input gives "00:00". Example: 3725 gives hour 1, temp 125, mm "02", ss1
     * "05", so the result is "01:02:05". An input of 59 gives "00:59", since the hour field
     * appears only when the hour is above zero.
     */
    public static String formatDuration(int seconds) {
        String result = ZERO_TIME;
        if (seconds > 0) {
            int hour = seconds / 3600;
            String hh = hour > 0 ? String.valueOf(hour) : ZERO;
            if (hh.length() == 1) {
                hh = ZERO + hh;
            }
            int temp = seconds - hour * 3600;
            String mm = String.valueOf(temp / 60);
            if (mm.length() == 1) {
                mm = ZERO + mm;
            }
            int ss = temp % 60;
            String ss1 = String.valueOf(ss);
            if (ss1.length() == 1) {
                ss1 = ZERO + ss1;
            }
            result = hour > 0 ? hh + COLON + mm + COLON + ss1 : mm + COLON + ss1;
        }
        return result;
    }

    /**
     * Integer.MIN_VALUE serves as a sentinel for missing or unparsable text.
     */
    public static int parseIntOrMin(String text) {
        return parseIntOrDefault(text, Integer.MIN_VALUE);
    }

    /**
     * Null or empty text skips parsing. Unparsable text such as "12a" prints the stack trace and
     * returns defaultValue.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Has no empty check; Long.parseLong throws NumberFormatException for null or empty text too,
     * so those cases also return defaultValue.
     */
    public static long parseLongOrDefault(String text, long defaultValue) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns -1, 0 or 1 by comparing rather than subtracting, so extreme values cannot overflow.
     */
    public static int compareInts(int value1, int value2) {
        return value1 < value2 ? -1 : value1 > value2 ? 1 : 0;
    }

    /**
     * Orders null before any non-null string and treats two nulls as equal; otherwise uses the
     * natural String order.
     */
    public static int compareStrings(String str0, String str1) {
        int result = str0 != null ? (str1 != null ? str0.compareTo(str1) : 1)
                : str1 != null ? -1
                        : 0;
        return result;
    }

    public static boolean equalsNullSafe(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Unlike equalsNullSafe, this returns false when o1 is null, even if o2 is null too.
     */
    public static boolean equalsIfNotNull(Object o1, Object o2) {
        return o1 != null && o1.equals(o2);
    }

    public static boolean equalsIgnoreCaseNullSafe(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static String validUrlOrNull(String url) {
        if (!TextUtils.isEmpty(url)) {
            final Pattern urlPtr = Pattern.compile("(https?://)([^:^/]*)(:\\d*)?(/)(.*)?");
            Matcher matcher = urlPtr.matcher(url);
            if (matcher.find()) {
                String afterDomainString = matcher.group(5);
                return afterDomainString.isEmpty() ? null : url;
            }
        }
        return null;
    }

    public static void moveItem(List<?> list, int indexFrom, int indexTo) {
        // For adjacent indices a swap gives the same order as remove-then-insert. Otherwise, after
        // removal the item is inserted at indexTo of the shortened list: [A,B,C,D] moving 0 to 2
        // gives [B,C,A,D]. Both indices must be in range, and equal indices leave the list
        // unchanged.
        boolean isNeighbour = Math.abs(indexFrom - indexTo) == 1;
        if (isNeighbour) {
            Collections.swap(list, indexFrom, indexTo);
        }
        else {
            ((List) list).add(indexTo, list.remove(indexFrom));
        }
    }

    public static String toStringSafe(CharSequence text) {
        return text == null ? EMPTY : text.toString();
    }

    public static <Obj> Obj firstNonNull(Obj obj1, Obj obj2) {
        return obj1 != null ? obj1 : obj2;
    }

    public static boolean isHangul(char ch) {
        // Bounds of the Unicode Hangul Syllables block, U+AC00 to U+D7A3.
        return ch >= 0xac00 && ch <= 0xd7a3;
    }

    public static boolean isWebUrl(CharSequence url) {
        // Requires the whole text to match the platform's web URL pattern, not just part of it.
        return !TextUtils.isEmpty(url) && WEB_URL_PATTERN.matcher(url).matches();
    }

    /**
     * longValue is taken as seconds since the epoch and multiplied by 1000 for Date. Any failure,
     * whether a bad pattern or non-numeric or null input, leaves the result empty. Formatting uses
     * the default time zone and locale.
     */
    public static String formatTimestamp(String longValue, String pattern) {
        String date = EMPTY;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            long time = Long.valueOf(longValue) * 1000;
            date = formatter.format(new Date(time));
        }
        catch (Exception e) {
        }
        return date;
    }

    /**
     * Formats the current time with the given pattern and returns empty if the pattern is invalid.
     */
    public static String formatNow(String longValue, String pattern) {
        String date = EMPTY;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            date = formatter.format(new Date());
        }
        catch (Exception e) {
        }
        return date;
    }

    private static String quoteLiteral(CharSequence literal) {
        // Wraps the query in \Q...\E so that regex metacharacters in it match themselves.
        return TextUtils.isEmpty(literal) ? EMPTY : "\\Q" + literal + "\\E";
    }

    /**
     * Letters and digits are emitted bare, each followed by an optional punctuation class; runs of
     * other characters are wrapped in \Q...\E and get no class. Example: "ab c" becomes
     * a[...]?b[...]?\Q \Ec, so it also matches "a-b c" or "a.b c".
     */
    private static String toFuzzyPattern(CharSequence literal) {
        if (TextUtils.isEmpty(literal)) {
            return EMPTY;
        }
        StringBuilder builder = new StringBuilder();

        boolean quoted = false;
        char[] chars = String.valueOf(literal).toCharArray();
        int length = chars.length;

        for (int index = 0; index < length; ++index) {
            final char cur = chars[index];
            final boolean alphaDigit = Character.isLetterOrDigit(cur);
            if (!alphaDigit) {
                if (!quoted) {
                    quoted = true;
                    builder.append("\\Q");
                }
            }
            else if (quoted) {
                quoted = false;
                builder.append("\\E");
            }
            builder.append(cur);
            // No class is added after the last character, so a match never spreads into
            // punctuation that follows the query.
            if (index != length - 1 && !quoted) {
                builder.append('[');
                builder.append(NAME_PUNCTUATION);
                builder.append("]?");
            }
        }
        // Closes the quote when the query ends with a non-alphanumeric character, which keeps the
        // regex valid.
        if (quoted) {
            builder.append("\\E");
        }

        return builder.toString();
    }

    /**
     * Reads the count from "<fileName>_size" and the items from "<fileName>_0" upward; an item
     * that is missing becomes an empty string. Nothing stored gives an empty list. The list
     * returned is a mutable ArrayList.
     */
    public static List<String> loadStringList(Context context, String fileName) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        int size = prefs.getInt(fileName + "_size", 0);
        String[] arr = new String[size];
        for (int i = 0; i < size; i++) {
            arr[i] = prefs.getString(fileName + "_" + i, EMPTY);
        }
        return new ArrayList<String>(Arrays.asList(arr));
    }

    /**
     * Writes the size and then the items in iteration order. Keys left over from an earlier,
     * longer list stay stored but are never read, because the size bounds loadStringList. apply()
     * writes to disk asynchronously.
     */
    public static void saveStringList(Context context, String fileName, Collection<String> list) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final int size = list.size();
        int i = 0;
        editor.putInt(fileName + "_size", size);
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            editor.putString(fileName + "_" + i, iterator.next());
            i++;
        }
        editor.apply();
    }

    /**
     * The long value is truncated to int before splitting. Example: "3725" gives {1, 2, 5}.
     * Non-numeric text throws NumberFormatException.
     */
    public static int[] splitSeconds(String seconds) {
        long sec = Long.parseLong(seconds);
        int intSeconds = (int) sec;

        int h = intSeconds / 3600;

        intSeconds -= h * 3600;

        int m = intSeconds / 60;

        intSeconds -= m * 60;

        int s = intSeconds;

        return new int[] {
                h, m, s
        };
    }

    public static String formatSeconds(String seconds) {
        return formatDuration(splitSeconds(seconds));
    }

    /**
     * The hour field appears only when it is nonzero, and every field is padded to at least two
     * digits: {1,2,5} gives "01:02:05" and {0,0,59} gives "00:59". The array needs at least three
     * elements.
     */
    public static String formatDuration(int[] arr) {
        final int hours = arr[0];
        final int minutes = arr[1];
        final int secs = arr[2];

        StringBuilder b = new StringBuilder();
        if (0 != hours) {
            b.append(String.format("%02d", hours)).append(":");
        }
        b.append(String.format("%02d", minutes)).append(":");
        b.append(String.format("%02d", secs));
        return b.toString();
    }

    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales dp by the current display density.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                metrics);
        return px;
    }

    public static void showKeyboard(final Context context, final EditText editText) {
        // Focus and the show request run on the view's message queue after 300 ms, not straight
        // away.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 300);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboardIfFocused(Context context) {
        // Does nothing unless the context is an Activity with a focused view; the window token
        // comes from that focused view.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Trims the input and removes the first "0x", then turns each hex digit into four bits padded
     * on the left: "0x1F" gives "00011111". Only a lowercase "0x" is removed, and any non-hex
     * character throws NumberFormatException.
     */
    public static String hexToBinary(String h) {
        String binary = "";
        h = h.trim().replaceFirst("0x", "");

        for (int i = 0; i < h.length(); i++) {
            String b = Integer.toBinaryString(Integer.parseInt(h.charAt(i) + "", 16));
            while (b.length() < 4) {
                b = "0" + b;
            }
            binary += b;
        }
        return binary;
    }

    /**
     * A linear scan of the running app processes, comparing process names exactly.
     */
    public static boolean isProcessRunning(final Context context, final String processName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = iterator.next();
            if (process.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
}
