package com.xw.dsp.module;

/**
 * 教练列表一项的价格信息（TeacherListInfo.price）；调用方只传递它，不读它的字段
 */
public class PriceInfo {
}
