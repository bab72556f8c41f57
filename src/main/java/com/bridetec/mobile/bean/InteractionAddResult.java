/*
 * Binds the payload type of DXBaseResult to InteractionBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class InteractionAddResult extends DXBaseResult<InteractionBean> {

	private static final long serialVersionUID = 2061625358881862708L;

}
