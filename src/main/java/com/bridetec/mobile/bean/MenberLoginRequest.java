/*
 * Binds the payload type of DXBaseRequest to LoginDataBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MenberLoginRequest extends DXBaseRequest<LoginDataBean> {

}
