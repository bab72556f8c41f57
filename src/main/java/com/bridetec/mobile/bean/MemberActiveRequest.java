/*
 * Binds DXBaseRequest to MemberIdBean, the same type argument that InteractionIndexRequest uses.
 */
package com.bridetec.mobile.bean;

public class MemberActiveRequest extends DXBaseRequest<MemberIdBean> {

}
