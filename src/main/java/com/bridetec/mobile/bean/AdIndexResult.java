/*
 * Binds the payload type of DXBaseResult to AdResult and pins serialVersionUID for stable
 * serialization.
 */
package com.bridetec.mobile.bean;

public class AdIndexResult extends DXBaseResult<AdResult> {
	private static final long serialVersionUID = -111326756702191916L;
}
