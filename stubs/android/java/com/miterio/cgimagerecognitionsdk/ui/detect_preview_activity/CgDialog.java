// Stand-in for the recognition SDK's dialog body: a message and an OK button that closes the
// dialog and then runs the given action.
package com.miterio.cgimagerecognitionsdk.ui.detect_preview_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterio.cgimagerecognitionsdk.R;

public class CgDialog extends LinearLayout {
    private final TextView message;
    private final Button ok;

    public CgDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        ok = new Button(context);
        ok.setText(R.string.cg_ok);
        addView(message);
        addView(ok);
    }

    public void setMessage(String text) {message.setText(text);}

    public void setMessageColor(int color) {message.setTextColor(color);}

    public void setDialogBackgroundColor(int color) {setBackgroundColor(color);}

    public void setOkButtonTextColor(int color) {ok.setTextColor(color);}

    public void setClickListener(AlertDialog dialog, Runnable action) {
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            action.run();
        });
    }
}
