/*
 * Search bar view that inflates tunein_search_panel and drives three visual states: idle with no
 * buttons, active with an empty field showing only cancel, and active with text showing clear and
 * cancel with the hint removed. Touch releases on the field and every text change pick the state
 * from whether the text is empty, and every text change is also forwarded to the
 * SearchQueryListener. Cancel resets the field, drops focus, hides the keyboard and returns to
 * idle, and callers can trigger the same reset through cancelSearch. Keyboard calls go through a
 * lazily fetched InputMethodManager.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.modes.util.SimpleTextWatcher;
import com.samsung.roomspeaker3.R;

public class TuneInSearchPanelView extends FrameLayout {
    public interface SearchQueryListener {
        void onQueryChanged(String query);
    }
    
    /**
     * SHOW_SEARCH is idle, INPUT is active with an empty field, INPUT_TEXT is active with text;
     * isSearchActive counts both of the latter as active.
     */
    private enum SearchState {
        SHOW_SEARCH,
        INPUT,
        INPUT_TEXT,
    }

    private EditText searchEditText;
    private View clearButton;
    private TextView cancelButton;
    private InputMethodManager inputMethodManager;
    private SearchQueryListener searchListener;
    private SearchState searchState;
    
    public TuneInSearchPanelView(Context context) {
        super(context);
        initViews();
    }

    public TuneInSearchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TuneInSearchPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setSearchListener(SearchQueryListener searchListener) {
        this.searchListener = searchListener;
    }
    
    public boolean isSearchActive() {
        return searchState != SearchState.SHOW_SEARCH;
    }

    /**
     * Reports the edit field's focus rather than the FrameLayout's own.
     */
    @Override
    public boolean isFocused() {
        return searchEditText.isFocused();
    }
    
    public String getCurrentQuery() {
        return CommonUtils.toStringSafe(searchEditText.getText());
    }

    public void cancelSearch() {
        resetSearch();
    }

    /**
     * Clears the edit field's focus and hides the keyboard directly; the focus listener would hide
     * it as well, so the keyboard goes away either way.
     */
    @Override
    public void clearFocus() {
        searchEditText.clearFocus();
        hideKeyboard();
    }

    public void hideKeyboard() {
        getInputMethodManager().hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput toggles, so calling this while the keyboard is already up can close it
     * instead of showing it.
     */
    public void showKeyboard() {
        getInputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * setText("") fires afterTextChanged, which moves the state to INPUT and sends an empty query
     * to the listener; the SHOW_SEARCH call after it then overrides that state, so these steps
     * must stay in this order.
     */
    private void resetSearch() {
        clearFocus();
        searchEditText.setText("");
        setVisibilityState(SearchState.SHOW_SEARCH);
    }
    
    /**
     * Does nothing when the state is unchanged, so each keystroke in non-empty text skips the
     * visibility and hint work.
     */
    private void setVisibilityState(SearchState state) {
        
        if (searchState != state) {
            searchState = state;
            switch (searchState) {
            case SHOW_SEARCH:
                clearButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                searchEditText.setHint(R.string.search);
                break;
            case INPUT:
                clearButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                searchEditText.setHint(R.string.search);
                break;
            case INPUT_TEXT:
                clearButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                searchEditText.setHint("");
                break;
            }
        }
    }

    /**
     * Fetched from the context on first use and cached for later calls.
     */
    private InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tunein_search_panel, this);
        this.searchEditText = (EditText) findViewById(R.id.search_form);
        this.clearButton = findViewById(R.id.clean_search_form);
        this.cancelButton = (TextView) findViewById(R.id.btn_cancel_search);
        // Single line with a Done action, so Enter finishes input instead of inserting a newline.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.setLines(1);
        searchEditText.setSingleLine();

        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is forced open on press; the state is chosen on release from the
                // current text, e.g. tapping into an empty field gives INPUT and shows only the
                // cancel button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setVisibilityState(searchEditText.getText().length() == 0
                                       ? SearchState.INPUT : SearchState.INPUT_TEXT);
                }
                // Returning false lets the EditText still handle the touch itself, placing the
                // cursor and taking focus.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String searchText = searchEditText.getText().toString();
                // Runs for programmatic changes too, so resetSearch and the clear button both send
                // an empty query to the listener.
                setVisibilityState(searchText.isEmpty() ? SearchState.INPUT : SearchState.INPUT_TEXT);

                if (searchListener != null) {
                    searchListener.onQueryChanged(searchText);
                }
            }
        });

        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is requested before clearing so the field stays active; the clear then
                // triggers afterTextChanged, which switches to INPUT and hides the clear button.
                searchEditText.requestFocus();
                searchEditText.setText("");
            }
        });
        
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
        
        // searchState starts null, so this first call always differs from it and applies the idle
        // layout.
        setVisibilityState(SearchState.SHOW_SEARCH);
    }
}
