/*
 * Binds the payload type of DXBaseResult to MemberData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberInfoResult extends DXBaseResult<MemberData> {

}
