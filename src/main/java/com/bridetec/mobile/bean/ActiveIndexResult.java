/*
 * Binds the payload type of DXBaseResult to ActiveListBean and pins serialVersionUID for stable
 * serialization.
 */
package com.bridetec.mobile.bean;

public class ActiveIndexResult extends DXBaseResult<ActiveListBean> {
	private static final long serialVersionUID = -5123617581507736356L;
}
