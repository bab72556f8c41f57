/*
 * Binds the payload type of DXBaseRequest to IdDataBean and pins serialVersionUID so serialized
 * forms stay compatible.
 */
package com.bridetec.mobile.bean;

public class ActiveDetailRequest extends DXBaseRequest<IdDataBean> {
	private static final long serialVersionUID = -2964144811569226490L;

}
