package com.samsung.roomspeaker.dialog.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker3.R;

/**
 * Collects dialog parameters and builds the template view from them. Parameters stay set across
 * createView calls until reset, so a reused builder carries earlier settings into the next view.
 */
@SuppressLint("InflateParams")
public final class DialogBuilder {

    private static final int DEFAULT_FLAG = 1;
    private static final int MAX_BUTTONS = 3;
    private LayoutInflater inflater;

    private Params params;

    private Context context;

    public DialogBuilder(Context context) {
        this.context = context;
        params = new Params();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Setter for the title
     *
     * @param titleResId Title resource identifier
     * @return This builder object
     */
    public DialogBuilder setTitle(int titleResId) {
        // The resource is resolved now with the builder's context, not when the view is built.
        return setTitle(ResourceUtils.getString(context, titleResId));
    }

    /**
     * Setter for the title
     *
     * @param title Title text
     * @return This builder object
     */
    public DialogBuilder setTitle(String title) {
        params.title = title;
        return this;
    }

    /**
     * Setter for the subtitle
     *
     * @param titleResId SubTitle resource identifier
     * @return This builder object
     */
    public DialogBuilder setSubTitle(int titleResId) {
        return setSubTitle(ResourceUtils.getString(context, titleResId));
    }

    /**
     * Setter for the subtitle
     *
     * @param title SubTitle text
     * @return This builder object
     */
    public DialogBuilder setSubTitle(String title) {
        params.subTitle = title;
        return this;
    }

    /**
     * Setter for the multiline text property
     *
     * @param singleLine Whether text set to the header have to be single line
     * @return This builder object
     */
    public DialogBuilder setSingleLine(boolean singleLine) {
        params.singleLine = singleLine;
        return this;
    }

    /**
     * Setter for the header panel (if your header panel mustn't be default).
     *
     * @param headerView View of the header
     * @return This builder object
     */
    public DialogBuilder setHeaderView(View headerView) {
        params.headerView = headerView;
        return this;
    }

    /**
     * Setter for the message to show
     *
     * @param messageResId Message as a resource identifier
     * @return This builder object
     */
    public DialogBuilder setMessage(int messageResId) {
        return setMessage(ResourceUtils.getString(context, messageResId));
    }

    /**
     * Setter for the message to show
     *
     * @param message Message text
     * @return This builder object
     */
    public DialogBuilder setMessage(String message) {
        params.message = message;
        return this;
    }

    /**
     * Content view for the dialog if you don't want to use default
     *
     * @param contentView CustomContentView
     * @return This builder object
     */
    public DialogBuilder setContentView(View contentView) {
        params.contentView = contentView;
        return this;
    }

    /**
     * Container of the items to show
     *
     * @param adapter Adapter to set to list view
     * @return This builder object
     */
    public DialogBuilder setAdapter(ListAdapter adapter) {
        params.adapter = adapter;
        return this;
    }

    /**
     * Item listener for list items
     *
     * @param itemListener Listener to set to a list view
     * @return This builder object
     */
    public DialogBuilder setItemClickListener(ItemClickListener itemListener) {
        params.itemListener = itemListener;
        return this;
    }

    /**
     * Empty message for list adapter
     *
     * @param emptyMessageResId Message as a resource identifier
     * @return This builder object
     */
    public DialogBuilder setEmptyMessage(int emptyMessageResId) {
        return setEmptyMessage(ResourceUtils.getString(context, emptyMessageResId));
    }

    /**
     * Empty message for list adapter
     *
     * @param emptyMessage Message as a String
     * @return This builder object
     */
    public DialogBuilder setEmptyMessage(String emptyMessage) {
        params.emptyMessage = emptyMessage;
        return this;
    }

    /**
     * Setter for the button
     *
     * @param textResId Button text as resource identifier
     * @param building  Position of the {@link Button} to set the text for
     * @return This builder object
     */
    public DialogBuilder setButton(int textResId, ButtonPosition building) {
        return setButton(ResourceUtils.getString(context, textResId), building);
    }

    /**
     * Setter for the button
     *
     * @param text     Button text
     * @param building Position of the {@link Button} to set the text for
     * @return This builder object
     */
    public DialogBuilder setButton(String text, ButtonPosition building) {
        // Button texts decide the layout. A non-empty THIRD text gives three buttons, otherwise a
        // non-empty SECOND text gives two, otherwise one. A null position makes the switch throw
        // NullPointerException.
        switch (building) {
            case FIRST:
                params.firstButtonText = text;
                break;
            case SECOND:
                params.secondButtonText = text;
                break;
            case THIRD:
                params.thirdButtonText = text;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Listener for button click
     *
     * @param listener Listener to the button click
     * @return This builder object
     */
    public DialogBuilder setButtonClickListener(ButtonClickListener listener) {
        params.buttonListener = listener;
        return this;
    }

    /**
     * Dialog passed to the button and item click listeners.
     *
     * @param dialog Dialog
     * @return This builder object
     */
    public DialogBuilder setDialog(DialogInterface dialog) {
        // Must be set before createView. The click wrappers capture this value when the view is
        // built, and while it is null every button and item click is ignored.
        params.dialog = dialog;
        return this;
    }

    /**
     * @return Context provided on initialization of this builder
     */
    public Context getContext() {
        return context;
    }

    /**
     * Resets builder
     */
    public void reset() {
        // Clears every parameter, including the dialog, and restores singleLine to true.
        params.reset();
    }

    /**
     * Initializes instance of the view using all collected parameters
     *
     * @return View to show
     */
    public View createView() {
        // Each call inflates a fresh tree and fills the header, content and buttons panels in that
        // order. A header or content view passed in is added as is, so if it already has a parent,
        // addView throws IllegalStateException.
        View mainView = inflater.inflate(R.layout.dialog_template, null);

        addHeader(inflater, mainView);
        addContent(inflater, mainView);
        addButtons(inflater, mainView);

        return mainView;
    }

    private void addHeader(LayoutInflater inflater, View mainView) {
        ViewGroup headerPanel = (ViewGroup) mainView.findViewById(R.id.header_panel);
        // A custom header replaces the default one entirely. Title, subTitle and singleLine are
        // not used then.
        if (params.headerView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            headerPanel.addView(params.headerView, lp);
        } else {
            LinearLayout defaultHeaderView = (LinearLayout) inflater
                    .inflate(R.layout.dialog_template_default_header, null);

            TextView title = (TextView) defaultHeaderView.findViewById(R.id.dialog_title);
            title.setText(CommonUtils.toStringSafe((CharSequence) params.title));
            title.setSingleLine(params.singleLine);

            TextView subtitle = (TextView) defaultHeaderView.findViewById(R.id.dialog_title_sub);

            // The subtitle is made visible only for non-null, non-empty text. Otherwise its
            // visibility stays as the layout defines it.
            if (params.subTitle != null && !params.subTitle.equalsIgnoreCase("")) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(CommonUtils.toStringSafe((CharSequence) params.subTitle));
                subtitle.setSingleLine(params.singleLine);
            }

            // setLines(3) fixes both the minimum and the maximum at 3, and setMinLines(1) then
            // lowers the minimum. The title therefore takes 1 to 3 lines and the subtitle exactly
            // one, and both are ellipsized at the end.
            if (!params.singleLine) {
                title.setLines(3);
                title.setMinLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                subtitle.setLines(1);
                subtitle.setMinLines(1);
                subtitle.setEllipsize(TextUtils.TruncateAt.END);
            }

            headerPanel.addView(defaultHeaderView);
        }
    }

    private void addContent(LayoutInflater inflater, View mainView) {
        ViewGroup contentPanel = (ViewGroup) mainView.findViewById(R.id.content_panel);

        // Precedence: a custom content view, then the adapter list, then the plain message. Only
        // one of them is shown.
        if (params.contentView != null) {
            contentPanel.addView(params.contentView);
        } else if (params.adapter != null) {
            contentPanel.addView(createListView());
        } else {
            // Inflating against the panel without attaching gives the view the panel's layout
            // params. It is then added explicitly.
            TextView textView = (TextView) inflater.inflate(
                    R.layout.dialog_template_default_body, contentPanel, false);
            textView.setText(CommonUtils.toStringSafe((CharSequence) params.message));
            contentPanel.addView(textView);
        }
    }

    /**
     * Wraps the list with an empty view that shows emptyMessage when the adapter has no items. The
     * click wrapper captures the dialog as it is set at this moment.
     */
    private ViewGroup createListView() {
        ViewGroup listViewWrapper = (ViewGroup) View.inflate(context,
                R.layout.dialog_template_list_body, null);
        ListView listView = (ListView) listViewWrapper.findViewById(R.id.content_list_view);
        TextView emptyListMessage = (TextView) listViewWrapper.findViewById(R.id.empty_list_message);
        emptyListMessage.setText(CommonUtils.toStringSafe((CharSequence) params.emptyMessage));
        listView.setEmptyView(emptyListMessage);
        listView.setOnItemClickListener(new ItemClickWrapper(params.dialog, params.itemListener));
        listView.setAdapter(params.adapter);

        int listHeight;
        // Up to four items the list wraps its content. From five items on it is capped at the
        // dimen_241dp height and scrolls. The count is read only here, so items added later do not
        // change the height.
        if (params.adapter.getCount() == 0) {
            listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (params.adapter.getCount() <= 4) {
            listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            listHeight = ResourceUtils.getDimensionInt(context, R.dimen.dimen_241dp);
        }

        listViewWrapper.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        return listViewWrapper;
    }

    /**
     * A non-empty third text selects the three-button layout even when the first or second text is
     * empty, and those buttons are still bound. With no text at all, one button labelled with
     * R.string.ok is shown.
     */
    private void addButtons(LayoutInflater inflater, View mainView) {
        // One wrapper serves all buttons and tells them apart by view id.
        ButtonClickWrapper buttonListener = new ButtonClickWrapper(params.dialog, params.buttonListener);

        ViewGroup buttonsPanel = (ViewGroup) mainView.findViewById(R.id.buttons_panel);
        if (!TextUtils.isEmpty(params.thirdButtonText)) {
            View buttonsView = inflater.inflate(R.layout.dialog_template_three_buttons, buttonsPanel, true);
            bindButton(findButton(buttonsView, R.id.btn_third), params.thirdButtonText, buttonListener);
            bindButton(findButton(buttonsView, R.id.btn_second), params.secondButtonText, buttonListener);
            bindButton(findButton(buttonsView, R.id.btn_first), params.firstButtonText, buttonListener);
        } else if (!TextUtils.isEmpty(params.secondButtonText)) {
            View buttonsView = inflater.inflate(R.layout.dialog_template_two_buttons, buttonsPanel, true);
            bindButton(findButton(buttonsView, R.id.btn_second), params.secondButtonText, buttonListener);
            bindButton(findButton(buttonsView, R.id.btn_first), params.firstButtonText, buttonListener);
        } else {
            String buttonText = params.firstButtonText;
            if (TextUtils.isEmpty(params.firstButtonText)) {
                buttonText = ResourceUtils.getString(context, R.string.ok);
            }
            View buttonsView = inflater.inflate(R.layout.dialog_template_one_button, buttonsPanel, true);
            bindButton(findButton(buttonsView, R.id.btn_first), buttonText, buttonListener);
        }
    }

    /**
     * @param root   Root of the buttons holder view
     * @param btnRes Button resource identifier
     * @return {@link Button} or null if it was not found
     */
    private Button findButton(View root, int btnRes) {
        return (Button) root.findViewById(btnRes);
    }

    /**
     * Binds a button to a specified listener
     *
     * @param btn      Button to bind
     * @param text     Button text
     * @param listener Listener for a click
     */
    private void bindButton(Button btn, String text, View.OnClickListener listener) {
        // A layout without the requested id leaves that position silently unbound.
        if (btn != null) {
            btn.setText(CommonUtils.toStringSafe((CharSequence) text));
            btn.setOnClickListener(listener);
        }
    }

    /**
     * Holds everything the builder collected. singleLine starts as true, matching reset().
     */
    private static final class Params {

        DialogInterface dialog;
        String title;
        String subTitle;
        String message;
        View contentView;
        View headerView;
        String firstButtonText;
        String secondButtonText;
        String thirdButtonText;
        ButtonClickListener buttonListener;
        ItemClickListener itemListener;
        ListAdapter adapter;
        String emptyMessage;
        boolean singleLine = true;

        public void reset() {
            dialog = null;
            title = null;
            subTitle = null;
            singleLine = true;
            message = null;
            contentView = null;
            headerView = null;
            firstButtonText = null;
            secondButtonText = null;
            thirdButtonText = null;
            buttonListener = null;
            itemListener = null;
            adapter = null;
            emptyMessage = null;
        }
    }

    /**
     * With no listener, any button dismisses the dialog. With a listener, the listener decides and
     * must dismiss the dialog itself. Clicks do nothing when the dialog is null, and unknown ids
     * are ignored.
     */
    private static final class ButtonClickWrapper implements View.OnClickListener {

        final DialogInterface dialog;
        final ButtonClickListener buttonListener;

        private ButtonClickWrapper(DialogInterface dialog, ButtonClickListener buttonListener) {
            this.dialog = dialog;
            this.buttonListener = buttonListener;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                if (buttonListener == null) {
                    dialog.dismiss();
                } else {
                    int id = v.getId();
                    if (id == R.id.btn_first) {
                        buttonListener.onClick(dialog, ButtonPosition.FIRST);
                    } else if (id == R.id.btn_second) {
                        buttonListener.onClick(dialog, ButtonPosition.SECOND);
                    } else if (id == R.id.btn_third) {
                        buttonListener.onClick(dialog, ButtonPosition.THIRD);
                    }
                }
            }
        }
    }

    /**
     * Passes only the position on. The clicked view and row id are dropped, and the dialog is not
     * dismissed here.
     */
    private static final class ItemClickWrapper implements AdapterView.OnItemClickListener {

        final DialogInterface dialog;
        final ItemClickListener itemListener;

        private ItemClickWrapper(DialogInterface dialog, ItemClickListener itemListener) {
            this.dialog = dialog;
            this.itemListener = itemListener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both the dialog and the listener must be set, otherwise the click is ignored.
            if (dialog != null && itemListener != null) {
                itemListener.onClick(dialog, parent, position);
            }
        }
    }
}
