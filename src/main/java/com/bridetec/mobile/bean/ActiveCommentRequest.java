/*
 * Binds the payload type of DXBaseRequest to ActiveCommentData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActiveCommentRequest extends DXBaseRequest<ActiveCommentData> {

}
