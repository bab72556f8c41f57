/*
 * Shows each help category as an item_bianmin_gv cell with its icon and name.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.BianminIndexDataItem;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

/**
 * 便民求助 筛选一级菜单数据适配器
 *
 */
public class BianMinAdapter extends CommonAdapter<BianminIndexDataItem> {

	public BianMinAdapter(Context context, List<BianminIndexDataItem> list) {
		super(context, list, R.layout.item_bianmin_gv);
	}

	@Override
	protected void convert(CommonViewHolder holder, BianminIndexDataItem bianMinBean) {
		
		holder.setImage(R.id.item_bianmin_icon,bianMinBean.getIcon().startsWith("http://")?bianMinBean.getIcon():"http://m.portal.example"+bianMinBean.getIcon())
		.setText(R.id.item_bianmin_name, bianMinBean.getName());
	}

}
