/*
 * Event that carries, in a public final field, the UserStatus that applies after the change.
 */
package com.zalvino.student.event;

import com.zalvino.student.entity.UserStatus;

/**
 * 用户状态变化事件
 */
public class UserStatusChangeEvent {

    public final UserStatus userStatus;

    public UserStatusChangeEvent(UserStatus userStatus) {
        this.userStatus = userStatus;
    }
}
