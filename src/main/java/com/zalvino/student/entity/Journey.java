/*
 * History record holding a JourneyType, its payload as a JSON string that the reader parses
 * according to the type, and a creation time.
 */
package com.zalvino.student.entity;

import com.zalvino.student.enums.JourneyType;

/**
 * 历程数据，类型见JourneyType
 */
public class Journey {

    public JourneyType type;// 业务类型
    public String data;// 数据对象json字符串
    public long ctime;// 记录创建时间

}
