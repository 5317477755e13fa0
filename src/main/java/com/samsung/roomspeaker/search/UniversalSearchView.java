/*
 * A search bar made of a category selector and a single-line text field, inflated from
 * universal_search_panel. Every text change, including programmatic ones, is reported to
 * SearchListener with submit false. The IME Done action hides the keyboard and reports the text
 * with submit true. VisibilityState drives the clear button and hint: SHOW_SEARCH before or after
 * a reset, INPUT when touched or edited while empty, and INPUT_TEXT once text exists. bindItem
 * styles the category area for a SearchItem.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.util.SimpleTextWatcher;
import com.samsung.roomspeaker.search.SearchItem.Category;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

public class UniversalSearchView extends FrameLayout {
    private View categoryView;
    private ImageView categoryIcon;
    private TextView categoryLabel;
    private View arrowIcon;
    private View verticalLine;
    private EditText searchInput;
    private View clearButton;
    private SearchListener searchListener;
    /**
     * Starts null, so the first setVisibilityState call in initViews is never skipped by the
     * equality check.
     */
    private VisibilityState visibilityState;

    public interface SearchListener {
        void onQueryChanged(String query, boolean submit);

        void onCategoryClicked();

        void onClearClicked();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it.
     */
    private OnClickListener categoryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (searchListener != null) {
                searchListener.onCategoryClicked();
            }
        }

    };

    public UniversalSearchView(Context context) {
        super(context);
        initViews();
    }

    public UniversalSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public UniversalSearchView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public boolean isInputActive() {
        // True in INPUT and INPUT_TEXT, which are entered by touching or editing the field.
        return visibilityState != VisibilityState.SHOW_SEARCH;
    }

    @Override
    public boolean isFocused() {
        // Reports the text field's focus rather than this frame's.
        return searchInput.isFocused();
    }

    public String getCurrentQuery() {
        return CommonUtils.toStringSafe(searchInput.getText());
    }

    public void resetSearch() {
        clearSearch();
    }

    @Override
    public void clearFocus() {
        // Replaces the View behaviour: only the text field loses focus, and the keyboard is
        // hidden.
        searchInput.clearFocus();

        hideKeyboard();
    }

    public void requestSearchFocus() {
        showKeyboard();
    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard(getContext(), searchInput);
    }

    public void showKeyboard() {
        if (searchInput != null) {
            searchInput.clearFocus();
            searchInput.requestFocus();
            CommonUtils.showKeyboard(getContext(), searchInput);
        }
    }

    /**
     * setText("") fires the text watcher, which switches to INPUT and reports an empty query. The
     * state is forced back to SHOW_SEARCH afterwards; doing it before would leave the bar in
     * INPUT.
     */
    private void clearSearch() {
        clearFocus();
        searchInput.setText("");
        setVisibilityState(VisibilityState.SHOW_SEARCH);
    }

    private void setVisibilityState(VisibilityState t) {
        // Repeated calls with the same state, such as one per keystroke, change nothing.
        if (visibilityState != t) {
            visibilityState = t;
            switch (t) {
                // SHOW_SEARCH and INPUT look the same; they differ only in what isInputActive
                // returns.
                case SHOW_SEARCH:
                    clearButton.setVisibility(GONE);
                    searchInput.setHint(R.string.universal_hint_msg);

                    break;
                case INPUT: {
                    clearButton.setVisibility(GONE);
                    searchInput.setHint(R.string.universal_hint_msg);

                    break;
                }
                case INPUT_TEXT: {
                    clearButton.setVisibility(VISIBLE);
                    // The hint is blanked while text is shown.
                    searchInput.setHint("");

                    break;
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.universal_search_panel, this);

        categoryView = findViewById(R.id.search_category);
        categoryView.setOnClickListener(categoryClickListener);

        categoryIcon = (ImageView) findViewById(R.id.icon_category);
        categoryLabel = (TextView) findViewById(R.id.tv_category);
        arrowIcon = findViewById(R.id.icon_arrow);
        verticalLine = findViewById(R.id.search_line_vertical);

        searchInput = (EditText) findViewById(R.id.search_form);
        clearButton = findViewById(R.id.clean_search_form);
        // Makes the keyboard's action key send IME_ACTION_DONE, which the editor listener below
        // treats as a submit.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchInput.setLines(1);
        searchInput.setSingleLine();
        searchInput.setHint(R.string.universal_hint_msg);
        // key handling
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean result = false;

                // Other actions return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();

                    if (searchListener != null) {
                        searchListener.onQueryChanged(searchInput.getText()
                                .toString(), true);
                    }
                    result = true;
                }

                return result;
            }
        });
        // handle & display changes
        searchInput.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch down opens the keyboard. Touch up picks INPUT or INPUT_TEXT from the
                // current text. Returning false lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setVisibilityState(searchInput.getText().length() == 0 ? VisibilityState.INPUT
                            : VisibilityState.INPUT_TEXT);
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = searchInput.getText().toString();

                // Fires for programmatic text too, so setSearchQuery and clearSearch also switch
                // state and notify the listener.
                UniversalSearchView.this
                        .setVisibilityState(text.isEmpty() ? VisibilityState.INPUT
                                : VisibilityState.INPUT_TEXT);

                if (searchListener != null) {
                    searchListener.onQueryChanged(text, false);
                }
            }
        });
        // hide keyboard when focus is lost
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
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
                // Clearing fires the watcher, which reports "" with submit false and switches to
                // INPUT, hiding the clear button. onClearClicked follows.
                searchInput.requestFocus();

                searchInput.setText("");

                if (searchListener != null) {
                    searchListener.onClearClicked();
                }

            }

        });

        setVisibilityState(VisibilityState.SHOW_SEARCH);
    }

    private String getHintString() {
        // Fills the search_hint format's placeholders with the songs, albums and artists strings,
        // in that order.
        return String.format(getContext().getString(R.string.search_hint),
                getContext().getString(R.string.songs),
                getContext().getString(R.string.albums),
                getContext().getString(R.string.artists));
    }

    public void setSearchQuery(String query) {
        hideKeyboard();

        // Reaches the listener through the text watcher as a non-submitted query.
        searchInput.setText(query);

        // Moves the caret to the end; a null or empty query skips this.
        if (!TextUtils.isEmpty(query)) {
            searchInput.setSelection(query.length());
        }
    }

    public void bindItem(SearchItem item, ImageLoader imageLoader) {
        // Each call first restores the icon, arrow and default background, so no styling from a
        // previous item is left over.
        categoryIcon.setVisibility(VISIBLE);
        arrowIcon.setVisibility(VISIBLE);
        categoryLabel.setVisibility(GONE);

        categoryView.setBackgroundColor(getContext().getResources().getColor(
                R.color.color_a08b69_opacity_20));

        if (item.getCategory() == Category.DEVICE) {
            // DEVICE items load their icon through the ImageLoader from the lookup on the item's
            // label; the vertical line is left as it is.
            imageLoader.displayImage(
                    SearchController.ResultCache.getDeviceName(item.getLabel()),
                    categoryIcon);
            arrowIcon.setBackgroundResource(R.drawable.search_icon_sort_search);
        } else if (item.getCategory() == Category.CP) {
            int source = item.getIconResource();
            categoryIcon.setImageResource(source);

            // For CP items the display name is the label, so this matches when the label equals
            // Pandora's display name.
            if (item.getDisplayName(getContext()).equals(
                    MusicService.PANDORA.getDisplayName())) {
                categoryView.setBackgroundColor(getContext().getResources()
                        .getColor(R.color.pandora_search_source_color));
            } else {
                categoryView.setBackgroundColor(SourceResources
                        .getSourceColor(getContext(),
                                item.getDisplayName(getContext())));
            }

            arrowIcon
                    .setBackgroundResource(R.drawable.search_icon_sort_search_01);
            verticalLine.setVisibility(GONE);
        } else {
            // ALL and MYPHONE reach here; setCategory chooses between the text label and the phone
            // or tablet icon.
            setCategory(item.getCategory());
            arrowIcon.setBackgroundResource(R.drawable.search_icon_sort_search);
            verticalLine.setVisibility(GONE);
        }
    }

    public void setCategory(Category category) {
        // ALL shows the text label instead of an icon. MYPHONE shows the device-type icon. CP and
        // DEVICE leave the views untouched.
        if (category == Category.ALL) {
            categoryIcon.setVisibility(View.GONE);
            categoryLabel.setVisibility(View.VISIBLE);
        } else {
            if (category == Category.MYPHONE) {
                categoryIcon.setVisibility(View.VISIBLE);
                categoryLabel.setVisibility(View.GONE);
                categoryIcon
                        .setImageResource(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.drawable.setting_list_icon_my_phone
                                : R.drawable.setting_list_icon_my_tablet);
            }
        }
    }

    public void hideArrow() {
        // INVISIBLE keeps the arrow's space in the layout. Removing the listener stops category
        // taps from reaching onCategoryClicked.
        arrowIcon.setVisibility(View.INVISIBLE);
        categoryView.setOnClickListener(null);
    }

    /**
     * Only setVisibilityState changes this; it controls the clear button, the hint and
     * isInputActive.
     */
    private enum VisibilityState {
        SHOW_SEARCH, INPUT, INPUT_TEXT;
    }
}
