/*
 * Holds one inflated row and a cache of its child views. The holder stores itself as the row's
 * tag, so when a recycled row is passed back to get, it returns the same holder with its cached
 * lookups. The setters return the holder, so calls can be chained.
 */
package com.miroro.corelib.views.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.corelib.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用ViewHolder，缓存条目中的控件
 */
public class CommonViewHolder {
	
	private final SparseArray<View> views = new SparseArray<View>();
	
	private final View convertView;
	
	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}
	
	static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled row whose tag is not a holder is not reused; a fresh row is inflated instead.
		if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
			return (CommonViewHolder) convertView.getTag();
		}
		return new CommonViewHolder(context, parent, layoutId);
	}
	
	View getConvertView() {
		return convertView;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// An id missing from the row is looked up again on every call, because a null entry reads
		// back as null.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
	
	public CommonViewHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
	
	public CommonViewHolder setImage(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageLoader.getInstance().displayImage(url, iv, Options.getListOptions());
		return this;
	}
}
