/*
 * Drives a search bar made of an EditText with clear and cancel buttons, an info area and a
 * no-results text, and sets all their visibilities together from one SearchViewState at a time.
 * Typing, the keyboard's search key and the two buttons become SearchPanelListener calls; the
 * submitted flag and lastQuery decide which call fires. Each text edit passes through the watcher,
 * which reapplies INPUT or INPUT_TEXT, so a caller that wants another state, such as reset or
 * showNoResults, applies it after changing the text. After release drops the listener, every
 * callback is skipped.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.modes.util.SimpleTextWatcher;
import com.samsung.roomspeaker3.R;

public class SearchPanel {
    private final Context context;
    private final EditText searchForm;
    private final View cleanButton;
    private final View panel;
    private final View panelContent;
    private final CustomizedTextView cancelButton;
    private final LinearLayout infoLayout;
    private final TextView failText;
    private final LinearLayout infoContent;
    /**
     * Set once a non-empty query has gone out through onTextChanged or onSubmit. While it is true,
     * emptying the field by typing reports onClear. The clear button and reset drop it before
     * emptying the text, so that path stays silent.
     */
    private boolean submitted;
    /**
     * Holds the text the watcher last saw or that setQuery set. A change is reported only when the
     * new text differs from it, and showNoResults puts it into the failure message.
     */
    private String lastQuery;
    private SearchPanelListener listener;
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press toggles the soft keyboard, and the release then refreshes the bar for empty
            // or non-empty text.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleKeyboard();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                applyViewState(stateFor(searchForm.getText()));
            }
            // Returning false leaves the touch to the EditText, so it still takes focus and places
            // the cursor.
            return false;
        }
    };

    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the clear button in step with the text on every edit, including the setText
            // calls made by this class.
            applyViewState(stateFor(s));
            String text = String.valueOf(searchForm.getText());
            setViewState(text.isEmpty() ? SearchViewState.INPUT : SearchViewState.INPUT_TEXT);
            boolean isNotEmpty = listener != null
                    && !TextUtils.isEmpty(text);
            // Example: after "rock" was reported (submitted true), deleting the last letter leaves
            // empty text and calls onClear. Typing "roc" instead reports onTextChanged("roc")
            // because it differs from lastQuery "rock".
            if (listener != null && TextUtils.isEmpty(text)
                    && submitted) {
                listener.onClear();
            } else if (isNotEmpty) {
                if (!text.equals(getTrimmedLastQuery())) {
                    listener.onTextChanged(text);
                    submitted = true;
                }
            }
            // Stored on every edit, empty or not, so the next edit is compared with the text now
            // in the field.
            lastQuery = text;
        }
    };
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId,
                                      KeyEvent event) {
            // Only the search action is handled; the constructor sets this action on the field.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = searchForm.getText().toString();
                // A null listener counts as empty, so with no listener the action is consumed and
                // nothing is submitted.
                boolean isNotEmpty = listener != null
                        && !TextUtils.isEmpty(text);
                if (isNotEmpty) {
                    submitted = true;
                    searchForm.clearFocus();
                    hideKeyboard();
                    listener.onSubmit(text);
                }
                // An empty query consumes the action so the keyboard stays open
                return !isNotEmpty;
            }
            // Any other editor action is left to the default handling.
            return false;
        }
    };

    /**
     * Looks up each child view under v by id and wires the listeners. v must contain every id used
     * here, because these views are used without null checks.
     */
    public SearchPanel(final Context context, View v,
                       SearchPanelListener listener) {
        this.context = context;
        this.listener = listener;
        panel = v.findViewById(R.id.search_panel);
        panelContent = v.findViewById(R.id.search_panel_content);
        infoLayout = (LinearLayout) v
                .findViewById(R.id.search_info);
        failText = (TextView) v
                .findViewById(R.id.search_info_fail);
        infoContent = (LinearLayout) v
                .findViewById(R.id.search_info_content);
        cancelButton = (CustomizedTextView) v.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the constructor argument, so once release has cleared the
                // listener it is not called.
                if (SearchPanel.this.listener != null) {
                    SearchPanel.this.listener.onCancel();
                }
            }
        });
        searchForm = (EditText) v.findViewById(R.id.search_form);
        searchForm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus for any reason hides the keyboard for that window.
                if (!hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // With the search action and a single line, the enter key fires editorActionListener with
        // IME_ACTION_SEARCH instead of inserting a newline.
        searchForm.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchForm.setLines(1);
        searchForm.setSingleLine();
        searchForm.setOnTouchListener(touchListener);
        searchForm.addTextChangedListener(textWatcher);
        searchForm.setOnEditorActionListener(editorActionListener);

        cleanButton = v.findViewById(R.id.clean_search_form);
        // clearClickListener is declared further down, but as a field initializer it is already
        // set when this constructor body runs.
        cleanButton.setOnClickListener(clearClickListener);
    }

    public void setViewState(SearchViewState state) {
        applyViewState(state);
    }

    public void setQuery(String searchKey) {
        // Set before setText so the watcher sees the same text as lastQuery and does not report it
        // through onTextChanged. Empty text with submitted true would still report onClear.
        // searchKey must not be null, because its length places the cursor.
        lastQuery = searchKey;
        searchForm.requestFocus();
        searchForm.setText(searchKey);
        searchForm.setSelection(searchKey.length());
        applyViewState(stateFor(searchForm.getText()));
    }

    private void clearSearchFocus() {
        searchForm.clearFocus();
        hideKeyboard();
    }

    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared first so the watcher's empty-text branch does not call onClear as well;
            // onClear is then sent once, from here.
            submitted = false;
            searchForm.setText("");
            if (listener != null) {
                listener.onClear();
            }
        }
    };

    public void showNoResults() {
        failText.setText(ResourceUtils.getString(context, R.string.found_nothing_to_query, lastQuery));
        // SHOW_SEARCH_FAIL shows the fail text and the clear button and hides the info content.
        applyViewState(SearchViewState.SHOW_SEARCH_FAIL);
    }

    public boolean isSearchFocused() {
        return searchForm.isFocused();
    }

    public void release() {
        // Hides the keyboard before the listener is dropped. After this the panel still reacts to
        // edits but reports nothing.
        clearSearchFocus();
        listener = null;
    }

    /**
     * Each constant holds seven visibilities in constructor order: panel, info, fail, content,
     * form, clear, cancel. Info is GONE in every constant. SHOW_SEARCH and INPUT hold the same
     * values, INPUT_TEXT adds the clear button, SHOW_SEARCH_FAIL swaps the content for the fail
     * text, and SHOW_FAKE_SEARCH hides both clear and cancel.
     */
    public enum SearchViewState {
        HIDE(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE), SHOW_FAKE_SEARCH(View.VISIBLE,
                View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), SHOW_SEARCH(
                View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
                View.GONE, View.VISIBLE), SHOW_SEARCH_FAIL(View.VISIBLE,
                View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), INPUT(
                View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
                View.GONE, View.VISIBLE), INPUT_TEXT(View.VISIBLE, View.GONE,
                View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

        private final int panelVisibility;
        private final int infoVisibility;
        private final int failVisibility;
        private final int contentVisibility;
        private final int formVisibility;
        private final int clearVisibility;
        private final int cancelVisibility;

        private SearchViewState(int panelVisibility, int infoVisibility,
                                int failVisibility, int contentVisibility, int formVisibility,
                                int clearVisibility, int cancelVisibility) {
            this.panelVisibility = panelVisibility;
            this.infoVisibility = infoVisibility;
            this.failVisibility = failVisibility;
            this.contentVisibility = contentVisibility;
            this.formVisibility = formVisibility;
            this.clearVisibility = clearVisibility;
            this.cancelVisibility = cancelVisibility;
        }
    }

    /**
     * Only views whose visibility differs from the state are changed.
     */
    private void applyViewState(SearchViewState state) {
        if (panel.getVisibility() != state.panelVisibility) {
            panel.setVisibility(state.panelVisibility);
        }
        if (infoLayout.getVisibility() != state.infoVisibility) {
            infoLayout.setVisibility(state.infoVisibility);
        }
        if (infoContent.getVisibility() != state.contentVisibility) {
            infoContent.setVisibility(state.contentVisibility);
        }
        if (failText.getVisibility() != state.failVisibility) {
            failText.setVisibility(state.failVisibility);
        }
        if (searchForm.getVisibility() != state.formVisibility) {
            searchForm.setVisibility(state.formVisibility);
        }
        // The clear button is the one exception to the state. When its visibility differs and the
        // field is focused and non-empty, it is shown anyway. For example, INPUT asks for GONE,
        // but with focus and the text "a" a visible button stays VISIBLE.
        if (cleanButton.getVisibility() != state.clearVisibility) {
            if (isSearchFocused() && !searchForm.getText().toString().isEmpty()) {
                cleanButton.setVisibility(View.VISIBLE);
            } else {
                cleanButton.setVisibility(state.clearVisibility);
            }
        }
        if (cancelButton.getVisibility() != state.cancelVisibility) {
            cancelButton.setVisibility(state.cancelVisibility);
        }
    }

    public void setHintResId(int hintResId) {
        searchForm.setHint(hintResId);
    }

    /**
     * Returns the bar to SHOW_FAKE_SEARCH with empty text. submitted is cleared before setText so
     * the watcher does not report onClear. The state is applied after setText because the watcher
     * applies INPUT during it.
     */
    public void reset() {
        searchForm.clearFocus();
        hideKeyboard();
        submitted = false;
        searchForm.setText("");
        applyViewState(SearchViewState.SHOW_FAKE_SEARCH);
        lastQuery = "";
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the hide is skipped.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchForm.getWindowToken(), 0);
        }
    }

    private SearchViewState stateFor(CharSequence s) {
        // Empty text maps to INPUT; anything else, even spaces alone, maps to INPUT_TEXT.
        return s.toString().isEmpty() ? SearchViewState.INPUT : SearchViewState.INPUT_TEXT;
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private String getTrimmedLastQuery() {
        return CommonUtils.toStringSafe(lastQuery);
    }

    public String getQueryText() {
        // Reads the field's current text through CommonUtils.toStringSafe, not lastQuery.
        return CommonUtils.toStringSafe(searchForm.getText());
    }

    /**
     * onSubmit comes from the search key with non-empty text and onCancel from the cancel button.
     * onClear comes from the clear button or from erasing text after a submit. onTextChanged comes
     * for each non-empty edit that differs from lastQuery.
     */
    public interface SearchPanelListener {
        void onSubmit(String query);

        void onCancel();

        void onClear();

        void onTextChanged(String text);
    }

}
