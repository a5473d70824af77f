/*
 * Confirmation dialog that shows a message with a cancel button and a confirm button, both in the
 * same grey; subclasses supply onYesClick.
 */
package com.lc.user.express.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lc.user.express.R;

public abstract class AffirmDialog extends AppDialog {

    private TextView text;

    public AffirmDialog(Context context, String message, String no, String ok, int theme) {

        super(context, theme);
        addContent(R.layout.dialog_content_alert);

        text = (TextView) findViewById(R.id.alert_text);
        text.setText(message);

        addButton(new AppDialog.Button(no, "#5f5f5f") {

            @Override
            public void onClick() {
                dismiss();
            }
        }, new AppDialog.Button(ok, "#5f5f5f") {

            @Override
            public void onClick() {
                // onYesClick runs before dismiss, so the subclass handles the confirm while the
                // dialog is still open.
                onYesClick();
                dismiss();
            }
        });
    }

    protected abstract void onYesClick();
}
