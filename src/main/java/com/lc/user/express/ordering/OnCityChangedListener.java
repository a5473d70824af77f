package com.lc.user.express.ordering;

/**
 * 城市选择监听器
 */

public interface OnCityChangedListener {
	/**
	 * Called with the chosen province and city.
	 */
	void onCityChanged(String province, String city);
}
