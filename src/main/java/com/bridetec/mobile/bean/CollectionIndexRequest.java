package com.bridetec.mobile.bean;

/**
 * Fixes DXBaseRequest's data type to MemberIdBean and adds nothing else.
 */
public class CollectionIndexRequest extends DXBaseRequest<MemberIdBean> {

}
