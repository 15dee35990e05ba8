/*
 * Wraps a ProgressDialog the user cannot cancel, so it stays until dismiss is called; each show
 * replaces its message.
 */
package com.obtedor.hyperweonline.Util;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
    }

    public void show(String text) {
        dialog.setMessage(text);
        dialog.show();
    }

    public void dismiss(String text) {
        dialog.dismiss();
    }
}
