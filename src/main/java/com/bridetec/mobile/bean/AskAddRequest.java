/*
 * Binds the payload type of DXBaseRequest to AskAddData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class AskAddRequest extends DXBaseRequest<AskAddData> {

}
