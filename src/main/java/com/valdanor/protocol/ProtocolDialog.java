/*
 * Shows the consent text in a titleless dialog sized to 90% of the screen width. The dialog has a
 * scrollable body, a line of HTML-rendered protocol text with clickable links, and confirm and
 * cancel buttons. Each button first forwards its click to the listener, if one is set, and then
 * dismisses the dialog. The width is applied in onContentChanged, which runs when onCreate calls
 * setContentView.
 */
package com.valdanor.protocol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProtocolDialog extends Dialog {
    private Context context;
    private ProtocolDialogListener listener;
    private String protocolText;

    public ProtocolDialog(Context context, String protocolText) {
        super(context, R.style.dialog);
        this.context = context;
        this.protocolText = protocolText;
    }

    public interface ProtocolDialogListener {
        void onCancel(View view);
        void onConfirm(View view);
    }

    public void setListener(ProtocolDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The product is truncated toward zero, for example 1080 * 0.90 = 972.0 gives 972
            // pixels.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.90);
            window.setAttributes(params);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);
        setContentView(root);
        TextView tvContent = findViewById(R.id.main_center_content);
        // Lets this TextView scroll its own text when it is taller than the view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView urlText = findViewById(R.id.main_urltext);
        // Html.fromHtml treats the "\n" as plain whitespace, so the prefix and protocolText share
        // a line unless the text adds its own break tags. Any anchor tags in protocolText become
        // links that the next line makes tappable.
        urlText.setText(Html.fromHtml("请您阅读并同意：\n" + protocolText));
        urlText.setMovementMethod(LinkMovementMethod.getInstance());
        Button mOkButton = findViewById(R.id.main_base_okBtn);
        Button mCloseButton = findViewById(R.id.main_base_cancelBtn);

        // The null checks let a layout omit either button; the missing choice then cannot be made
        // from the dialog.
        if (mOkButton != null) {
            mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(v);
                    }
                    // Dismisses even without a listener, so the dialog always closes on a tap.
                    dismiss();
                }
            });
        }
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel(v);
                    }
                    dismiss();
                }
            });
        }
    }
}
