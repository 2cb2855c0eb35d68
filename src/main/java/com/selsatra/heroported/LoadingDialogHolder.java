/*
 * Shows a message dialog over an activity as soon as it is constructed, and lets any thread
 * dismiss it later.
 */
package com.selsatra.heroported;

import android.app.Activity;
import android.app.AlertDialog;

public final class LoadingDialogHolder {
    private Activity activity;
    private ProgressAlertDialog dialog;

    /**
     * Creates and shows the dialog immediately, so this constructor has to run on the activity's
     * UI thread.
     */
    public LoadingDialogHolder(Activity activity, String tip) {
        this.activity = activity;
        this.dialog = new ProgressAlertDialog();
        this.dialog.setMessage(tip);
        this.dialog.show();
    }

    /**
     * Posts the dismissal to the UI thread; setting dialog to null there makes any later call do
     * nothing.
     */
    public final void dismiss() {
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                }
            });
        }

    }

    /**
     * Declared as an inner class so its constructor can pass the outer activity to AlertDialog.
     */
    public class ProgressAlertDialog extends AlertDialog {
        protected ProgressAlertDialog() {
            super(activity);
        }
    }
}
