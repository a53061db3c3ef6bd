package com.xw.ext.http.retrofit;

public final class R {
    public static final class string {
        public static final int http__network_loading_hint = 0x7f0e0048;
    }
}
