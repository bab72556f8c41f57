package com.miroro.corelib.http.bean;

import java.io.Serializable;

/**
 * 请求基类，无字段：子类的字段即请求参数
 */
public class BaseRequest implements Serializable {

}
