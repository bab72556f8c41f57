/*
 * Extends DXBaseResult with Object as its type argument and adds nothing.
 */
package com.bridetec.mobile.bean;

public class UpdPwdResult extends DXBaseResult<Object> {

}
