/*
 * Binds the payload type of DXBaseResult to ActiveDataBean and pins serialVersionUID for stable
 * serialization.
 */
package com.bridetec.mobile.bean;

public class ActiveDetailResult extends DXBaseResult<ActiveDataBean> {
	private static final long serialVersionUID = -5442871227923813537L;
	
}
