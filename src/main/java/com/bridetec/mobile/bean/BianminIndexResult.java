package com.bridetec.mobile.bean;

import java.util.List;

/**
 * 便民首页
 */
public class BianminIndexResult extends DXBaseResult<List<BianminIndexDataItem>> {

}
