/*
 * Binds the payload type of DXBaseRequest to CIdBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class CommentPraiseRequest extends DXBaseRequest<CIdBean> {

}
