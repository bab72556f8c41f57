/*
 * Binds the payload type of DXBaseRequest to CataMumbIdBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ColumnAddDelRequest extends DXBaseRequest<CataMumbIdBean> {

}
