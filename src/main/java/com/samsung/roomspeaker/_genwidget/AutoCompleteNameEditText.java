/*
 * An EditText that caps its content at a byte length in UTF-8 rather than a character count, shows
 * a reused Toast when input reaches or passes that cap, and hands Back key events to a listener
 * before the input method sees them. Two parts keep the limit. The ByteLengthFilter, installed
 * once by initialize(), cuts or rejects each edit. The TextWatcher re-measures the whole text
 * after every change and drives the maxPopupShown flag that decides whether the watcher shows the
 * Toast. Edit mode skips font styling and initialize(), so no filter or watcher is installed
 * there.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker3.R;

import java.io.UnsupportedEncodingException;

public class AutoCompleteNameEditText extends EditText {
    /**
     * Built only by the two- and three-argument constructors outside edit mode, so it stays null
     * otherwise.
     */
    private FontManager fontManager;

    /**
     * Read from attributes only by the two-argument constructor; the one-argument constructor uses
     * the default and the three-argument constructor leaves it at 0.
     */
    private int maxLength;
    private static final int DEFAULT_MAX_LENGTH = 64;
    /**
     * Set true by the watcher once the text reaches the cap; the watcher shows the Toast only if
     * the flag was already true.
     */
    private boolean maxPopupShown = false;

    private OnBackKeyListener backButtonHandler;

    public void setShowMaxPopup(boolean showMaxPopup) {
        this.maxPopupShown = showMaxPopup;
    }

    public AutoCompleteNameEditText(Context context) {
        super(context);
        maxLength = DEFAULT_MAX_LENGTH;
        if(isInEditMode() == false){
            initialize();
        }
    }

    public AutoCompleteNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute index 0 is the maximum byte length; 64 applies when it is absent, and the
        // array is recycled only after the value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextMaxLength);
        maxLength = ta.getInteger(0, DEFAULT_MAX_LENGTH);
        if(isInEditMode() == false){
            fontManager = new FontManager(attrs, context, this);
            fontManager.applyStyle();
            initialize();
        }
        ta.recycle();
    }

    public AutoCompleteNameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(isInEditMode() == false){
            fontManager = new FontManager(attrs, context, this);
            fontManager.applyStyle();
            initialize();
        }
    }

    public void setBackButtonHandler(OnBackKeyListener backButtonHandler) {
        this.backButtonHandler = backButtonHandler;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Both the down and the up events of Back reach the handler, and its return value replaces
        // the default handling entirely.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backButtonHandler != null) {
            return backButtonHandler.onBackKey(event);
        }

        return super.dispatchKeyEventPreIme(event);
    }

    
    protected void initialize() {

        // The filter captures maxLength as it is now, so the constructor must set maxLength before
        // calling this.
        setFilters(new InputFilter[] { new ByteLengthFilter(maxLength, "UTF-8") });

        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                
                byte[] stringArr = null;
                try {
                    stringArr = s.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    stringArr = s.toString().getBytes();
                }
                
                // Compares bytes, not characters: ten two-byte characters count as 20 against the
                // cap.
                if(stringArr.length >= maxLength){
                    if(maxPopupShown){
                        showMaxPopup();
                    }
                    // Arms the flag, so a second change that still sits at or above the cap shows
                    // the Toast.
                    maxPopupShown = true;
                }else{
                    maxPopupShown = false;
                }
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            public void onTextChanged(CharSequence s, int start, int before,int count) {}
        });
    }

    Toast toast;

    private void showMaxPopup() {
        Logger.debug("Toast", "showMaxPopup()");
        // A single Toast is created lazily and reused, so repeated hits do not stack several
        // messages.
        if(toast == null){
            // create Toast
            toast = Toast.makeText(getContext(), R.string.ss_maximum_number_of_characters_exceeded, Toast.LENGTH_LONG);
        }else{
            // A Toast whose view is still on screen is left alone instead of being restarted.
            boolean isAlreadyShown = (toast != null && toast.getView() != null && toast.getView().isShown()) ? true : false; 
            if(isAlreadyShown){
                Logger.error("Toast", "isAlreadyShown");
                return;
            }else{
                toast.setText(R.string.ss_maximum_number_of_characters_exceeded);
            }
        }

        Logger.debug("Toast", "Toast show");
        toast.show();
    }
    
    public class ByteLengthFilter implements InputFilter {
        protected int maxBytes;
        private String charsetName;

        public ByteLengthFilter(int maxBytes, String charsetName) {
            this.maxBytes = maxBytes;
            this.charsetName = charsetName;
        }

        /**
         * Rebuilds the text as it would look after the edit, then turns the byte budget into a
         * count of source characters to keep. Returning "" rejects the edit, null accepts it
         * unchanged, and a prefix accepts part of it.
         */
        public CharSequence filter(CharSequence source,int start, int end, Spanned dest, int dstart,int dend) {

            String newString = new String();

            newString += dest.subSequence(0, dstart);
            newString += source.subSequence(start, end);
            newString += dest.subSequence(dend, dest.length());

            int newStringByteLength = remainingBytes(newString);
            // Characters of the old text that survive the edit; subtracting them from the
            // remaining budget gives the room left for the inserted characters.
            int destStringRemain = dest.length() - (dend - dstart);
            int amountOfAppendedString = newStringByteLength - destStringRemain;

            // Example with a cap of 64 and 63 ASCII characters, typing "é": the new text has 65
            // bytes in 64 characters, so the budget is 63, the survivors are 63, and the room is
            // 0, so the edit is rejected.
            if(amountOfAppendedString <= 0) {
                showMaxPopup();
                return "";
            } else if(amountOfAppendedString >= end - start) {
                return null;
            } else {
                showMaxPopup();
                return source.subSequence(start, start + amountOfAppendedString);
            }
        }

        // Limit reduced by the bytes the encoding needs beyond one per character
        protected int remainingBytes(String string) {
            // Example with a cap of 64 and "aé": 3 bytes in 2 characters give 64 - 1 = 63.
            return maxBytes - (byteLength(string) - string.length());
        }

        private int byteLength(String string) {
            int byteLength = 0;
            try {
                byteLength = string.getBytes(charsetName).length;
            } catch (UnsupportedEncodingException e) {}
            return byteLength;
        }
    }

    public interface OnBackKeyListener {
        /**
         * Called when a back key event reaches this view before the IME.
         *
         * @param event The key event.
         * @return true if the event was handled, false otherwise.
         */
        boolean onBackKey(KeyEvent event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes focus on every touch before the normal touch handling runs.
        requestFocusFromTouch();
        return super.onTouchEvent(event);
    }
}
