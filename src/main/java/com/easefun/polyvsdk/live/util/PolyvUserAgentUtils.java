/*
 * Builds the player's user-agent string from a fixed service and version prefix plus an
 * organization id. The result is cached in a static field only when an explicit id is given.
 */
package com.easefun.polyvsdk.live.util;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

public class PolyvUserAgentUtils {

    private static String userAgent = null;

    /**
     * 获取设置用户使用标识（默认使用自己的pid）
     */
    public static String getUserAgent() {
        return generateUserAgent(null);
    }

    /**
     * 生成并获取用户使用标识
     * 注意：如果使用其他机构的id，请先调用此方法，设置<strong>全局生效</strong>
     * @param other_pid 其他机构的id
     */
    public static String generateUserAgent(String other_pid) {
        StringBuilder sb = new StringBuilder();
        sb.append("PolyvMediaService/").append("android-2.0.6-20170527")
                .append(";");
        // With no id, a cached value wins. Before one exists, the default pid is appended fresh on
        // each call and never cached.
        if (other_pid == null) {
            if (userAgent == null) {
                return sb.append(PolyvLiveSDKUtil.getPid()).toString();
            } else {
                return userAgent;
            }
        } else {
            sb.append(other_pid);
            userAgent = sb.toString();
        }
        return userAgent;
    }
}
