/*
 * Lists video aspect-ratio choices, each with an int flag and a display name read from a static
 * string field. getQualityNameByFlag maps a flag back to its constant.
 */
package com.easefun.polyvsdk.live;

/**
 * 视频画面比例
 */
public enum PolyvLivePlayerScreenSize {
    AR_ASPECT_FIT_PARENT (0) {
        @Override
        public String getName() {
            return arAspectFitParent;
        }
    },
    AR_ASPECT_FILL_PARENT (1) {
        @Override
        public String getName() {
            return arAspectFillParent;
        }
    },
    AR_ASPECT_WRAP_CONTENT (2) {
        @Override
        public String getName() {
            return arAspectWrapContent;
        }
    },
    /**
     * Flags skip 3, so a flag is not the ordinal: AR_16_9_FIT_PARENT has ordinal 3 but flag 4.
     */
    AR_16_9_FIT_PARENT (4) {
        @Override
        public String getName() {
            return ar16_9FitParent;
        }
    },
    AR_4_3_FIT_PARENT (5) {
        @Override
        public String getName() {
            return ar4_3FitParent;
        }
    };
    /**
     * These names are public and not final, so assigning a new string changes what getName returns
     * for that constant from then on.
     */
    public static String arAspectFitParent = "比例缩放";
    public static String arAspectFillParent = "充满父窗";
    public static String arAspectWrapContent = "匹配内容";
    public static String ar16_9FitParent = "16:9";
    public static String ar4_3FitParent = "4:3";
    
    private final int flag;

    PolyvLivePlayerScreenSize(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public abstract String getName();

    public static PolyvLivePlayerScreenSize getQualityNameByFlag(int _flag) {
        switch (_flag) {
        case 0:
            return AR_ASPECT_FIT_PARENT;
        case 1:
            return AR_ASPECT_FILL_PARENT;
        case 2:
            return AR_ASPECT_WRAP_CONTENT;
        case 4:
            return AR_16_9_FIT_PARENT;
        case 5:
            return AR_4_3_FIT_PARENT;
        }
        // Any flag not listed, such as 3 or -1, reaches here and yields null, so callers must
        // check the result.
        return null;
    }

}
