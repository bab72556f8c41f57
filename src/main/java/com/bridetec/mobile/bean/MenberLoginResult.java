/*
 * Binds the payload type of DXBaseResult to MemberData and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class MenberLoginResult extends DXBaseResult<MemberData> {
	private static final long serialVersionUID = 1287358929782089204L;
}
