/*
 * Binds DXBaseRequest to MemberIdBean and declares nothing else.
 */
package com.bridetec.mobile.bean;

public class InteractionIndexRequest extends DXBaseRequest<MemberIdBean> {

}
