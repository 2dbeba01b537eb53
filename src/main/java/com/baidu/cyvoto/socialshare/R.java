package com.baidu.cyvoto.socialshare;

public final class R {
    public static final class anim {
        public static final int alvatix_socialshare_enter_in_from_bottom = 2131034212;
        public static final int alvatix_socialshare_enter_in_from_left = 2131034213;
        public static final int alvatix_socialshare_enter_in_from_right = 2131034214;
        public static final int alvatix_socialshare_exit_out_into_bottom = 2131034215;
        public static final int alvatix_socialshare_exit_out_into_left = 2131034216;
        public static final int alvatix_socialshare_exit_out_into_right = 2131034217;
    }
    public static final class attr {
        public static final int font = 2130772304;
        public static final int fontProviderAuthority = 2130772297;
        public static final int fontProviderCerts = 2130772300;
        public static final int fontProviderFetchStrategy = 2130772301;
        public static final int fontProviderFetchTimeout = 2130772302;
        public static final int fontProviderPackage = 2130772298;
        public static final int fontProviderQuery = 2130772299;
        public static final int fontStyle = 2130772303;
        public static final int fontWeight = 2130772305;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131492864;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131623940;
        public static final int notification_icon_bg_color = 2131624684;
        public static final int ripple_material_light = 2131624996;
        public static final int secondary_text_default_material_light = 2131625104;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296868;
        public static final int compat_button_inset_vertical_material = 2131296869;
        public static final int compat_button_padding_horizontal_material = 2131296870;
        public static final int compat_button_padding_vertical_material = 2131296871;
        public static final int compat_control_corner_material = 2131296872;
        public static final int notification_action_icon_size = 2131297317;
        public static final int notification_action_text_size = 2131297318;
        public static final int notification_big_circle_margin = 2131297320;
        public static final int notification_content_margin_start = 2131296535;
        public static final int notification_large_icon_height = 2131297321;
        public static final int notification_large_icon_width = 2131297322;
        public static final int notification_main_column_padding_top = 2131296536;
        public static final int notification_media_narrow_margin = 2131296537;
        public static final int notification_right_icon_size = 2131297323;
        public static final int notification_right_side_padding_top = 2131296525;
        public static final int notification_small_icon_background_padding = 2131297324;
        public static final int notification_small_icon_size_as_large = 2131297325;
        public static final int notification_subtext_size = 2131297326;
        public static final int notification_top_pad = 2131297327;
        public static final int notification_top_pad_large_text = 2131297328;
    }
    public static final class drawable {
        public static final int notification_action_background = 2130839149;
        public static final int notification_bg = 2130839150;
        public static final int notification_bg_low = 2130839151;
        public static final int notification_bg_low_normal = 2130839152;
        public static final int notification_bg_low_pressed = 2130839153;
        public static final int notification_bg_normal = 2130839154;
        public static final int notification_bg_normal_pressed = 2130839155;
        public static final int notification_icon_background = 2130839156;
        public static final int notification_template_icon_bg = 2130840582;
        public static final int notification_template_icon_low_bg = 2130840583;
        public static final int notification_tile_bg = 2130839157;
        public static final int notify_panel_notification_icon_bg = 2130839158;
        public static final int alvatix_socialshare_copylink = 2130839159;
        public static final int alvatix_socialshare_email = 2130839160;
        public static final int alvatix_socialshare_qqfriend = 2130839161;
        public static final int alvatix_socialshare_qqrome = 2130839162;
        public static final int alvatix_socialshare_sinaweibo = 2130839163;
        public static final int alvatix_socialshare_sms = 2130839164;
        public static final int alvatix_socialshare_weibo_webpage_thumb = 2130839165;
        public static final int alvatix_socialshare_weixin_friend = 2130839166;
        public static final int alvatix_socialshare_weixin_timeline = 2130839167;
    }
    public static final class id {
        public static final int action_container = 2131821862;
        public static final int action_divider = 2131823312;
        public static final int action_image = 2131823306;
        public static final int action_text = 2131823307;
        public static final int actions = 2131823321;
        public static final int async = 2131820717;
        public static final int blocking = 2131820718;
        public static final int chronometer = 2131823317;
        public static final int forever = 2131820719;
        public static final int icon = 2131820779;
        public static final int icon_group = 2131823322;
        public static final int info = 2131823318;
        public static final int italic = 2131820720;
        public static final int line1 = 2131820604;
        public static final int line3 = 2131820605;
        public static final int normal = 2131820685;
        public static final int notification_background = 2131823319;
        public static final int notification_main_column = 2131823314;
        public static final int notification_main_column_container = 2131823313;
        public static final int right_icon = 2131823320;
        public static final int right_side = 2131823315;
        public static final int socailshare_gridview = 2131823332;
        public static final int socailshare_pane = 2131823331;
        public static final int socialshare_gridview_img = 2131823329;
        public static final int socialshare_gridview_txt = 2131823330;
        public static final int tag_transition_group = 2131820639;
        public static final int text = 2131820642;
        public static final int text2 = 2131820643;
        public static final int time = 2131823316;
        public static final int title = 2131820646;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131689494;
    }
    public static final class layout {
        public static final int notification_action = 2130969278;
        public static final int notification_action_tombstone = 2130969279;
        public static final int notification_template_custom_big = 2130969286;
        public static final int notification_template_icon_group = 2130969287;
        public static final int notification_template_part_chronometer = 2130969291;
        public static final int notification_template_part_time = 2130969292;
        public static final int alvatix_socialshare_gridview_item = 2130969295;
        public static final int alvatix_socialshare_selectpane = 2130969296;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131361810;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427446;
        public static final int TextAppearance_Compat_Notification_Info = 2131427447;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427729;
        public static final int TextAppearance_Compat_Notification_Time = 2131427450;
        public static final int TextAppearance_Compat_Notification_Title = 2131427452;
        public static final int Widget_Compat_NotificationActionContainer = 2131427454;
        public static final int Widget_Compat_NotificationActionText = 2131427455;
        public static final int SocialShareDialogBaseTheme = 2131427668;
        public static final int SocialShareDialogBottomAnim = 2131427669;
        public static final int SocialShareDialogBottomTheme = 2131427670;
        public static final int SocialShareDialogLeftAnim = 2131427671;
        public static final int SocialShareDialogLeftTheme = 2131427672;
        public static final int SocialShareDialogRightAnim = 2131427673;
        public static final int SocialShareDialogRightTheme = 2131427674;
    }
    public static final class styleable {
        public static final int[] FontFamily = {
            2130772297, 2130772298, 2130772299,
            2130772300, 2130772301, 2130772302
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 2130772303,
            2130772304, 2130772305
        };
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
    };
}
