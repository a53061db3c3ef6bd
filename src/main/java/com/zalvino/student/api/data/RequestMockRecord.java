package com.zalvino.student.api.data;

/**
 * 请求体参数：part、traintype
 */
public class RequestMockRecord extends RequestByPart{

}
