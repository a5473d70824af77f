/*
 * Dialog for typing a number, with a title, a label, and cancel and confirm buttons. A text
 * watcher caps the value at max, which is 10000 unless setMaxValue changes it; the setters only
 * change the shown texts, hint, length limit and enabled state. Cancel dismisses the dialog.
 * Confirm passes the trimmed text to the DialogOnClickListener and leaves the dialog open, so
 * closing it is up to the listener.
 */
package com.lc.user.express.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;

import java.math.BigDecimal;

public class InPutDialog extends Dialog implements View.OnClickListener {
    private DialogOnClickListener listener;
    private TextView tv_title, tv_input_key, tv_no, tv_ok;
    private EditText et_input;
    /**
     * Upper bound used by the text watcher; it is read on each edit.
     */
    private int max = 10000;

    public InPutDialog(Context context) {
        super(context, R.style.dialog1);
        setContentView(R.layout.dialog_input);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) getWindow().getDecorView());
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_input_key = (TextView) findViewById(R.id.tv_input_key);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text above max is replaced by max: with the default, typing 12000 becomes
                // "10000", and so does a number of any length. That setText fires this watcher
                // again, which passes because the value now equals max. The field takes digits
                // only; other text makes BigDecimal throw.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (new BigDecimal(s.toString()).compareTo(BigDecimal.valueOf(max)) > 0) {
                        et_input.setText(String.valueOf(max));
                    }
                }

            }
        });

    }

    public void setDialogOnClickListener(DialogOnClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setInputKey(String str) {
        tv_input_key.setText(str);
    }

    public void setYes(String str) {
        tv_ok.setText(str);
    }

    public void setNo(String str) {
        tv_no.setText(str);
    }

    public void setText(CharSequence str) {
        // Setting text runs the watcher, so a value above max is replaced by max at once.
        et_input.setText(str);
    }

    public void setHint(CharSequence str) {
        et_input.setHint(str);
    }

    /**
     * Only later edits are checked against the new max; text already in the field is left as it
     * is. For example, 9000 stays after setMaxValue(5000) until the next change.
     */
    public void setMaxValue(int max) {
        this.max = max;
    }

    public void setMaxLength(int length) {
        // Replaces any filters already on the field with a single length filter, so calling it
        // twice keeps only the last length.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setButtonEnabled(boolean isEnable) {
        tv_ok.setEnabled(isEnable);
    }

    /**
     * Returns the clickable flag. setButtonEnabled changes the enabled state, not this flag.
     */
    public boolean getButtonClickable() {
        return tv_ok.isClickable();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_no:
                dismiss();
                break;
            // An empty or whitespace-only field reaches the listener as an empty string.
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onYes(et_input.getText().toString().trim());
                }
                break;
        }
    }

    public interface DialogOnClickListener {
        void onYes(String input);
    }
}
