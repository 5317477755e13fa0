package com.samsung.roomspeaker.speaker.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.dialog.template.ButtonClickListener;
import com.samsung.roomspeaker.dialog.template.ButtonPosition;
import com.samsung.roomspeaker.dialog.template.DialogBuilder;
import com.samsung.roomspeaker.dialog.template.TemplateDialog;
import com.samsung.roomspeaker3.R;

/**
 * This class will be used for Deleting Equalizer
 *
 */
public class DeleteEqualizerDialog extends TemplateDialog {

    /**
     * equalizerName goes to the listener on delete, while displayName is only shown in the body.
     */
    String equalizerName;
    String displayName;
    DeleteListener listener;

    /**
     * Parametrized Constructor of {@link DeleteEqualizerDialog}.
     *
     * @param context        used to pass the Context through which the {@link DeleteEqualizerDialog} will gets inflated.
     * @param displayName    used to display the Equalizer name in DeleteEqualizerDialog.
     * @param equalizerName  passed to the listener when the deletion is confirmed.
     * @param listener       used to pass the callback implementation class object to be called when user clicks on the yes button.
     */
    public DeleteEqualizerDialog(Context context, String displayName, String equalizerName, DeleteListener listener) {
        super(context);

        this.displayName = displayName;
        this.equalizerName = equalizerName;
        // A null listener makes Yes just close the dialog.
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DialogBuilder(getContext())
                .setTitle(R.string.delete)
                .setContentView(createBodyView())
                .setButton(R.string.no, ButtonPosition.FIRST)
                .setButton(R.string.yes, ButtonPosition.SECOND)
                .setDialog(this)
                .setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, ButtonPosition position) {

                        switch (position) {
                            case FIRST:
                                // No cancels, Yes reports equalizerName. Either way the dialog is
                                // then dismissed.
                                cancel();
                                break;

                            case SECOND:
                                if (listener != null) {
                                    listener.onDelete(equalizerName);
                                }
                                break;
                        }

                        dialog.dismiss();
                    }
                }).createView());
    }

    private View createBodyView() {
        ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.delete_eq_body, null);

        // This local TextView hides the equalizerName field within this method.
        TextView equalizerName = (TextView) view.findViewById(R.id.eq_delete_name);

        // The label is R.string.equalizer, then " : ", then displayName.
        equalizerName.setText(getContext().getString(R.string.equalizer) + " : " + displayName);
        return view;
    }


    /**
     * Prototype for the callback which should be implemented in the implementation class of the {@link DeleteEqualizerDialog}.
     *Method will have call back implemented when user clicks yes to delete equalizer
     */
    public static interface DeleteListener {

        /**
         * Method will contain the common implementation which will gets executed after delete of equalizer.
         *
         * @param name  the equalizer name given to the dialog.
         */
        public void onDelete(String name);
    }
}
