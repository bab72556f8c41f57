/*
 * Adapter that binds a list of FileBean items to rows built from the item layout passed to its
 * constructor, with the work done by the shared CommonAdapter base class.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Context;

import com.bridetec.mobile.bean.FileBean;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class BanshiAttachListAcapter extends CommonAdapter<FileBean>{

	public BanshiAttachListAcapter(Context context, List<FileBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	protected void convert(CommonViewHolder holder, FileBean t) {
	}

}
