// Stand-in for the Polyv live SDK: the result of PolyvLiveMessage.getLiveType.
package com.easefun.polyvsdk.live.chat.ppt.api.listener;

import com.easefun.polyvsdk.live.chat.ppt.api.entity.PolyvLiveMessageEntity;

public interface PolyvLiveMessageListener {
    void success(boolean isPPT, PolyvLiveMessageEntity entity);

    void fail(String message, int code);
}
