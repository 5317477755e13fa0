package com.samsung.roomspeaker.dialog.template;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker3.R;

/**
 * An instance of {@link android.app.Dialog} which use ListView and content area
 * in its structure along with header and buttons.
 */
public class TemplateDialog extends BaseDialog {

    /**
     * Kept so volume keys can be forwarded to the hosting activity.
     */
    private Context context;

    /**
     * To avoid dialog show instantiate it only with specified builder
     *
     * @param context Current context to show dialog on
     */
    protected TemplateDialog(Context context) {
        // Protected so dialogs come from TemplateDialogBuilder. The background is set before any
        // content view is attached.
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
    }

    /**
     * Buttons access
     *
     * @param position Position which identifies specific button
     * @return Button on specified position
     */
    public Button getButton(ButtonPosition position) {
        // Returns null when the layout lacks that button, for example THIRD in the one- or
        // two-button layout, or before the content view is set.
        Button button;
        switch (position) {
            case FIRST:
                button = (Button) findViewById(R.id.btn_first);
                break;
            case SECOND:
                button = (Button) findViewById(R.id.btn_second);
                break;
            case THIRD:
                button = (Button) findViewById(R.id.btn_third);
                break;
            default:
                button = null;
                break;
        }
        return button;
    }

    /**
     * Volume keys never reach the dialog's default handling. Both down and up are reported as
     * handled, and every other key goes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean handled = false;
        int keycode = event.getKeyCode();
        int action = event.getAction();

        if ((keycode == KeyEvent.KEYCODE_VOLUME_UP) || (keycode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Only MainActivity and BaseSettingsActivity receive the forwarded key. Any other
                // context gets nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).dispatchKeyEvent(event);
                } else if (context instanceof BaseSettingsActivity) {
                    ((BaseSettingsActivity) context).dispatchKeyEvent(event);
                }
                // Dismisses on every volume key down, whether or not the key was forwarded.
                dismiss();
            } else if (action == KeyEvent.ACTION_UP) {
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Wraps a DialogBuilder and adds the cancelable flag, which defaults to true. A shared
     * DialogBuilder keeps its parameters across dialogs until reset.
     */
    public static final class TemplateDialogBuilder {

        private DialogBuilder dialogBuilder;
        private boolean cancelable = true;

        public TemplateDialogBuilder(Context context) {
            dialogBuilder = new DialogBuilder(context);
        }

        /**
         * Instead of {@link TemplateDialogBuilder(Context)} use this
         * constructor to reuse {@link DialogBuilder} instance,
         * but don't forget do discard it for correct garbage collection.
         *
         * @param dialogBuilder to use
         */
        public TemplateDialogBuilder(DialogBuilder dialogBuilder) {
            // Settings already in the shared builder carry into the next dialog unless reset is
            // called between uses.
            this.dialogBuilder = dialogBuilder;
        }

