/*
 * Binds the payload type of DXBaseRequest to ActiveViewRequestData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActiveViewRequest extends DXBaseRequest<ActiveViewRequestData> {

}
