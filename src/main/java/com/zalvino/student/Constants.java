/*
 * Holds the default avatar image address for coach groups.
 */
package com.zalvino.student;

public interface Constants {

    String COACH_GROUP_DEFAULT_AVATAR_URL = "http://avatar.example/pic/default-img/coach_group.png";
}
