package com.ralnetro.gateway.widget;

/**
 * 
 * 轮播UI界面的必要属性
 *
 */
public interface WheelAdapter {
	
	/**
	 * 获得数值的总个数
	 * @return 个数
	 */
	public int getItemsCount();
	
	/**
	 * 获得每一个值
	 * @param index
	 * @return
	 */
	public String getItem(int index);
	
	/**
	 * 获得最大长度
	 * @return
	 */
	public int getMaximumLength();
}
