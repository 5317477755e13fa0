package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.samsung.roomspeaker3.R;

/**
 * RadioButton that shrinks its text size to fit its width and can take sized left and right
 * drawables.
 */
public class CustomizedRadioButton extends RadioButton {
    
    private FontManager helper;

    public CustomizedRadioButton(Context context) {
        super(context);
        initPaint();
    }

    public CustomizedRadioButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaint();
        applyAttributes(context, attrs);
    }

    /**
     * Must run before any text or size change reaches fitTextToWidth, which uses paint.
     */
    private void initPaint() {
        paint = new Paint();
        // Text size at construction, in pixels, becomes the upper search bound.
        maxTextSize = this.getTextSize();
        minTextSize = 5;
    }

    public CustomizedRadioButton(Context context, AttributeSet attrs, int defStyle) {
        // Calls initPaint like the other constructors.
        super(context, attrs, defStyle);
        initPaint();
        applyAttributes(context, attrs);
    }
    
    private void applyAttributes(Context context, AttributeSet attrs) {
        // The font is skipped in the layout editor, but the drawables are still applied.
        if (!this.isInEditMode()) {
            helper = new FontManager(attrs, context, this);
            helper.applyStyle();
        }
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.button_drawable);

        // Indices 0 and 3 are the left and right drawables; 1 and 2 are their shared width and
        // height, which default to 0.
        Drawable leftDrawable = styledAttributes.getDrawable(0);
        Drawable rightDrawable = styledAttributes.getDrawable(3);

        if (leftDrawable != null || rightDrawable != null) {
            int drawableWidth = styledAttributes.getDimensionPixelSize(1, 0);
            int drawableHeight = styledAttributes.getDimensionPixelSize(2, 0);

            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }

            // Uses the bounds set above and clears the top and bottom drawables.
            setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        }

        styledAttributes.recycle();
    }
    

    // Attributes
    private Paint paint;

    /** Upper bound of the text size search */
    private float maxTextSize;

    /** Lower bound of the text size search, applied if no larger size fits */
    private float minTextSize;
    
    /**
     * Resize the text size to fit the specified width
     * 
     * @param text
     * @param width
     */
    private void fitTextToWidth(String text, int width) {
        // Also skips calls made before layout, when the width is still 0.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }

        // Get the text view's dimensions
        int ctrlWidth = width - this.getPaddingLeft() - this.getPaddingRight();

        // Get the text view's paint object
        TextPaint textPaint = this.getPaint();

        // Store the current text size
        paint.set(textPaint);

        // Binary search for the largest text size that fits the width
        float hi = maxTextSize;
        float lo = minTextSize;
        while ((hi - lo) > 0.5f) {

            // Example with bounds 40 and 5: tries 22.5 and keeps halving the gap, stopping after
            // about seven steps once it is 0.5 or less. Each call searches the full range again.
            float size = (hi + lo) / 2.0f;
            paint.setTextSize(size);
            float textwidth = paint.measureText(text);

            // A width exactly equal to the available space counts as too large.
            if (textwidth >= ctrlWidth) {
                // text is too large
                hi = size;
            } else {
                // text is small enough
                lo = size;
            }

        }
        // Pixels, because the bounds come from getTextSize.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);

    }
    
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        fitTextToWidth(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        if (w != oldW) {
            // Only width changes trigger a refit.
            fitTextToWidth(this.getText().toString(), w);
        }
    }
}
