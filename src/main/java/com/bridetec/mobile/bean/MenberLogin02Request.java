/*
 * Binds the payload type of DXBaseRequest to ThirdLoginData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MenberLogin02Request extends DXBaseRequest<ThirdLoginData> {

}
