/*
 * Maps serialized codes "1" and "6" to two topic package kinds.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public enum TopicPackageType {
	/**图文题*/
	@SerializedName("1")
	IMAGE_TEXT_TOPIC,
	/**语音题*/
	@SerializedName("6")
	VOICE_TOPIC,

}
