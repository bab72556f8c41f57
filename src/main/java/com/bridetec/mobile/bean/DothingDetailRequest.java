/*
 * Binds the payload type of DXBaseRequest to IdDataBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class DothingDetailRequest extends DXBaseRequest<IdDataBean> {
	
}
