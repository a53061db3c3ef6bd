package com.xw.ext.amap;

public final class R {
    public static final class string {
        public static final int amap_key = 0x7f0e001f;
    }

    public static final class layout {
        public static final int amap_lay_info_window = 0x7f0b001f;
        public static final int amap_activity_select_location = 0x7f0b001e;
    }

    public static final class id {
        public static final int address = 0x7f090026;
        public static final int addressDesc = 0x7f090027;
        public static final int back_ll = 0x7f09004b;
        public static final int ensure = 0x7f0900cc;
        public static final int mapView = 0x7f090231;
        public static final int text = 0x7f09037d;
        public static final int tv_title = 0x7f0904d4;
    }

    public static final class drawable {
        public static final int amap_bg_infowindow = 0x7f080059;
        public static final int amap_bus = 0x7f08005a;
        public static final int amap_car = 0x7f08005b;
        public static final int amap_custtexture = 0x7f08005c;
        public static final int amap_end = 0x7f08005d;
        public static final int amap_ic_left_arrow = 0x7f08005e;
        public static final int amap_icon_select_location = 0x7f08005f;
        public static final int amap_man = 0x7f080060;
        public static final int amap_selector_blue_button = 0x7f080061;
        public static final int amap_selector_default = 0x7f080062;
        public static final int amap_start = 0x7f080063;
        public static final int amap_through = 0x7f080064;
    }

    public static final class color {
        public static final int colorAccent = 0x7f06004b;
        public static final int colorPrimary = 0x7f06004c;
        public static final int colorPrimaryDark = 0x7f06004d;
    }
}
