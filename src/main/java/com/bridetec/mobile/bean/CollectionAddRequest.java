/*
 * Binds the payload type of DXBaseRequest to CollectionAddBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class CollectionAddRequest extends DXBaseRequest<CollectionAddBean> {

	private static final long serialVersionUID = 4774520517440031820L;

}
