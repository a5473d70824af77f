/*
 * Dialog built on a fixed frame layout. The constructor finds its content and button containers,
 * addContent inflates into the first, and addButton appends equal-width text buttons to the
 * second. Each of the three steps ends by running the scaler over the whole window, so newly added
 * views are scaled too.
 */
package com.lc.user.express.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;

/**
 * Dialog frame: a content area filled by addContent and a row of text buttons below it.
 */
public class AppDialog extends Dialog {

    private FrameLayout contentView;
    private LinearLayout buttonsView;

    public AppDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_app);
        contentView = (FrameLayout) findViewById(R.id.app_dialog_content);
        buttonsView = (LinearLayout) findViewById(R.id.app_dialog_buttons);
        scale();
    }

    public void addContent(int layoutResId) {
        // With attachToRoot true the inflated views go into the content frame; several calls stack
        // them in the same frame.
        LayoutInflater.from(getContext()).inflate(layoutResId, contentView, true);
        scale();
    }

    /**
     * Buttons side by side in the given order, split by thin lines.
     */
    public void addButton(final Button... buttons) {
        for (final Button button : buttons) {
            // A divider goes before every button but the first in the row, counting earlier calls
            // too, so n buttons get n-1 dividers.
            if (buttonsView.getChildCount() > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(0xFFDDDDDD);
                buttonsView.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView tv = new TextView(getContext());
            tv.setText(button.text);
            // An unparseable colour string makes Color.parseColor throw.
            tv.setTextColor(Color.parseColor(button.textColor));
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 32);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick();
                }
            });
            // Zero width with weight 1 gives every button the same share of the row.
            buttonsView.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        scale();
    }

    // Sizes are in design px; views already scaled are left alone.
    private void scale() {
        AppContext.ScaleScreenHelper.loadView((ViewGroup) getWindow().getDecorView());
    }

    /**
     * Subclasses supply onClick; a click does not close the dialog, so onClick must dismiss it
     * when needed.
     */
    public static abstract class Button {
        private final String text;
        private final String textColor;

        /**
         * textColor as "#rrggbb".
         */
        public Button(String text, String textColor) {
            this.text = text;
            this.textColor = textColor;
        }

        public abstract void onClick();
    }
}
