package com.bridetec.mobile.bean;

import java.util.List;

/**
 * 照片列表结果
 */
public class PicListResult extends DXBaseResult<List<UrlBean>> {

}
