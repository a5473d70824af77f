/*
 * Configures a StartView as a clickable five-star rating bar, using star_t and star_f as the
 * selected and unselected images.
 */
package com.lc.user.express.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.fenrilio.helper.view.StartView;

public class StarView extends StartView {

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isClick() {
        return true;
    }

    @Override
    protected int max() {
        return 5;
    }

    @Override
    protected int selectYes() {
        return R.mipmap.star_t;
    }

    @Override
    protected int selectNo() {
        return R.mipmap.star_f;
    }

    @Override
    protected View getView(View view) {
        // Each star gets a square 36-unit size and a 10-unit right margin, both converted through
        // getWidthHeight so they scale with the screen. The passed view is changed in place and
        // returned.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppContext.ScaleScreenHelper.getWidthHeight(36), AppContext.ScaleScreenHelper.getWidthHeight(36));
        layoutParams.rightMargin = AppContext.ScaleScreenHelper.getWidthHeight(10);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
