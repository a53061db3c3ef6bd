/*
 * Holds two strings, id and secret, each read by its field name.
 */
package com.zalvino.student.api.data;

/**
 * 描述: APP获取公有密钥数据
 */

public class ResponsePublicKey {
    public String id;
    public String secret;
}
