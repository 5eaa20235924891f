package com.ralnetro.gateway.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * 获得值的个数
	 * @return item count
	 */
	public int getItemsCount();
	
	/**
	 * 设定在轮播wheel的item  对应的view
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Gets the empty item View
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 内部方法
	 * 注册一个dataSet监听data 观察者
	 * @param observer the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 内部方法
	 * 取消注册一个dataSet监听data 观察者
	 * @param observer the object that was registered before.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
