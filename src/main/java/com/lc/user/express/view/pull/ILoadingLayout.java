package com.lc.user.express.view.pull;

/**
 * Define an interface for a "loading" UI Widget. This is exposed so that users
 * of the library can implement their own Loading Layouts, and use them in the
 * PullToRefresh widget.
 * 
 * 刷新的View
 */
public interface ILoadingLayout {

	/**
	 * Nested in an interface, this enum is implicitly public and static. NONE is the value before
	 * any setState call. Under the setState contract, only REFRESHING moves the view into its
	 * refreshing phase, and every other value, RESET and NO_MORE_DATA included, returns it to the
	 * pull-to-refresh look. LOADING is marked deprecated, so compilers warn wherever it is
	 * referenced.
	 */
	enum State {
		/**
		 * Initial state
		 */
		NONE,


		/**
		 * The view is currently in an resetting state.
		 */
		RESET,

		/**
		 * The view is currently in an pull-to-refresh state.
		 */
		PULL_TO_REFRESH,

		/**
		 * The view is currently in an release-to-refresh state.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * The view is currently in an refreshing state.
		 */
		REFRESHING,

		/**
		 * 弃用
		 */
		@Deprecated
		LOADING,

		/**
		 * No more data
		 */
		NO_MORE_DATA
	}

	/**
	 * 设置 记录的刷新
	 * 
	 * Set the state of the Loading View. Calling this method with a state of
	 * {@link com.lc.user.express.view.pull.ILoadingLayout.State#REFRESHING}
	 * will cause the Loading View to enter the 'refreshing' phase whilst any
	 * other value passed will cause it to return to it's original 'pull to
	 * refresh' state.
	 * 
	 * @param state
	 *            - New state for View.
	 */
	public void setState(State state);

	/**
	 * Call to get the current state that the View is in
	 * 
	 * @return - Current State of the View.
	 */
	public State getState();

	/**
	 * Call to notify the Loading View that the user is currently pulling. This
	 * should only used when the mode is either
	 * {@link com.lc.user.express.view.pull.PullToRefreshBase.Mode#PULL_FROM_START}
	 * or
	 * {@link com.lc.user.express.view.pull.PullToRefreshBase.Mode#PULL_FROM_END}
	 * , depending on where the user is currently pulling from.
	 * 
	 * @param scaleOfLayout
	 *            - <strong>ONLY</strong>
	 *            should be used when this Loading View is the current mode,
	 *            representing the scale that the Layout is currently being
	 *            pulled. Only applicable for mode's 'PULL_FROM_START' and
	 *            'PULL_FROM_END'. <strong>If this Loading View is not the
	 *            current mode, you should <strong>NOT</strong> pass a value
	 *            here. You will break all the things.</strong>
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * 内容区域 的高度
	 * 
	 * Returns the size (height or width, depending on the orientation) of the
	 * Loading Views content area. This should not include any padding.
	 * 
	 * @return Size of View's content area.
	 */
	public int getContentSize();
}
