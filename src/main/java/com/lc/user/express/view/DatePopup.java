/*
 * Builds a popup of three linked wheels whose lists are rebuilt on each change: moving the day
 * refills the hours, and moving or refilling the hours refills the minutes. The label lists are
 * fields shared with the adapters, which hold the same list objects. The OK handler reads the
 * chosen labels from those lists by wheel index. Tapping the background or cancel only dismisses
 * the popup, without reporting anything.
 */
package com.lc.user.express.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.view.wheel.OnWheelChangedListener;
import com.lc.user.express.view.wheel.WheelAdapter;
import com.lc.user.express.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks the order time on three wheels: day (今天/明天/后天), hour ("立即用车" first on today, then
 * "08点" style labels; today only the hours after the current one) and minute ("00分".."50分").
 * 确定 reports (day label, hour label, minute label, day offset).
 */
public class DatePopup extends PopupWindow {

    public interface OnClickOk {
        /**
         * minute is an empty string when NOW is the chosen hour.
         */
        void onClickOk(String strDate, String hour, String minute, int count);
    }

    private static final String NOW = "立即用车";

    private final List<String> mDays = Arrays.asList("今天", "明天", "后天");
    private final List<String> mHours = new ArrayList<>();
    private final List<String> mMinutes = new ArrayList<>();
    private final WheelView wv_day, wv_hour, wv_minute;
    private OnClickOk onClickOk;

    public DatePopup(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_date, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) view);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // A transparent background, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        wv_day = (WheelView) view.findViewById(R.id.wv_day);
        wv_hour = (WheelView) view.findViewById(R.id.wv_hour);
        wv_minute = (WheelView) view.findViewById(R.id.wv_minute);
        wv_day.setAdapter(new LabelAdapter(mDays));
        wv_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillHours();
            }
        });
        wv_hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillMinutes();
            }
        });
        // Fills the hours and minutes once for the day wheel's current item before the popup is
        // shown, so OK never reads empty hour labels.
        fillHours();

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // A tap on the root view outside the wheels dismisses without reporting.
        view.setOnClickListener(close);
        view.findViewById(R.id.tv_date_cancel).setOnClickListener(close);
        view.findViewById(R.id.tv_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = wv_day.getCurrentItem();
                // There are no minutes when NOW is chosen, so an empty string is reported instead
                // of indexing an empty list.
                String minute = mMinutes.isEmpty() ? "" : mMinutes.get(wv_minute.getCurrentItem());
                if (onClickOk != null) {
                    onClickOk.onClickOk(mDays.get(day), mHours.get(wv_hour.getCurrentItem()), minute, day);
                }
                dismiss();
            }
        });
    }

    public void setOnClickOk(OnClickOk onClickOk) {
        this.onClickOk = onClickOk;
    }

    private void fillHours() {
        mHours.clear();
        int from = 0;
        if (wv_day.getCurrentItem() == 0) {
            mHours.add(NOW);
            // At 21:40 HOUR_OF_DAY is 21, so today lists NOW, 22点 and 23点. During hour 23, from is
            // 24 and only NOW remains.
            from = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        }
        for (int h = from; h < 24; h++) {
            mHours.add(String.format(Locale.US, "%02d点", h));
        }
        // A new adapter over the refilled list is set each time, so the wheel sees the new item
        // count.
        wv_hour.setAdapter(new LabelAdapter(mHours));
        // Reset to the first entry, because the old index may lie past the end of the shorter
        // list.
        wv_hour.setCurrentItem(0);
        fillMinutes();
    }

    /** No minutes for "立即用车". */
    private void fillMinutes() {
        mMinutes.clear();
        // Reads the hour label at the wheel's current index; this is why fillHours resets that
        // index before calling here.
        if (!NOW.equals(mHours.get(wv_hour.getCurrentItem()))) {
            // Steps of ten give six labels, 00分 to 50分.
            for (int m = 0; m < 60; m += 10) {
                mMinutes.add(String.format(Locale.US, "%02d分", m));
            }
        }
        wv_minute.setAdapter(new LabelAdapter(mMinutes));
    }

    private static class LabelAdapter implements WheelAdapter {
        private final List<String> items;

        LabelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getMaximumLength() {
            // Longest label length, so 4 for 立即用车 against 3 for 08点, and 0 for an empty list.
            int max = 0;
            for (String s : items) {
                max = Math.max(max, s.length());
            }
            return max;
        }
    }
}
