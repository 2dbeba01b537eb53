package com.baidu.scenery;

public final class R {

    public static final class attr {
        public static final int border_color_1 = 2130772634;
        public static final int border_thickness = 2130772633;
        public static final int expandable = 2130772639;
        public static final int middlebar_enable = 2130772638;
    }
    public static final class color {
        public static final int blue = 2131624227;
        public static final int map_bar_bg = 2131624576;
        public static final int transparent = 2131625174;
        public static final int white = 2131625387;
        public static final int route_pathbutton_text_color = 2131625475;
        public static final int route_pathtv_color=2131625476;
    }
    public static final class drawable {
        public static final int location_icon = 2130838920;
        public static final int route_bar_bg = 2130839472;
        public static final int route_bar_icon = 2130839473;
        public static final int route_marker_sel_red = 2130839474;
        public static final int route_node_bg = 2130839475;
        public static final int route_node_bg_pressed = 2130839476;
        public static final int route_node_bubble = 2130839477;
        public static final int route_node_pressed = 2130839478;
        public static final int route_path_bar_normal = 2130839479;
        public static final int route_path_bg_focused = 2130839480;
        public static final int route_path_bg_normal = 2130839481;
        public static final int route_path_layout_bg = 2130839482;
        public static final int route_pathbutton = 2130839483;
        public static final int route_pathbutton_bottom = 2130839484;
        public static final int route_pathbutton_top = 2130839485;
        public static final int route_pathbutton_zhong = 2130839486;
        public static final int route_pathicon_bottom = 2130839487;
        public static final int route_pathicon_bottom_normal = 2130839488;
        public static final int route_pathicon_top = 2130839489;
        public static final int route_pathicon_top_normal = 2130839490;
        public static final int route_pathicon_zhong = 2130839491;
        public static final int route_pathicon_zhong_normal = 2130839492;
        public static final int route_tab_item_line = 2130839493;

        public static final int bar_bg = 2130837842;

        public static final int common_card_bg = 2130838165;
        public static final int download_progress_style = 2130838413;
        public static final int gray_back = 2130838540;
        public static final int ic_churukou = 2130838718;
        public static final int ic_jicunchu= 2130838729;
        public static final int ic_entrance = 2130838724;
        public static final int ic_zonghefuwu= 2130838781;
        public static final int ic_tourist = 2130838774;
        public static final int ic_shangdian= 2130838760;
        public static final int ic_shop = 2130838766;
        public static final int ic_restaurant=2130838758;
        public static final int ic_toilet = 2130838773;
        public static final int ic_atm = 2130838713;
        public static final int ic_parking = 2130838731;
        public static final int ic_chenche = 2130838716;
        public static final int ic_chenchuan = 2130838717;
        public static final int ic_phoebe = 2130838733;
        public static final int ic_xiyanqu = 2130838778;
        public static final int ic_yiwushi = 2130838779;
        public static final int ic_youkezhongxin = 2130838780;
        public static final int mapbar_down_arrow = 2130838941;
        public static final int mapbar_down_arrow_null = 2130838942;
        public static final int mapbar_top_arrow = 2130838943;
        public static final int mapbar_top_arrow_null = 2130838944;
        public static final int media_bar_detail = 2130838945;
        public static final int media_bar_goal = 2130838946;
        public static final int media_bar_pull = 2130838947;
        public static final int media_bar_selector = 2130838948;
        public static final int media_bar_tag_1 = 2130838949;
        public static final int media_bar_tag_2 = 2130838950;
        public static final int media_pause = 2130838951;
        public static final int media_play = 2130838952;
        public static final int media_text = 2130838953;
        public static final int node_pressed_play = 2130839148;
        public static final int scenery_default_icon = 2130839617;
        public static final int voice_icon = 2130839957;
        public static final int voice_icon_selected = 2130839958;

        public static final int ic_position_min_normal = 2130838741;
        public static final int ic_position_min_pressed = 2130838742;

        public static final int ic_position_atm = 2130838736;
        public static final int ic_position_car = 2130838737;
        public static final int ic_position_deposit = 2130838738;
        public static final int ic_position_entrance = 2130838739;
        public static final int ic_position_medical = 2130838740;
        public static final int ic_position_parking = 2130838743;
        public static final int ic_position_restaurant = 2130838744;
        public static final int ic_position_service = 2130838745;
        public static final int ic_position_ship = 2130838746;
        public static final int ic_position_shop = 2130838747;
        public static final int ic_position_smoking = 2130838748;
        public static final int ic_position_telephone = 2130838749;
        public static final int ic_position_toilet = 2130838750;
        public static final int ic_position_tourist = 2130838751;
    }

    public static final class id {
        public static final int btn_back = 2131821887;
        public static final int control_layout = 2131822222;
        public static final int img = 2131822223;
        public static final int media_status = 2131822224;
        public static final int poi_name = 2131822225;
        public static final int middle_control = 2131822230;
        public static final int middle_control_desc = 2131822231;
        public static final int content = 2131822227;
        public static final int content_desc = 2131822229;
        public static final int scroller = 2131822228;
        public static final int gallery = 2131824231;

        public static final int bar_top = 2131824298;
        public static final int bar_bottom = 2131824301;
        public static final int node_pressed_play = 2131824233;
        public static final int rl_clickable_panel = 2131824217;
        public static final int tv_route_name = 2131824218;
        public static final int tv_route_name2 = 2131824219;
        /* 首选，其他线路 */
        public static final int tv_route_result_perfer = 2131824220;

