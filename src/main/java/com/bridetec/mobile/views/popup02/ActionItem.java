/*
 * Wraps one IdNameBean as a quick-action entry's content; the second constructor does not keep its
 * context argument.
 */
package com.bridetec.mobile.views.popup02;

import android.content.Context;

import com.bridetec.mobile.bean.IdNameBean;

public class ActionItem  {

	// 快速操作条目显示的内容
	public IdNameBean mTitle;


	// 构造函数1
	public ActionItem(IdNameBean title) {
		this.mTitle = title;
	}
	public ActionItem(Context ctx,IdNameBean title) {
		this.mTitle = title;
	}

}
