/*
 * Binds the payload type of DXBaseRequest to IdDataBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class NewsDetailRequest extends DXBaseRequest<IdDataBean> {
	private static final long serialVersionUID = 7522263851277213406L;
}
