/*
 * Binds the payload type of DXBaseResult to NewDataBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class NewsDetailResult extends DXBaseResult<NewDataBean> {
	private static final long serialVersionUID = 6574591544189928981L;
}
