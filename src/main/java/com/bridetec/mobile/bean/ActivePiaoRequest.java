/*
 * Binds the payload type of DXBaseRequest to ActivePiaoData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActivePiaoRequest extends DXBaseRequest<ActivePiaoData> {

}
