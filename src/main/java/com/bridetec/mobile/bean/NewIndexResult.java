/*
 * Binds the payload type of DXBaseResult to BannersDataBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class NewIndexResult extends DXBaseResult<BannersDataBean> {
	private static final long serialVersionUID = 1338742384523905328L;
}
