// Stand-in for the Baidu OCR ui module: its resource ids (pinned in res/values/public.xml).
package com.baidu.ocr.ui;

public final class R {
    public static final class id {
        public static final int crop_view = 0x7f090400;
        public static final int crop_container = 0x7f090401;
        public static final int overlay_view = 0x7f090402;
        public static final int confirm_button = 0x7f090403;
        public static final int crop_mask_view = 0x7f090404;
        public static final int cancel_button = 0x7f090405;
        public static final int rotate_button = 0x7f090406;
    }

    public static final class layout {
        public static final int bd_ocr_activity_crop = 0x7f0b0100;
    }

    public static final class string {
        public static final int bd__id_card_apiKey = 0x7f0e0400;
        public static final int bd__id_card_secretKey = 0x7f0e0401;
    }
}
