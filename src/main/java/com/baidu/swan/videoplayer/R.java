package com.baidu.swan.videoplayer;

public final class R {

    public static final class drawable {
        public static final int btn_fullscreen = 2130838011;
        public static final int btn_halfscreen = 2130838012;
        public static final int btn_pause = 2130838013;
        public static final int btn_play = 2130838014;
        public static final int seekbar_holo_light = 2130839647;
        public static final int seekbar_ratio = 2130839648;
    }

    public static final class id {
        public static final int btn_play = 2131822512;
        public static final int btn_toggle_screen = 2131822514;
        public static final int seekbar = 2131822516;
        public static final int tv_duration = 2131822515;
        public static final int tv_position = 2131822513;
    }

    public static final class layout {
        public static final int activity_main = 2130968618;
        public static final int media_controller = 2130969105;
    }

    public static final class string {
        public static final int laoding = 2131363354;
    }
}
