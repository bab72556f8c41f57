/*
 * Fills each item_banshi_gv grid cell with the name of one first-level category item;
 * CommonAdapter holds the list and calls convert for each position.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.DothingCategroyItem;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

/**
 * 办事一级菜单适配器
 */
public class BanshiAdapter extends CommonAdapter<DothingCategroyItem> {


	public BanshiAdapter(Context context, List<DothingCategroyItem> list) {
		super(context, list, R.layout.item_banshi_gv);
	}

	@Override
	protected void convert(CommonViewHolder holder, final DothingCategroyItem dothingbean) {
		holder.setText(R.id.banshi_text, dothingbean.getName());
	}
	
}
