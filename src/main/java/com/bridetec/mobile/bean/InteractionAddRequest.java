/*
 * Binds the payload type of DXBaseRequest to InteractionAddBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class InteractionAddRequest extends DXBaseRequest<InteractionAddBean> {
	private static final long serialVersionUID = -2970057898091044866L;
}
