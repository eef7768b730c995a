package com.brivanor.banya.view;

/**
 * 滚动的接口
 * 
 */
public interface OnWheelScrollListener {
	
	/**
	 * 开始滚动
	 * @param wheel wheel
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 停止滚动
	 * @param wheel wheel
	 */
	void onScrollingFinished(WheelView wheel);
	
}
