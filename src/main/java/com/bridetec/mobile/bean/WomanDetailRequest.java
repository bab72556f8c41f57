/*
 * Binds DXBaseRequest to IdDataBean and adds no members.
 */
package com.bridetec.mobile.bean;

public class WomanDetailRequest extends DXBaseRequest<IdDataBean> {

}
