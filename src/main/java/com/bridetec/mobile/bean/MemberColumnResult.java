/*
 * Binds the payload type of DXBaseResult to ColumnListBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberColumnResult extends DXBaseResult<ColumnListBean> {

}
