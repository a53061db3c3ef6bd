package com.zalvino.lib.xgpush;

public final class R {
    public static final class attr {
        public static final int font = 2130968785;
        public static final int fontProviderAuthority = 2130968787;
        public static final int fontProviderCerts = 2130968788;
        public static final int fontProviderFetchStrategy = 2130968789;
        public static final int fontProviderFetchTimeout = 2130968790;
        public static final int fontProviderPackage = 2130968791;
        public static final int fontProviderQuery = 2130968792;
        public static final int fontStyle = 2130968793;
        public static final int fontWeight = 2130968794;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099802;
        public static final int notification_icon_bg_color = 2131099803;
        public static final int notification_material_background_media_default_color = 2131099804;
        public static final int primary_text_default_material_dark = 2131099813;
        public static final int ripple_material_light = 2131099825;
        public static final int secondary_text_default_material_dark = 2131099826;
        public static final int secondary_text_default_material_light = 2131099827;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165366;
        public static final int compat_button_inset_vertical_material = 2131165367;
        public static final int compat_button_padding_horizontal_material = 2131165368;
        public static final int compat_button_padding_vertical_material = 2131165369;
        public static final int compat_control_corner_material = 2131165370;
        public static final int notification_action_icon_size = 2131165471;
        public static final int notification_action_text_size = 2131165472;
        public static final int notification_big_circle_margin = 2131165473;
        public static final int notification_content_margin_start = 2131165474;
        public static final int notification_large_icon_height = 2131165475;
        public static final int notification_large_icon_width = 2131165476;
        public static final int notification_main_column_padding_top = 2131165477;
        public static final int notification_media_narrow_margin = 2131165478;
        public static final int notification_right_icon_size = 2131165479;
        public static final int notification_right_side_padding_top = 2131165480;
        public static final int notification_small_icon_background_padding = 2131165481;
        public static final int notification_small_icon_size_as_large = 2131165482;
        public static final int notification_subtext_size = 2131165483;
        public static final int notification_top_pad = 2131165484;
        public static final int notification_top_pad_large_text = 2131165485;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230911;
        public static final int notification_bg = 2131230912;
        public static final int notification_bg_low = 2131230913;
        public static final int notification_bg_low_normal = 2131230914;
        public static final int notification_bg_low_pressed = 2131230915;
        public static final int notification_bg_normal = 2131230916;
        public static final int notification_bg_normal_pressed = 2131230917;
        public static final int notification_icon_background = 2131230918;
        public static final int notification_template_icon_bg = 2131230919;
        public static final int notification_template_icon_low_bg = 2131230920;
        public static final int notification_tile_bg = 2131230921;
        public static final int notify_panel_notification_icon_bg = 2131230922;
    }

    public static final class id {
        public static final int action0 = 2131296264;
        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296275;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int async = 2131296322;
        public static final int blocking = 2131296343;
        public static final int cancel_action = 2131296387;
        public static final int chronometer = 2131296405;
        public static final int end_padder = 2131296459;
        public static final int forever = 2131296516;
        public static final int icon = 2131296530;
        public static final int icon_group = 2131296531;
        public static final int info = 2131296539;
        public static final int italic = 2131296543;
        public static final int line1 = 2131296774;
        public static final int line3 = 2131296775;
        public static final int media_actions = 2131296820;
        public static final int normal = 2131296870;
        public static final int notification_background = 2131296871;
        public static final int notification_main_column = 2131296872;
        public static final int notification_main_column_container = 2131296873;
        public static final int right_icon = 2131296980;
        public static final int right_side = 2131296982;
        public static final int status_bar_latest_event_content = 2131297106;
        public static final int tag_transition_group = 2131297131;
        public static final int text = 2131297149;
        public static final int text2 = 2131297151;
        public static final int time = 2131297162;
        public static final int title = 2131297163;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361801;
    }

    public static final class layout {
        public static final int notification_action = 2131427405;
        public static final int notification_action_tombstone = 2131427406;
        public static final int notification_media_action = 2131427407;
        public static final int notification_media_cancel_action = 2131427408;
        public static final int notification_template_big_media = 2131427409;
        public static final int notification_template_big_media_custom = 2131427410;
        public static final int notification_template_big_media_narrow = 2131427411;
        public static final int notification_template_big_media_narrow_custom = 2131427412;
        public static final int notification_template_custom_big = 2131427413;
        public static final int notification_template_icon_group = 2131427414;
        public static final int notification_template_lines_media = 2131427415;
        public static final int notification_template_media = 2131427416;
        public static final int notification_template_media_custom = 2131427417;
        public static final int notification_template_part_chronometer = 2131427418;
        public static final int notification_template_part_time = 2131427419;
    }

    public static final class string {
        public static final int app_name = 2131623968;
        public static final int status_bar_notification_info_overflow = 2131624038;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689746;
        public static final int TextAppearance_Compat_Notification_Info = 2131689747;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689748;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689749;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689750;
        public static final int TextAppearance_Compat_Notification_Media = 2131689751;
        public static final int TextAppearance_Compat_Notification_Time = 2131689752;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689753;
        public static final int TextAppearance_Compat_Notification_Title = 2131689754;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689755;
        public static final int Widget_Compat_NotificationActionContainer = 2131689876;
        public static final int Widget_Compat_NotificationActionText = 2131689877;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968785, 2130968793, 2130968794};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
