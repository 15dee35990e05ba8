/*
 * The title and message go into an AlertDialog.Builder at construction; the type, button texts and
 * listener come through setters. All of these must be set before show, which reads them to add the
 * buttons and display the dialog. dismiss uses the dialog that show stored, so it works only after
 * show.
 */
package com.obtedor.hyperweonline.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A titled message; TYPE_CONFIRM adds the negative button. The positive button reports 1 to the
 * listener, the negative one 2.
 */
public class MessageDialog {

    public static final int TYPE_CONFIRM = 1;

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private DialogListener listener;
    private int type;
    private String positiveText;
    private String negativeText;

    public MessageDialog(Activity activity, String title, String message) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // Any button other than the positive one reports 2. Without TYPE_CONFIRM only
                    // the positive button exists, so only 1 can arrive.
                    listener.onButtonClick(which == DialogInterface.BUTTON_POSITIVE ? 1 : 2);
                }
            }
        };
        builder.setPositiveButton(positiveText, click);
        // type defaults to 0, so without setType(TYPE_CONFIRM) the dialog has a single button.
        if (type == TYPE_CONFIRM) {
            builder.setNegativeButton(negativeText, click);
        }
        dialog = builder.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