        /* “景点”：几个 */
        public static final int ll_total_scenery_count = 2131824222;
        public static final int tv_scenery_total_count = 2131824223;
        public static final int separator1 = 2131824224;

        /* “距离”：公里 */
        public static final int ll_scenery_total_distance = 2131824225;
        public static final int tv_scenery_total_distance = 2131824226;
        public static final int separator2 = 2131824227;

        /* “时间”：分钟 */
        public static final int ll_scenery_total_time = 2131824228;
        public static final int tv_scenery_total_time = 2131824229;
        public static final int message_textview = 2131824230;
        public static final int img_layout = 2131824237;
        public static final int media_pull_tag = 2131822221;
        /** 地图底部线路详情*/
        public static final int route_result_detail_info_panel = 2131824221;
        public static final int route_result_detail_map_bottom = 2131824304;

        public static final int bar = 2131824297;
        public static final int bar_top_img = 2131824299;
        public static final int bar_top_divider = 2131824300;
        public static final int bar_bottom_img = 2131824303;
        public static final int bar_bottom_divider = 2131824302;

        public static final int mapview = 2131820607;
        public static final int location = 2131822220;
        public static final int gaoqing = 2131822226;
        public static final int pathbar = 2131824305;
        public static final int path_child = 2131822259;

        public static final int route_topbar_left_back = 2131824306;
        public static final int path_icon_layout = 2131824307;

        /** 三种形态的节点页面 */
        /*= 普通节点 =*/
        public static final int node_lay_img = 2131824728;
        public static final int node_normal = 2131824234;
        public static final int node_pressed = 2131824235;
        public static final int node_pressed_invisible = 2131824236;

        /*= 景点简介悬浮框 =*/
        public static final int node_floating_lay_img = 2131824232;
        public static final int img_normal = 2131822510;
        public static final int img_pressed = 2131822511;
        public static final int right_line_normal = 2131824238;
        public static final int right_line_pressed = 2131824239;

        public static final int title = 2131820646;
        public static final int button = 2131822260;
        public static final int divider = 2131820910;
        public static final int icon = 2131820779;
        public static final int media_controller = 2131821888;
        public static final int text = 2131820642;
        public static final int textview = 2131822261;
        public static final int topbar_left_back = 2131824296;
        //上下导航栏
        public static final int baratm=2131820557;
        public static final int barentrence=2131820558;
        public static final int barpark=2131820559;
        public static final int barrestaurant=2131820560;
        public static final int barshop=2131820561;
        public static final int barticket=2131820562;
        public static final int bartoilet=2131820563;
        public static final int barwater=2131820564;
    }

    public static final class layout {
        public static final int layout_map_location;
        public static final int layout_media_controller;

        public static final int fragment_voice_route;
        public static final int route_node=2130969474;


        public static final int scenery_tour_main=2130969496;
        public static final int layout_path_child=2130969051;
        static{
            layout_map_location=2130969041;
            layout_media_controller=2130969042;
            fragment_voice_route=2130968926;
            bar_tab_item=2130968728;
            route_tab_item=2130969475;
            voice_node=2130969624;
            route_floating_node=2130969473;
            scenery_map=2130969495;
        }
        public static final int bar_tab_item;
        public static final int route_bottom_layer = 2130969472;
        public static final int route_floating_node;
        public static final int route_tab_item;
        public static final int voice_node;
        public static final int scenery_map;

        public static final int mapbar_node=2130969103;
    }

    public static final class string {
        public static final int dialog_loading = 2131362814;
        public static final int err_tip_tts_net = 2131363059;
        public static final int toast_map_data_err = 2131365690;
        public static final int toast_net_err = 2131365691;
        public static final int toast_no_page_err = 2131365692;
        public static final int toast_route_data_err = 2131365693;
        public static final int toast_voice_data_err = 2131365694;

        public static final int app_name = 2131362362;

    }

    public static final class styleable {
        public static final int[] circularimageview;
        public static final int circularimageview_border_color_1 = 1;
        public static final int circularimageview_border_thickness = 0;

        // TTS
        public static final int[] ttsmediacontroller;
        public static final int ttsmediacontroller_expandable = 1;
        public static final int ttsmediacontroller_middlebar_enable = 0;

        static {
            circularimageview = new int[] { attr.border_thickness, attr.border_color_1 };
            ttsmediacontroller = new int[]{attr.middlebar_enable, attr.expandable};
        }

    }

    public static final class style {
        public static final int NativeUserDialog = 2131427608;
        public static final int NativeUserDialogAnimation = 2131427609;
    }
    public static final class dimen{
        public static final int gallery_height = 2131297004;
        public static final int gallery_width = 2131297005;

        public static final int route_bubble_item_height = 2131297711;
        public static final int route_bubble_item_with = 2131297712;
        public static final int route_marker_bubble_width = 2131297713;
        public static final int route_tab_item_normal = 2131297714;
        public static final int route_tab_item_pressed = 2131297715;
    }
    public static final class mipmap{
        public static final int ic_launcher = 2130903040;
    }
    public static final class anim{
       // 滑动动画
        public static final int slide_in_from_bottom = 2131034257;
        public static final int slide_in_from_top = 2131034258;
        public static final int slide_out_to_bottom = 2131034259;
        public static final int slide_out_to_top = 2131034260;
    }
}
