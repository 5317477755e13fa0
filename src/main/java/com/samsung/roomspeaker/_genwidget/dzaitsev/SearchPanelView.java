/*
 * Search bar around one edit text. When auto search is allowed, typing goes through the inner
 * handler, which waits 500 ms after the last change, reports the text and records it in history.
 * The keyboard search action, a picked list row or submitSearch sends a query to the
 * OnSearchListener at once and cancels any pending delayed search. SearchMode decides whether
 * cancel and refresh appear as focus and text change. History is kept per service name through
 * MultiRoomUtil.getDmsSettings().
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.SearchDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPanelView extends AbstractCustomView implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    public static final int SEARCH_VIEW_ID = R.id.search_view;

    public static final String PREFS_KEY = "key";
    public static final String PREFS_NAME = "jdoe_rs_prefs";
    public static final String BUGS_PREFS_NAME = "jdoe_rs_bugs_prefs";

    /**
     * Created by a field initializer, so it is still null while the base constructor runs
     * setupViews. It binds to the looper of the thread that builds the view.
     */
    private final SearchHandler searchHandler = new SearchHandler();
    protected OnFastSearchListener fastSearchListener;
    private CustomizedEditText editText;

    private View searchLayout;
    private View clearButton;
    private View cancelButton;
    private View refreshButton;

    private OnSearchListener searchListener;
    private OnFocusListener focusListener;
    private OnSearchTextListener searchTextListener;
    private OnCancelSearchListener cancelListener;
    private OnRefreshListener refreshListener;

    /**
     * false by default, so typing reaches the handler only after setAutoSearchAllowed(true).
     */
    private boolean autoSearchAllowed;

    /**
     * Only clearHistory uses it, to write a size counter, and the history list itself goes through
     * getDmsSettings().
     */
    private final SharedPreferences prefs;
    /**
     * null until reloadHistory runs. Until then addToHistory does nothing, while removeFromHistory
     * and clearHistory need the list loaded.
     */
    private List<String> searchHistory;

    private SearchMode searchMode;

    private String serviceName;

    /**
     * CANCELABLE shows cancel while the field is focused or non-empty. REFRESHABLE does the same
     * and shows refresh exactly when cancel is hidden. DEFAULT leaves the buttons to setMode,
     * which hides refresh.
     */
    public enum SearchMode {
        DEFAULT,
        CANCELABLE,
        REFRESHABLE;
    }

    public SearchPanelView(final Context context) {
        this(context, null);
    }

    public SearchPanelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPanelView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setFocusable(false);

        // Runs after setupViews, so refreshButton already exists and is hidden for DEFAULT.
        setMode(SearchMode.DEFAULT);
    }

    @Override
    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void setText(final CharSequence text) {
        editText.setText(text);
    }

    /**
     * Reports the edit text's focus, not the panel's, and updateButtons relies on this.
     */
    @Override
    public boolean hasFocus() {
        return editText.hasFocus();
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;

        // Only the keyboard search action is handled, and for it the keyboard is hidden even when
        // the query is blank. true is returned only on the branch that calls notifySearch, whether
        // or not a listener is set.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimmed, so a query of only spaces counts as empty and is not sent, and "  rock " is
            // sent as "rock".
            final String query = String.valueOf(editText.getText()).trim();
            if (!TextUtils.isEmpty(query)) {
                /** Rhapsody/Napster SearchDialog */
                if (serviceName != null && (serviceName.equals(MusicService.RHAPSODY.getDisplayName()) || serviceName.equals(MusicService.NAPSTER.getDisplayName()))) {
                    // For the two services checked above the dialog gets the listener and query
                    // instead. Nothing goes to history and the action is reported as unhandled.
                    final SearchDialog searchDialog = new SearchDialog(getContext(), searchListener, query);
                    searchDialog.show();
                } else {
                    notifySearch(query);
                    addToHistory(query);
                    handled = true;
                }
            }

            hideKeyboard();
        }
        return handled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }

    /**
     * Fires on every edit with no delay, including setText calls, unlike the delayed auto search.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (fastSearchListener != null) {
            fastSearchListener.onFastSearch(s);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void clearFocus() {
        editText.clearFocus();
    }

    @Override
    public void hide() {
        // The keyboard is hidden only when the panel actually goes from visible to hidden.
        if (isVisible()) {
            hideKeyboard();
            super.hide();
        }
    }

    @Override
    public void onClick(final View v) {
        // Cancel clears and unfocuses the field before telling the cancel listener, and refresh
        // does nothing without a listener.
        if (v == clearButton) {
            clearText();
        } else if (v == cancelButton) {
            cancelSearch();

            if (cancelListener != null) {
                cancelListener.onCancelSearch();
            }
        } else if (v == refreshButton && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        updateButtons();

        if (!hasFocus) {
            hideKeyboard();
        }

        if (focusListener != null) {
            focusListener.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Each row must contain a TextView with android.R.id.text1. Its text is sent as a query
        // but not added to history.
        final CharSequence text = ((TextView) view.findViewById(android.R.id.text1)).getText();
        notifySearch(text);

        hideKeyboard();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // isEmpty is true when s has at least one character. Then the clear button shows and, with
        // auto search allowed, the text goes to the delayed search. For empty text the clear
        // button hides and any pending search is cancelled.
        final boolean isEmpty = s.length() > 0;

        clearButton.setVisibility(!isEmpty ? GONE : VISIBLE);
        updateButtons();

        if (searchHandler != null && autoSearchAllowed) {
            if (isEmpty) {
                searchHandler.sendMessage(searchHandler.obtainMessage(SearchHandler.MSG_QUERY, s));
            } else {
                searchHandler.sendEmptyMessage(SearchHandler.MSG_EMPTY);
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.v_search_view;
    }

    @Override
    protected int resId() {
        return R.id.search_view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupViews() {
        searchLayout = findViewById(R.id.search_layout);
        editText = (CustomizedEditText) findViewById(R.id.et_search);
        clearButton = findViewById(R.id.btn_clear_text);
        cancelButton = findViewById(R.id.btn_cancel);
        refreshButton = findViewById(R.id.btn_refresh);

        // The panel is its own text, touch, editor and focus listener, and onTouch returns false
        // so touches still reach the edit text.
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Hidden at start, and only updateButtons shows it, in the CANCELABLE and REFRESHABLE
        // modes.
        cancelButton.setVisibility(GONE);

        refreshButton.setOnClickListener(this);
    }

    /**
     * serviceName must be set first. The service compared here gets its own key and every other
     * service shares PREFS_NAME. The result is copied into an ArrayList so later add and remove
     * calls work on a modifiable list.
     */
    private List<String> loadHistory() {
        final List<String> history;

        if (serviceName.equals(MusicService.BUGS.getDisplayName())) {
            history = MultiRoomUtil.getDmsSettings().getStringList(BUGS_PREFS_NAME, "");
        } else {
            history = MultiRoomUtil.getDmsSettings().getStringList(PREFS_NAME, "");
        }

        return new ArrayList<String>(history);
    }

    /**
     * Writes the whole current list under the same per-service key that loadHistory reads.
     */
    private void saveHistory(final String entry) {
        if (serviceName.equals(MusicService.BUGS.getDisplayName())) {
            MultiRoomUtil.getDmsSettings().setStringList(BUGS_PREFS_NAME, searchHistory);
        } else {
            MultiRoomUtil.getDmsSettings().setStringList(PREFS_NAME, searchHistory);
        }
    }

    private void updateButtons() {
        if (searchMode == SearchMode.CANCELABLE) {
            // Text from typing or from setText counts, so a filled but unfocused field still shows
            // cancel.
            final boolean isDirty = getText().length() > 0;
            setShowBtnCancel(hasFocus() || isDirty);
        } else if (searchMode == SearchMode.REFRESHABLE) {
            final boolean isDirty = getText().length() > 0;
            final boolean isVisible = hasFocus() || isDirty;

            setShowBtnCancel(isVisible);

            refreshButton.setVisibility(isVisible ? GONE : VISIBLE);
        }
    }

    private void setShowBtnCancel(final boolean show) {
        if (cancelButton != null) {
            cancelButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * After the listener gets the query, MSG_EMPTY cancels any delayed auto search so the same
     * text is not reported twice. With no listener nothing is sent or cancelled.
     */
    private void notifySearch(final CharSequence query) {
        if (searchListener != null) {
            searchListener.onSearchQuery(query);

            searchHandler.sendEmptyMessage(SearchHandler.MSG_EMPTY);
        }
    }

    private void addToHistory(String query) {
        if (searchHistory != null) {
            // contains is case-sensitive, so "Jazz" and "jazz" become two entries. A new entry
            // goes to the end and the whole list is saved.
            if (!searchHistory.contains(query)) {
                searchHistory.add(query);
                saveHistory(query);
            }
        }
    }

    public void setMode(SearchMode mode) {
        searchMode = CommonUtils.firstNonNull(mode, SearchMode.DEFAULT);

        // Refresh is shown only in REFRESHABLE mode, and updateButtons below may hide it again if
        // the field is focused or has text.
        if (refreshButton != null) {
            final int vis = searchMode == SearchMode.REFRESHABLE ? VISIBLE : GONE;
            refreshButton.setVisibility(vis);
        }

        updateButtons();
    }

    public EditText getEditText() {
        return editText;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getClearButton() {
        return clearButton;
    }

    public void setAutoSearchAllowed(final boolean allowed) {
        autoSearchAllowed = allowed;
    }

    public void setHint(final int resId) {
        editText.setHint(resId);
    }

    public void setFastSearchText(final String text) {
        // Null or empty text is ignored. Otherwise the cursor goes to the end, so after "jazz" it
        // sits at 4, and the change runs the usual text listeners.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void removeFromHistory(String text) {
        // Only the first case-insensitive match is removed. The list is saved even when nothing
        // matched, and the field is then cleared.
        for (int i = 0; i < searchHistory.size(); i++) {
            if (searchHistory.get(i).equalsIgnoreCase(text)) {
                searchHistory.remove(i);
                break;
            }
        }

        if (serviceName.equals(MusicService.BUGS.getDisplayName())) {
            MultiRoomUtil.getDmsSettings().setStringList(BUGS_PREFS_NAME, searchHistory);
        } else {
            MultiRoomUtil.getDmsSettings().setStringList(PREFS_NAME, searchHistory);
        }

        clearText();
    }

    /**
     * Besides saving the emptied list, stores 0 under PREFS_NAME plus "_size" in the local
     * preferences. The return value is that commit's result.
     */
    public boolean clearHistory() {
        searchHistory.clear();
        saveHistory(null);

        clearText();

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFS_NAME + "_size", 0);
        return editor.commit();
    }

    public List<String> getSearchHistory() {
        return searchHistory;
    }

    /* Listeners */
    public final void setOnSearchListener(final OnSearchListener listener) {
        searchListener = listener;
    }

    public final void setOnFastSearchListener(final OnFastSearchListener listener) {
        fastSearchListener = listener;
    }

    public void setOnFocusListener(final OnFocusListener l) {
        focusListener = l;
    }

    public void setOnSearchTextListener(final OnSearchTextListener l) {
        searchTextListener = l;
    }

    public void setOnCancelSearchListener(final OnCancelSearchListener l) {
        cancelListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /* Methods */
    public void clearText() {
        // Focus is requested before clearing, so in CANCELABLE mode the cancel button stays shown
        // afterwards.
        editText.requestFocus();
        editText.setText("");
    }

    public void submitSearch() {
        // Unlike the keyboard action, the text is neither trimmed nor added to history.
        if (!TextUtils.isEmpty(getText())) {
            notifySearch(getText());
            hideKeyboard();
        }
    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard(getContext(), editText);
    }

    public void reloadHistory() {
        searchHistory = loadHistory();
    }

    /**
     * clearText requests focus, so clearFocus must follow it for the field to end unfocused.
     */
    public void cancelSearch() {
        clearText();
        clearFocus();

        hideKeyboard();
    }

    @Override
    protected void setupAttrs(final AttributeSet attrs) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnCancelSearchListener {
        void onCancelSearch();
    }

    public interface OnSearchListener {
        void onSearchQuery(CharSequence query);
        void onSearchEntry(String path, String title);
    }

    public interface OnFastSearchListener {
        void onFastSearch(CharSequence query);
    }

    public interface OnFocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public interface OnSearchTextListener {
        void onSearchText(CharSequence query);
    }

    @SuppressLint("HandlerLeak")
    public class SearchHandler extends Handler {
        public static final int MSG_QUERY = 0x01;
        public static final int MSG_EMPTY = 0x02;
        public static final int MSG_RESET = 0x03;

        public static final int DELAY_MS = 500;

        private final SearchRunnable runnable = new SearchRunnable();
        /**
         * Text waiting for the delayed run, reset to empty by MSG_RESET.
         */
        private CharSequence pendingText = "";

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_QUERY:
                    // debounce: only the last query within DELAY_MS is delivered
                    pendingText = (CharSequence) msg.obj;
                    // Typing "a", "ab" and "abc" within 500 ms cancels the first two runs, so only
                    // "abc" is reported, 500 ms after the last key. An empty query only cancels.
                    removeCallbacks(runnable);
                    if (!TextUtils.isEmpty(pendingText)) {
                        postDelayed(runnable, DELAY_MS);
                    }
                    break;

                case MSG_RESET:
                    pendingText = "";
                    break;

                // MSG_EMPTY and any unknown code land here, drop the pending run and queue a
                // MSG_RESET, so the reset happens one message later.
                default:
                    removeCallbacks(runnable);
                    sendEmptyMessage(MSG_RESET);
                    break;
            }
        }

        private class SearchRunnable implements Runnable {

            @Override
            public void run() {
                // MSG_RESET is queued only when a listener exists, but the text goes to history
                // either way, subject to the null check in addToHistory.
                if (searchTextListener != null) {

                    searchTextListener.onSearchText(pendingText);
                    sendEmptyMessage(MSG_RESET);
                }
                addToHistory(String.valueOf(pendingText));
            }

        }

    }

}
