/*
 * Binds the payload type of DXBaseResult to InteractionListBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class InteractionIndexResult extends DXBaseResult<InteractionListBean> {
	private static final long serialVersionUID = 3409239669381366805L;

}
