package com.lc.user.express.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {

    /*
     * 返回数据项的个数
     */
    int getItemsCount();

    /*
     * 获得完整的View 其实此方法没啥意思 ，可以先用getEmptyItem获取一个空白的item，然后再填上数据即可
     */
    View getItem(int index, View convertView, ViewGroup parent);


    /*
     * 空View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
