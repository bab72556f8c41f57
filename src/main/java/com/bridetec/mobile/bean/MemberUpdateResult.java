/*
 * Binds the payload type of DXBaseResult to MemberBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberUpdateResult extends DXBaseResult<MemberBean> {
	
}
