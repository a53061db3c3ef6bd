/*
 * Two-state enum telling whether the user logged in or out.
 */
package com.zalvino.student.entity;

public enum UserStatus {
    /**
     * 用户登录
     */
    LOGIN,
    /**
     * 用户登出
     */
    LOGOUT
}
