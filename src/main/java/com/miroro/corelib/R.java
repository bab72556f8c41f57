package com.miroro.corelib;

public final class R {

    public static final class anim {
        public static final int bottom_enter = 2130968578;
        public static final int bottom_exit = 2130968579;
        public static final int bottom_view_enter = 2130968580;
        public static final int bottom_view_exit = 2130968581;
        public static final int slide_in_right = 2130968584;
        public static final int slide_out_right = 2130968585;
        public static final int stay = 2130968586;
    }

    public static final class attr {
        public static final int dotsize = 2130771969;
        public static final int marginLeft = 2130771968;
    }

    public static final class color {
        public static final int bg_color = 2131099650;
        public static final int category_tab_highlight_bg = 2131099682;
        public static final int category_tab_highlight_dark_bg = 2131099683;
        public static final int category_tab_highlight_text_dark = 2131099681;
        public static final int category_tab_text_dark = 2131099679;
        public static final int city_list_header_grgray = 2131099677;
        public static final int contents_text = 2131099651;
        public static final int encode_view = 2131099652;
        public static final int grgray = 2131099676;
        public static final int header = 2131099675;
        public static final int help_button_view = 2131099653;
        public static final int help_view = 2131099654;
        public static final int home_bg = 2131099649;
        public static final int ngc_color = 2131099648;
        public static final int possible_result_points = 2131099655;
        public static final int result_image_border = 2131099656;
        public static final int result_minor_text = 2131099657;
        public static final int result_points = 2131099658;
        public static final int result_text = 2131099659;
        public static final int result_view = 2131099660;
        public static final int sbc_header_text = 2131099661;
        public static final int sbc_header_view = 2131099662;
        public static final int sbc_layout_view = 2131099664;
        public static final int sbc_list_item = 2131099663;
        public static final int sbc_page_number_text = 2131099665;
        public static final int sbc_snippet_text = 2131099666;
        public static final int share_text = 2131099667;
        public static final int share_view = 2131099668;
        public static final int status_text = 2131099670;
        public static final int status_view = 2131099669;
        public static final int transparent = 2131099671;
        public static final int viewfinder_frame = 2131099672;
        public static final int viewfinder_laser = 2131099673;
        public static final int viewfinder_mask = 2131099674;
        public static final int category_tab_highlight_text = 2131099680;
        public static final int category_tab_text = 2131099678;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int title_bar_height = 2131165186;
        public static final int head_size = 2131165187;
        public static final int top_category_height = 2131165188;
        public static final int category_tab_text = 2131165189;
    }

    public static final class drawable {
        public static final int base_pull_list_msg_indicator_arrow_down_drawable = 2130837513;
        public static final int base_pull_list_msg_indicator_arrow_up_drawable = 2130837514;
        public static final int dialog_bg = 2130837548;
        public static final int ic_category_left_edge = 2130837564;
        public static final int ic_category_right_edge = 2130837566;
        public static final int loading_progress = 2130837618;
        public static final int ngc_dialog_bg = 2130837626;
        public static final int ngc_dialog_top_bg = 2130837627;
        public static final int round_background = 2130837632;
        public static final int round_background_press = 2130837633;
        public static final int round_background_press_dark = 2130837634;
        public static final int round_background_press_dark_center = 2130837635;
        public static final int round_background_press_dark_left = 2130837636;
        public static final int selector_round_btn = 2130837637;
        public static final int selector_round_btn_center = 2130837638;
        public static final int selector_round_btn_left = 2130837639;
        public static final int _default = 2130837504;
        public static final int _ic_user = 2130837505;
        public static final int bg_category_indicator = 2130837520;
        public static final int default_img = 2130837547;
    }

    public static final class id {
        public static final int auto_focus = 2131230720;
        public static final int decode = 2131230721;
        public static final int decode_failed = 2131230722;
        public static final int decode_succeeded = 2131230723;
        public static final int encode_failed = 2131230724;
        public static final int encode_succeeded = 2131230725;
        public static final int launch_product_query = 2131230726;
        public static final int quit = 2131230727;
        public static final int restart_preview = 2131230728;
        public static final int return_scan_result = 2131230729;
        public static final int search_book_contents_failed = 2131230730;
        public static final int search_book_contents_succeeded = 2131230731;
        public static final int listview_header_text = 2131231300;
        public static final int version_update_ll = 2131230957;
        public static final int share_view = 2131230939;
        public static final int preview_view = 2131230800;
        public static final int viewfinder_view = 2131230801;
        public static final int category_text = 2131231295;
        public static final int listview_footer_content = 2131231296;
        public static final int listview_footer_progressbar = 2131231297;
        public static final int listview_footer_hint_textview = 2131231298;
        public static final int listview_header_content = 2131231299;
        public static final int xlistview_header_hint_textview = 2131231301;
        public static final int listview_header_time = 2131231302;
        public static final int listview_header_arrow = 2131231303;
        public static final int listview_header_progressbar = 2131231304;
        public static final int top_right = 2131230802;
        public static final int imageview = 2131230803;
        public static final int version_update_line = 2131230959;
        public static final int version_update_code = 2131230954;
        public static final int alert = 2131230935;
        public static final int diver = 2131230937;
        public static final int ok = 2131230936;
        public static final int cancel = 2131230938;
        public static final int version_update_time = 2131230955;
        public static final int version_update_content = 2131230956;
        public static final int version_update_yes_btn = 2131230958;
        public static final int version_update_no_btn = 2131230960;
        public static final int photo_open_camare = 2131230941;
        public static final int photo_open_galerry = 2131230942;
        public static final int message = 2131230945;
        public static final int center = 2131230766;
        public static final int tv_open_camera = 2131230961;
        public static final int tv_open_gallery = 2131230962;
        public static final int photo_other_view = 2131230940;
        public static final int photo_share_cancel = 2131230943;
        public static final int img_loading = 2131230944;
        public static final int tv_cancel = 2131230963;
    }

    public static final class layout {
        public static final int view_category_tab = 2130903176;
        public static final int view_listview_footer = 2130903177;
        public static final int view_listview_header = 2130903178;
        public static final int dialog_update = 2130903092;
        public static final int dialog_photo_item_click = 2130903087;
        public static final int dialog_common = 2130903086;
        public static final int dialog_progress = 2130903088;
        public static final int act_qr_camera = 2130903043;
        public static final int act_select_album = 2130903045;
        public static final int dialog_upload_image = 2130903093;
    }

    public static final class raw {
        public static final int beep = 2131034112;
    }

    public static final class string {
        public static final int pull_to_refresh_footer_pull_label = 2131296260;
        public static final int pull_to_refresh_footer_refreshing_label = 2131296261;
        public static final int pull_to_refresh_footer_release_label = 2131296259;
        public static final int pull_to_refresh_pull_label = 2131296256;
        public static final int pull_to_refresh_refreshing_label = 2131296258;
        public static final int pull_to_refresh_release_label = 2131296257;
        public static final int NULL = 2131296262;
    }

    public static final class style {
        public static final int NGCTheme = 2131361792;
        public static final int DialogStyle = 2131361794;
        public static final int share_dialog = 2131361795;
        public static final int ngc_main_linearlayout = 2131361796;
        public static final int AnimationActivity = 2131361793;
        public static final int BottomViewTheme_Defalut = 2131361797;
        public static final int BottomToTopAnim = 2131361798;
        public static final int divide_dark = 2131361799;
    }

    public static final class styleable {
        public static final int[] PageControlView = {R.attr.marginLeft, R.attr.dotsize};
        public static final int PageControlView_marginLeft = 0;
        public static final int PageControlView_dotsize = 1;
    }
}
