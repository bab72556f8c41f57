/*
 * Binds DXBaseResult to a list of WomanGoodsItem and adds no members.
 */
package com.bridetec.mobile.bean;

import java.util.List;

public class WomanGoodsResult extends DXBaseResult<List<WomanGoodsItem>> {

}
