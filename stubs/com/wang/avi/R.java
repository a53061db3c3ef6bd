// Stand-in for AVLoadingIndicatorView's R class (com.wang.avi.R), which no registry serves: its names point at the same resources of the app.
package com.wang.avi;

public final class R {

    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = com.zalvino.student.R.drawable.abc_ab_share_pack_mtrl_alpha;
        public static final int abc_btn_radio_material = com.zalvino.student.R.drawable.abc_btn_radio_material;
    }

    public static final class id {
        public static final int text2 = com.zalvino.student.R.id.text2;
    }

    public static final class string {
        public static final int abc_action_bar_home_description = com.zalvino.student.R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_home_description_format = com.zalvino.student.R.string.abc_action_bar_home_description_format;
        public static final int abc_searchview_description_query = com.zalvino.student.R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = com.zalvino.student.R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = com.zalvino.student.R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = com.zalvino.student.R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = com.zalvino.student.R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = com.zalvino.student.R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = com.zalvino.student.R.string.abc_toolbar_collapse_description;
        public static final int app_name = com.zalvino.student.R.string.app_name;
        public static final int status_bar_notification_info_overflow = com.zalvino.student.R.string.status_bar_notification_info_overflow;
    }
}
