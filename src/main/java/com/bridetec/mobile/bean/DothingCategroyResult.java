package com.bridetec.mobile.bean;

/**
 * 办事首页
 */
public class DothingCategroyResult extends DXBaseResult<DothingCategroyData> {
	
	
}
