/*
 * A list adapter base class. getView gets a reused or newly inflated row from
 * CommonViewHolder.get, then passes it with the item to the subclass's convert, which fills the
 * row's views.
 */
package com.miroro.corelib.views.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类只需实现convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	
	protected Context context;
	
	protected List<T> datas;
	
	protected int itemLayoutId;
	
	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem indexes the list without this check, so it needs a
		// position below getCount.
		return datas == null ? 0 : datas.size();
	}
	
	@Override
	public T getItem(int position) {
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, itemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
	
	protected abstract void convert(CommonViewHolder holder, T item);
}
