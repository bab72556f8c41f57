/*
 * Binds the payload type of DXBaseRequest to NewShareBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class NewShareRequest extends DXBaseRequest<NewShareBean> {
	private static final long serialVersionUID = 4774520517440031820L;

}
