// Stand-in for the Polyv VOD SDK: told of player info events (701 buffering start, 702 end).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
