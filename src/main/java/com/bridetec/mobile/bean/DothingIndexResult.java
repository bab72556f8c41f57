package com.bridetec.mobile.bean;

import java.util.List;

/**
 * 办事首页
 */
public class DothingIndexResult extends DXBaseResult<List<DothingIndexItem>> {
	
}
