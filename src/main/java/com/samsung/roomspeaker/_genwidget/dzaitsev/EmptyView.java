/*
 * Placeholder view with a text and a picture that starts cleared and is clickable. clearView,
 * clearContent and resetContent ignore their arguments and do the same thing: empty the text and
 * hide the picture, each null-checking both children first. equals and hashCode compare the two
 * child view objects, not what they display.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker3.R;

public class EmptyView extends AbstractCustomView {
    public static final int EMPTY_VIEW_ID = R.id.empty_view;

    private CustomizedTextView text;
    private View picture;

    public EmptyView(final Context context) {
        this(context, null);
    }

    public EmptyView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);

        // Runs after setupViews has found the children, so the placeholder starts with no text and
        // a hidden picture whatever the layout sets.
        clearView(null, null);

        // Being clickable, the view takes the touches that land on it instead of letting them
        // reach views behind it.
        setClickable(true);
    }


    public void clearView(final String rightMessage,
                          final String leftMessage) {
        if (text != null) {
            text.setText("");
        }

        if (picture != null) {
            picture.setVisibility(GONE);
        }
    }

    public void clearContent(final String text,
                             final String header,
                             final String imageUrl) {
        if (this.text != null) {
            this.text.setText("");
        }

        if (this.picture != null) {
            this.picture.setVisibility(GONE);
        }
    }

    public void resetContent(final String text, final String header, final String imageUrl) {
        if (this.text != null) {
            this.text.setText("");
        }

        if (this.picture != null) {
            this.picture.setVisibility(GONE);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof EmptyView)) return false;

        EmptyView emptyView = (EmptyView) o;

        // Two instances are equal when their picture and text children are equal by their own
        // equals, with two nulls counting as equal.
        if (picture != null ? !picture.equals(emptyView.picture) : emptyView.picture != null)
            return false;
        if (text != null ? !text.equals(emptyView.text) : emptyView.text != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same two children as equals: a text hash of 7 and a picture hash of 3 give
        // 31*7+3 = 220, with 0 for a missing child.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (picture != null ? picture.hashCode() : 0);
        return result;
    }

    public CustomizedTextView getTextView() {
        return text;
    }

    public View getPicture() {
        return picture;
    }

    @Override
    protected int layoutId() {
        return R.layout.v_empty_view;
    }

    @Override
    protected int resId() {
        return R.id.empty_view;
    }

    @Override
    protected void setupViews() {
        text = (CustomizedTextView) findViewById(R.id.text);
        picture = findViewById(R.id.picture);
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {

    }
}
