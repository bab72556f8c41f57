package com.bridetec.mobile.bean;

/**
 * Fixes DXBaseRequest's data type to TypeBean and adds nothing else.
 */
public class ActiveIndexRequest extends DXBaseRequest<TypeBean> {

}