        /**
         * If dialog required to not cancellable then set this.
         *
         * @param cancelable To make dialog cancelable
         * @return This builder object
         */
        public TemplateDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Append {@link DialogBuilder#setTitle(int)} functionality
         *
         * @see {@link DialogBuilder#setTitle(int)}
         */
        public TemplateDialogBuilder setTitle(int titleResId) {
            dialogBuilder.setTitle(titleResId);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setTitle(String)} functionality
         *
         * @see {@link DialogBuilder#setTitle(String)}
         */
        public TemplateDialogBuilder setTitle(String title) {
            dialogBuilder.setTitle(title);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setSingleLine(boolean)} functionality
         *
         * @see {@link DialogBuilder#setSingleLine(boolean)}
         */
        public DialogBuilder setSingleLine(boolean singleLine) {
            // Returns the wrapped DialogBuilder, so calls chained after this one go to it and no
            // longer reach setCancelable or create.
            return dialogBuilder.setSingleLine(singleLine);
        }

        /**
         * Append {@link DialogBuilder#setHeaderView(android.view.View)} functionality
         *
         * @see {@link DialogBuilder#setHeaderView(android.view.View)}
         */
        public TemplateDialogBuilder setHeaderView(View headerView) {
            dialogBuilder.setHeaderView(headerView);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setMessage(int)} functionality
         *
         * @see {@link DialogBuilder#setMessage(int)}
         */
        public TemplateDialogBuilder setMessage(int messageResId) {
            dialogBuilder.setMessage(messageResId);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setMessage(String)} functionality
         *
         * @see {@link DialogBuilder#setMessage(String)}
         */
        public TemplateDialogBuilder setMessage(String message) {
            dialogBuilder.setMessage(message);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setContentView(android.view.View)} functionality
         *
         * @see {@link DialogBuilder#setContentView(android.view.View)}
         */
        public TemplateDialogBuilder setContentView(View contentView) {
            dialogBuilder.setContentView(contentView);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setAdapter(android.widget.ListAdapter)} functionality
         *
         * @see {@link DialogBuilder#setAdapter(android.widget.ListAdapter)}
         */
        public TemplateDialogBuilder setAdapter(ListAdapter adapter) {
            dialogBuilder.setAdapter(adapter);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setItemClickListener(ItemClickListener)} functionality
         *
         * @see {@link DialogBuilder#setItemClickListener(ItemClickListener)}
         */
        public TemplateDialogBuilder setItemClickListener(ItemClickListener itemListener) {
            dialogBuilder.setItemClickListener(itemListener);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setEmptyMessage(int)} functionality
         *
         * @see {@link DialogBuilder#setEmptyMessage(int)}
         */
        public TemplateDialogBuilder setEmptyMessage(int emptyMessageResId) {
            dialogBuilder.setEmptyMessage(emptyMessageResId);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setEmptyMessage(String)} functionality
         *
         * @see {@link DialogBuilder#setEmptyMessage(String)}
         */
        public TemplateDialogBuilder setEmptyMessage(String emptyMessage) {
            dialogBuilder.setEmptyMessage(emptyMessage);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setButton(int, ButtonPosition)} functionality
         *
         * @see {@link DialogBuilder#setButton(int, ButtonPosition)}
         */
        public TemplateDialogBuilder setButton(int textResId, ButtonPosition building) {
            dialogBuilder.setButton(textResId, building);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setButton(String, ButtonPosition)} functionality
         *
         * @see {@link DialogBuilder#setButton(String, ButtonPosition)}
         */
        public TemplateDialogBuilder setButton(String text, ButtonPosition building) {
            dialogBuilder.setButton(text, building);
            return this;
        }

        /**
         * Append {@link DialogBuilder#setButtonClickListener(ButtonClickListener)} functionality
         *
         * @see {@link DialogBuilder#setButtonClickListener(ButtonClickListener)}
         */
        public TemplateDialogBuilder setButtonClickListener(ButtonClickListener listener) {
            dialogBuilder.setButtonClickListener(listener);
            return this;
        }

        /**
         * Resets builder to prepare one for future use.
         */
        public void reset() {
            // Clears the wrapped builder's parameters, including the stored dialog, and sets
            // cancelable back to true.
            dialogBuilder.reset();
            cancelable = true;
        }

        /**
         * Creates instance of an dialog without opens it
         *
         * @return Ready for show dialog
         */
        public TemplateDialog create() {
            // setDialog must run before createView because the click wrappers capture the dialog
            // while the view is built. This also replaces any dialog stored by an earlier create
            // on a reused builder.
            TemplateDialog dialog = new TemplateDialog(dialogBuilder.getContext());
            dialog.setCancelable(cancelable);
            dialogBuilder.setDialog(dialog);
            dialog.setContentView(dialogBuilder.createView());
            return dialog;
        }

        /**
         * Same as create, but also shows the dialog. The shown dialog is returned so callers can
         * dismiss it or query its buttons.
         */
        public TemplateDialog createAndShow() {
            TemplateDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
