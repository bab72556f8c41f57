/*
 * Binds the payload type of DXBaseResult to ColumnListBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

/**
 * 新闻首页专栏数据结果封装
 */
public class NewsColumnResult extends DXBaseResult<ColumnListBean> {

	private static final long serialVersionUID = -7213451584924809909L;

}
