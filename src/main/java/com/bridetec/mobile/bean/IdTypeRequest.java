/*
 * Binds DXBaseRequest to IdTypeBean and adds no members of its own.
 */
package com.bridetec.mobile.bean;

public class IdTypeRequest extends DXBaseRequest<IdTypeBean> {

}
