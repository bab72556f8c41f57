package com.bridetec.mobile.bean;

/**
 * 只带分页，女性频道的商品和工作室列表共用
 */
public class WomanGoodsRequest extends DXBaseRequest<EmptyData> {

}
