package com.brivanor.banya.view;

/**
 * 当前数据改变的回调接口
 * 
 */
public interface OnWheelChangedListener {

	/**
	 * 改变
	 * @param wheel wheel
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
