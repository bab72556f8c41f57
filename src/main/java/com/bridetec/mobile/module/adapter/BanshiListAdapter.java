/*
 * Renders guide entries as item_banshi_list rows showing the title and, when present, the update
 * time as minute-resolution date text.
 */
package com.bridetec.mobile.module.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.DothingIndexItem;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**办事指南列表数据适配器
 */
public class BanshiListAdapter extends CommonAdapter<DothingIndexItem>{

	public BanshiListAdapter(Context context, List<DothingIndexItem> list) {
		super(context, list, R.layout.item_banshi_list);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void convert(CommonViewHolder holder, DothingIndexItem t) {
		holder.setText(R.id.item_news_title, t.getTitle()); 
		Logger.e(t.toString());
		//解析时间格式 
		if(!TextUtils.isEmpty(t.getUpdate_time())){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String st=t.getUpdate_time();
			try {
				// update_time holds epoch seconds, scaled here to milliseconds; a non-numeric
				// value throws, the catch keeps st as the raw string, and that text is shown
				// unchanged.
				long millis=Long.valueOf(t.getUpdate_time())*1000;
				st=sdf.format(millis);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.setText(R.id.item_news_des, st); 
		}
	}

}
