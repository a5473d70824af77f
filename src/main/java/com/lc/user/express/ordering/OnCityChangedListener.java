package com.lc.user.express.ordering;

/**
 * 城市选择监听器
 */

public interface OnCityChangedListener {
	/**
	 * Called with the chosen city's name and id.
	 */
	void onCityChanged(String cityName, String cityId);
}
