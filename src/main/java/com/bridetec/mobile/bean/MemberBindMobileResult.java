/*
 * Binds the payload type of DXBaseResult to plain Object, leaving the payload shape unconstrained.
 */
package com.bridetec.mobile.bean;

public class MemberBindMobileResult extends DXBaseResult<Object> {

}
