/*
 * Binds DXBaseResult to a list of WomanOrgData and adds no members.
 */
package com.bridetec.mobile.bean;

import java.util.List;

public class WomanOrgResult extends DXBaseResult<List<WomanOrgData>> {

}
