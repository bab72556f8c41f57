/*
 * Binds the payload type of DXBaseResult to a List of IdNameBean entries, adding no members.
 */
package com.bridetec.mobile.bean;

import java.util.List;

public class ActiveColumnResult extends DXBaseResult<List<IdNameBean>>{

}
