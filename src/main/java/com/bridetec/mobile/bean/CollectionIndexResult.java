/*
 * Binds the payload type of DXBaseResult to CollectionListBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

/**
 * 获取收藏夹列表
 */
public class CollectionIndexResult extends DXBaseResult<CollectionListBean> {
	private static final long serialVersionUID = 4157579260230521210L;

}
