/*
 * Gates the app on a stored consent flag. check() reads a boolean from the "ProtocolSP"
 * preferences and, if it is missing or false, shows a ProtocolDialog that cannot be dismissed by
 * back key or outside touch. Otherwise it reports acceptance to the callback at once. The dialog's
 * buttons call back into the listener here, which reports the choice and records it.
 */
package com.valdanor.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * 协议检查器。
 */

public class ProtocolChecker {
    private Context context;
    private String protocolText;
    private SharedPreferences preferences;
    private ProtocolCallback callback;


    public interface ProtocolCallback {
        void onResult(boolean isAccepted);
    }

    public ProtocolChecker(Context context, String protocolText, ProtocolCallback callback) {
        this.context = context;
        this.protocolText = protocolText;
        preferences = context.getSharedPreferences("ProtocolSP", Context.MODE_PRIVATE);
        this.callback = callback;
    }

    private boolean isProtocolAccepted() {
        // Defaults to false, so a fresh install or cleared app data always leads to the dialog.
        return preferences.getBoolean("protocol", false);
    }

    private void saveProtocolState(boolean state) {
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
        // later check() in the same process already sees it.
        preferences.edit().putBoolean("protocol", state).apply();
    }

    private void showDialog(Context mContext) {
        ProtocolDialog protocolDialog = new ProtocolDialog(mContext, protocolText);
        // Neither touches outside the dialog nor the back key close it.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setCancelable(false);
        protocolDialog.setListener(new ProtocolDialog.ProtocolDialogListener() {
            @Override
            public void onCancel(View view) {
                if (callback != null) {
                    callback.onResult(false);
                }
                // A decline is stored as false, and check() skips the dialog only on true, so the
                // dialog appears again on the next check().
                saveProtocolState(false);
            }

            @Override
            public void onConfirm(View view) {
                if (callback != null) {
                    callback.onResult(true);
                    saveProtocolState(true);
                }
            }
        });
        protocolDialog.show();
    }

    /**
     * Call this each time consent is needed; the callback fires synchronously when consent is
     * already stored, otherwise only after a button tap.
     */
    public void check() {
        if (!isProtocolAccepted()) {
            showDialog(context);
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }
}
