/*
 * Sets one of six weights of a bundled font on a TextView, choosing the weight from an integer
 * attribute in the view's XML. Each static getter loads its font file from assets on first call
 * and keeps it in a static field. All text views in the process then share one Typeface per
 * weight.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class FontManager {
    private final Context context;
    private final AttributeSet attrs;
    private final TextView textView;

    public FontManager(AttributeSet attrs, Context context, TextView textView){
        this.attrs = attrs;
        this.context = context;
        this.textView = textView;
    }

    private static final String FONT_200_PATH = "fonts/SamsungOneUI-200 V3.0.ttf";
    private static final String FONT_300_PATH = "fonts/SamsungOneUI-300 V3.0.ttf";
    private static final String FONT_400_PATH = "fonts/SamsungOneUI-400 V3.0.ttf";
    private static final String FONT_500_PATH = "fonts/SamsungOneUI-500 V3.0.ttf";
    private static final String FONT_600_PATH = "fonts/SamsungOneUI-600 V3.0.ttf";
    private static final String FONT_700_PATH = "fonts/SamsungOneUI-700 V3.0.ttf";

    /**
     * Null until the matching getter first runs; after that they live for the whole process.
     */
    private static Typeface sTypefaceCache, sBoldTypefaceCache, sLightTypefaceCache, sRegularTypefaceCache,
            sSemiBoldTypefaceCache, sExtraLightTypefaceCache;

    private final int STYLE_0 = 0;
    private final int STYLE_1 = 1;
    private final int STYLE_2 = 2;
    private final int STYLE_3 = 3;
    private final int STYLE_4 = 4;
    private final int STYLE_5 = 5;
    private final int STYLE_UNSET = -1;

    public void applyStyle() {
        // Medium is loaded up front as the default, even when the attribute selects another
        // weight.
        Typeface typeface = FontManager.getMediumTypeface(context);
        // Reads index 0 of the roboto_style styleable; the TypedArray is recycled at the end of
        // this method.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.roboto_style);

        int typefaceValue = array.getInt(0, STYLE_UNSET);
        if (typefaceValue != STYLE_UNSET) {
            // Values 0 to 5 map to medium, light, regular, semibold, bold and extra light; any
            // other set value keeps medium.
            switch (typefaceValue) {
                case STYLE_0: typeface = FontManager.getMediumTypeface(context); break;
                case STYLE_1: typeface = FontManager.getLightTypeface(context); break;
                case STYLE_2: typeface = FontManager.getRegularTypeface(context); break;
                case STYLE_3: typeface = FontManager.getSemiBoldTypeface(context); break;
                case STYLE_4: typeface = FontManager.getBoldTypeface(context); break;
                case STYLE_5: typeface = FontManager.getExtraLightTypeface(context); break;
            }
            textView.setTypeface(typeface);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            textView.setTypeface(typeface);
        }
        array.recycle();
    }

    public static Typeface getLightTypeface(Context context){
        if (sLightTypefaceCache == null) {
            // Each getter follows the same pattern: it loads its asset on first call and returns
            // the cached Typeface after that.
            sLightTypefaceCache = Typeface.createFromAsset(context.getAssets(), FONT_300_PATH);
        }
        return sLightTypefaceCache;
    }

    public static Typeface getRegularTypeface(Context context){
        if(sRegularTypefaceCache == null){
            sRegularTypefaceCache = Typeface.createFromAsset(context.getAssets(), FONT_400_PATH);
        }
        return sRegularTypefaceCache;
    }

    public static Typeface getMediumTypeface(Context context){
        if(sTypefaceCache == null){
            sTypefaceCache = Typeface.createFromAsset(context.getAssets(), FONT_500_PATH);
        }
        return sTypefaceCache;
    }

    public static Typeface getSemiBoldTypeface(Context context){
        if(sSemiBoldTypefaceCache == null){
            sSemiBoldTypefaceCache = Typeface.createFromAsset(context.getAssets(), FONT_600_PATH);
        }
        return sSemiBoldTypefaceCache;
    }

    public static Typeface getBoldTypeface(Context context){
        if(sBoldTypefaceCache == null){
            sBoldTypefaceCache = Typeface.createFromAsset(context.getAssets(), FONT_700_PATH);
        }
        return sBoldTypefaceCache;
    }

    public static Typeface getExtraLightTypeface(Context context){
        if (sExtraLightTypefaceCache == null) {
            sExtraLightTypefaceCache = Typeface.createFromAsset(context.getAssets(), FONT_200_PATH);
        }
        return sExtraLightTypefaceCache;
    }

}
