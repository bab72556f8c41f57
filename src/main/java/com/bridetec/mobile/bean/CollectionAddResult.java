/*
 * Binds the payload type of DXBaseResult to CollectionBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

/**
 * 新增收藏夹
 */
public class CollectionAddResult extends DXBaseResult<CollectionBean> {
	private static final long serialVersionUID = -3023376603528250622L;

}
