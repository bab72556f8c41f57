/*
 * Binds the payload type of DXBaseRequest to CategoryIdDataBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class NewIndexRequest extends DXBaseRequest<CategoryIdDataBean> {

	private static final long serialVersionUID = -1709387993799874604L;

}
