package com.tordania.xtsdk;

public final class R {
    private R() {}

    public static final class anim {
        public static final int xtsdk_bottom_translate_alpha_in = 2130771992;
        public static final int xtsdk_bottom_translate_alpha_out = 2130771993;
        public static final int xtsdk_left_translate_alpha_in = 2130771994;
        public static final int xtsdk_left_translate_alpha_out = 2130771995;
        public static final int xtsdk_right_translate_alpha_in = 2130771996;
        public static final int xtsdk_right_translate_alpha_out = 2130771997;
        public static final int xtsdk_top_translate_alpha_in = 2130771998;
        public static final int xtsdk_top_translate_alpha_out = 2130771999;

        private anim() {}
    }

    public static final class attr {
        public static final int brsdkLdMaxHeight = 2130837560;
        public static final int brsdkLdMaxWidth = 2130837561;
        public static final int brsdkLdMinHeight = 2130837562;
        public static final int brsdkLdMinWidth = 2130837563;
        public static final int brsdkLdTintColor = 2130837564;

        private attr() {}
    }

    public static final class color {
        public static final int select_color = 2130968657;
        public static final int white = 2130968666;
        public static final int xtsdk_444444 = 2130968667;
        public static final int xtsdk_666666 = 2130968668;
        public static final int xtsdk_black50 = 2130968669;
        public static final int xtsdk_black60 = 2130968670;
        public static final int xtsdk_black75 = 2130968671;
        public static final int xtsdk_gray = 2130968672;
        public static final int xtsdk_gray50 = 2130968673;
        public static final int xtsdk_theme = 2130968674;
        public static final int xtsdk_theme10 = 2130968675;
        public static final int xtsdk_theme50 = 2130968676;
        public static final int xtsdk_white = 2130968677;
        public static final int xtsdk_white50 = 2130968678;
        public static final int xtsdk_white90 = 2130968679;
        public static final int black = 2130968609;

        private color() {}
    }

    public static final class dimen {
        public static final int xtsdk_font_10sp = 2131034233;
        public static final int xtsdk_font_12sp = 2131034234;
        public static final int xtsdk_font_14sp = 2131034235;
        public static final int xtsdk_font_16sp = 2131034236;
        public static final int xtsdk_font_18dp = 2131034237;
        public static final int xtsdk_font_18sp = 2131034238;
        public static final int xtsdk_font_20dp = 2131034239;
        public static final int xtsdk_font_20sp = 2131034240;
        public static final int xtsdk_space_12dp = 2131034241;
        public static final int xtsdk_space_16dp = 2131034242;
        public static final int xtsdk_space_1dp = 2131034243;
        public static final int xtsdk_space_4dp = 2131034244;
        public static final int xtsdk_space_8dp = 2131034245;

        private dimen() {}
    }

    public static final class drawable {
        public static final int xtsdk_activity = 2131099766;
        public static final int xtsdk_arrow_white = 2131099767;
        public static final int xtsdk_back = 2131099768;
        public static final int xtsdk_bg_btn_orange = 2131099769;
        public static final int xtsdk_bg_close_circle = 2131099770;
        public static final int xtsdk_bg_mainbtn_big = 2131099771;
        public static final int xtsdk_black_background = 2131099772;
        public static final int xtsdk_br4_theme = 2131099773;
        public static final int xtsdk_cb_privacy = 2131099774;
        public static final int xtsdk_clickable = 2131099775;
        public static final int xtsdk_close = 2131099776;
        public static final int xtsdk_cricel_white = 2131099777;
        public static final int xtsdk_divider_h = 2131099778;
        public static final int xtsdk_divider_v = 2131099779;
        public static final int xtsdk_floating_back_left = 2131099780;
        public static final int xtsdk_floating_back_right = 2131099781;
        public static final int xtsdk_floating_main_icon = 2131099782;
        public static final int xtsdk_floating_off_left = 2131099783;
        public static final int xtsdk_floating_off_right = 2131099784;
        public static final int xtsdk_gift_bag = 2131099785;
        public static final int xtsdk_ic_account_gray = 2131099786;
        public static final int xtsdk_ic_arrow_bottom_gray = 2131099787;
        public static final int xtsdk_ic_arrow_left = 2131099788;
        public static final int xtsdk_ic_arrow_top_gray = 2131099789;
        public static final int xtsdk_ic_check = 2131099790;
        public static final int xtsdk_ic_check_off = 2131099791;
        public static final int xtsdk_ic_check_on = 2131099792;
        public static final int xtsdk_ic_check_sel = 2131099793;
        public static final int xtsdk_ic_clear_input = 2131099794;
        public static final int xtsdk_ic_close_white = 2131099795;
        public static final int xtsdk_ic_edit_gray = 2131099796;
        public static final int xtsdk_ic_fast_register_orange = 2131099797;
        public static final int xtsdk_ic_idcard_gray = 2131099798;
        public static final int xtsdk_ic_password_gray = 2131099799;
        public static final int xtsdk_ic_password_hide = 2131099800;
        public static final int xtsdk_ic_password_show = 2131099801;
        public static final int xtsdk_ic_phone_gray = 2131099802;
        public static final int xtsdk_ic_phone_orange = 2131099803;
        public static final int xtsdk_ic_user_gray = 2131099804;
        public static final int xtsdk_ic_user_name = 2131099805;
        public static final int xtsdk_ic_verify_code_gray = 2131099806;
        public static final int xtsdk_icon_close = 2131099807;
        public static final int xtsdk_ios_button = 2131099808;
        public static final int xtsdk_ll_init_logo_h = 2131099809;
        public static final int xtsdk_ll_init_logo_p = 2131099810;
        public static final int xtsdk_ll_popup_closed_normal = 2131099811;
        public static final int xtsdk_ll_select_account_item_delete = 2131099812;
        public static final int xtsdk_loading = 2131099813;
        public static final int xtsdk_login_btn = 2131099814;
        public static final int xtsdk_login_btn_touch = 2131099815;
        public static final int xtsdk_login_logo = 2131099816;
        public static final int xtsdk_logo = 2131099817;
        public static final int xtsdk_message = 2131099818;
        public static final int xtsdk_packet = 2131099819;
        public static final int xtsdk_phone_login = 2131099820;
        public static final int xtsdk_phone_login_touch = 2131099821;
        public static final int xtsdk_progress_theme50 = 2131099822;
        public static final int xtsdk_pulldown = 2131099823;
        public static final int xtsdk_r4_black50 = 2131099824;
        public static final int xtsdk_r4_theme = 2131099825;
        public static final int xtsdk_r4_white = 2131099826;
        public static final int xtsdk_r8_black75 = 2131099827;
        public static final int xtsdk_r8_white = 2131099828;
        public static final int xtsdk_service = 2131099829;
        public static final int xtsdk_splash_land = 2131099830;
        public static final int xtsdk_splash_port = 2131099831;
        public static final int xtsdk_tourist_btn = 2131099832;
        public static final int xtsdk_tourist_btn_touch = 2131099833;
        public static final int xtsdk_tr8_black50 = 2131099834;
        public static final int xtsdk_transparent = 2131099835;
        public static final int xtsdk_unlook_st_look = 2131099836;
        public static final int xtsdk_white_cb_theme = 2131099837;

        private drawable() {}
    }

    public static final class id {
        public static final int agentweb_webview_id = 2131165244;
        public static final int brAccount = 2131165257;
        public static final int brChangePwd = 2131165258;
        public static final int brClose = 2131165259;
        public static final int brCountry = 2131165260;
        public static final int brDelete = 2131165261;
        public static final int brDescribe = 2131165262;
        public static final int brDialogNavigation = 2131165263;
        public static final int brEditor = 2131165264;
        public static final int brForgot = 2131165265;
        public static final int brFullName = 2131165266;
        public static final int brIDCode = 2131165267;
        public static final int brLoading = 2131165268;
        public static final int brLogo = 2131165269;
        public static final int brMessage = 2131165270;
        public static final int brMessage2 = 2131165271;
        public static final int brPassword = 2131165272;
        public static final int brPassword2 = 2131165273;
        public static final int brProAdult = 2131165274;
        public static final int brProtocol = 2131165275;
        public static final int brRecord = 2131165276;
        public static final int brRegAccount = 2131165277;
        public static final int brRegPhone = 2131165278;
        public static final int brRegQuick = 2131165279;
        public static final int brRegister = 2131165280;
        public static final int brRequest = 2131165281;
        public static final int brSafety = 2131165282;
        public static final int brSubjoin = 2131165283;
        public static final int brSubmit = 2131165284;
        public static final int brSwitch = 2131165285;
        public static final int brTitle = 2131165286;
        public static final int brTptCancel = 2131165287;
        public static final int brTptDelay = 2131165288;
        public static final int brTptEditor = 2131165289;
        public static final int brTptEnter = 2131165290;
        public static final int brTptInput = 2131165291;
        public static final int brTptName = 2131165292;
        public static final int brTptSubmit = 2131165293;
        public static final int brTptView = 2131165294;
        public static final int brTptWrite = 2131165295;
        public static final int brTrumpet = 2131165296;
        public static final int brTrumpets = 2131165297;
        public static final int checkbox_privacy_agree = 2131165308;
        public static final int ivShowOrHide = 2131165341;
        public static final int ll_webview = 2131165349;
        public static final int saveAccount = 2131165371;
        public static final int tt_click_receive = 2131165420;
        public static final int tt_click_save = 2131165421;
        public static final int txt_identify_protocol2 = 2131165427;
        public static final int xt_confirm_message = 2131165436;
        public static final int xt_confirm_negative = 2131165437;
        public static final int xt_confirm_positive = 2131165438;
        public static final int xt_confirm_title = 2131165439;
        public static final int xt_image_dialog_close = 2131165440;
        public static final int xt_image_dialog_image = 2131165441;
        public static final int xt_image_dialog_title = 2131165442;
        public static final int mainframe_error_container_id = 2131165350;
        public static final int web_parent_layout_id = 2131165432;
        public static final int mainframe_error_viewsub_id = 2131165351;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_account_register = 2131361823;
        public static final int dialog_automatic = 2131361824;
        public static final int dialog_bind_phone = 2131361825;
        public static final int dialog_confirm = 2131361826;
        public static final int dialog_control = 2131361827;
        public static final int dialog_forget = 2131361828;
        public static final int dialog_identify = 2131361829;
        public static final int dialog_image = 2131361830;
        public static final int dialog_loading = 2131361831;
        public static final int dialog_login_main = 2131361832;
        public static final int dialog_phone_register = 2131361833;
        public static final int dialog_quick_reg_success = 2131361834;
        public static final int dialog_trumpet = 2131361835;
        public static final int xtsdk_item_account = 2131361862;
        public static final int xtsdk_item_trumpet = 2131361863;
        public static final int xtsdk_navigation = 2131361864;
        public static final int xtsdk_phone_verify = 2131361865;
        public static final int xtsdk_register = 2131361866;
        public static final int xtsdk_webview = 2131361867;
        public static final int agentweb_error_page = 2131361820;

        private layout() {}
    }

    public static final class string {
        public static final int agentweb_camera = 2131427355;
        public static final int agentweb_click_open = 2131427357;
        public static final int agentweb_coming_soon_download = 2131427358;
        public static final int agentweb_current_downloaded_length = 2131427360;
        public static final int agentweb_current_downloading_progress = 2131427361;
        public static final int agentweb_default_page_error = 2131427362;
        public static final int agentweb_download_fail = 2131427364;
        public static final int agentweb_file_chooser = 2131427366;
        public static final int agentweb_file_download = 2131427367;
        public static final int agentweb_loading = 2131427371;
        public static final int agentweb_max_file_length_limit = 2131427372;
        public static final int agentweb_trickter = 2131427381;
        public static final int xtsdk_account_hint = 2131427391;
        public static final int xtsdk_account_saved = 2131427392;
        public static final int xtsdk_analyze_failed = 2131427393;
        public static final int xtsdk_auto_failure = 2131427394;
        public static final int xtsdk_auto_welcome = 2131427395;
        public static final int xtsdk_bind_identify = 2131427396;
        public static final int xtsdk_bind_phone = 2131427397;
        public static final int xtsdk_bulletin_text = 2131427398;
        public static final int xtsdk_button_bind = 2131427399;
        public static final int xtsdk_button_ok = 2131427400;
        public static final int xtsdk_button_submit = 2131427401;
        public static final int xtsdk_cancel_text = 2131427402;
        public static final int xtsdk_checknet_title = 2131427403;
        public static final int xtsdk_close_text = 2131427404;
        public static final int xtsdk_connect_error = 2131427405;
        public static final int xtsdk_connect_timeout = 2131427406;
        public static final int xtsdk_copy_success = 2131427407;
        public static final int xtsdk_detect_text = 2131427408;
        public static final int xtsdk_disconnect_error = 2131427409;
        public static final int xtsdk_enter_game = 2131427410;
        public static final int xtsdk_error_retry = 2131427411;
        public static final int xtsdk_error_text = 2131427412;
        public static final int xtsdk_error_unknown = 2131427413;
        public static final int xtsdk_exit_cancel = 2131427414;
        public static final int xtsdk_exit_define = 2131427415;
        public static final int xtsdk_exit_game = 2131427416;
        public static final int xtsdk_exit_message = 2131427417;
        public static final int xtsdk_find_password = 2131427418;
        public static final int xtsdk_forget_code = 2131427419;
        public static final int xtsdk_forget_password = 2131427420;
        public static final int xtsdk_forget_phone = 2131427421;
        public static final int xtsdk_game_crashed = 2131427422;
        public static final int xtsdk_identify_code = 2131427423;
        public static final int xtsdk_identify_desc = 2131427424;
        public static final int xtsdk_identify_desc2 = 2131427425;
        public static final int xtsdk_identify_name = 2131427426;
        public static final int xtsdk_identify_protocol = 2131427427;
        public static final int xtsdk_identify_protocol2 = 2131427428;
        public static final int xtsdk_input_account = 2131427429;
        public static final int xtsdk_input_phone = 2131427430;
        public static final int xtsdk_interrupted_io = 2131427431;
        public static final int xtsdk_loading_text = 2131427432;
        public static final int xtsdk_login_hint = 2131427433;
        public static final int xtsdk_login_protocol1 = 2131427434;
        public static final int xtsdk_login_protocol2 = 2131427435;
        public static final int xtsdk_login_submit = 2131427436;
        public static final int xtsdk_login_text = 2131427437;
        public static final int xtsdk_mi_disconnect = 2131427438;
        public static final int xtsdk_noroute_tohost = 2131427439;
        public static final int xtsdk_not_login = 2131427440;
        public static final int xtsdk_notice_text = 2131427441;
        public static final int xtsdk_order_create = 2131427442;
        public static final int xtsdk_params_empty = 2131427443;
        public static final int xtsdk_password_affirm = 2131427444;
        public static final int xtsdk_password_diff = 2131427445;
        public static final int xtsdk_password_forgot = 2131427446;
        public static final int xtsdk_password_hint = 2131427447;
        public static final int xtsdk_payment_title = 2131427448;
        public static final int xtsdk_phone_desc = 2131427449;
        public static final int xtsdk_protocol_agree = 2131427450;
        public static final int xtsdk_protocol_deny = 2131427451;
        public static final int xtsdk_protocol_notify = 2131427452;
        public static final int xtsdk_protocol_title = 2131427453;
        public static final int xtsdk_reg_account = 2131427454;
        public static final int xtsdk_reg_phone = 2131427455;
        public static final int xtsdk_reg_protocol = 2131427456;
        public static final int xtsdk_reg_protocol2 = 2131427457;
        public static final int xtsdk_reg_quick = 2131427458;
        public static final int xtsdk_register_text = 2131427459;
        public static final int xtsdk_request_success = 2131427460;
        public static final int xtsdk_resend_code = 2131427461;
        public static final int xtsdk_response_error = 2131427462;
        public static final int xtsdk_retry_text = 2131427463;
        public static final int xtsdk_role_invalid = 2131427464;
        public static final int xtsdk_safety_code = 2131427465;
        public static final int xtsdk_sdk_name = 2131427466;
        public static final int xtsdk_send_code = 2131427467;
        public static final int xtsdk_socket_error = 2131427468;
        public static final int xtsdk_socket_timeout = 2131427469;
        public static final int xtsdk_ssl_error = 2131427470;
        public static final int xtsdk_ssl_handshake = 2131427471;
        public static final int xtsdk_ssl_protocol = 2131427472;
        public static final int xtsdk_submitting = 2131427473;
        public static final int xtsdk_switch_account = 2131427474;
        public static final int xtsdk_trumpet_add = 2131427475;
        public static final int xtsdk_trumpet_desc = 2131427476;
        public static final int xtsdk_trumpet_hint = 2131427477;
        public static final int xtsdk_trumpet_max = 2131427478;
        public static final int xtsdk_trumpet_submit = 2131427479;
        public static final int xtsdk_trumpet_valid = 2131427480;
        public static final int xtsdk_trumpets_empty = 2131427481;
        public static final int xtsdk_unknown_host = 2131427482;
        public static final int xtsdk_update_message = 2131427483;
        public static final int xtsdk_update_text = 2131427484;
        public static final int xtsdk_update_title = 2131427485;
        public static final int xtsdk_upload_agree = 2131427486;
        public static final int xtsdk_upload_deny = 2131427487;
        public static final int xtsdk_user_logout = 2131427488;
        public static final int xtsdk_warning_text = 2131427489;
        public static final int xtsdk_webview_error = 2131427490;
        public static final int alipay_standard_sdk_loading_go_auth = 2131427383;
        public static final int alipay_standard_sdk_loading = 2131427382;
        public static final int agentweb_cancel = 2131427356;
        public static final int alipay_standard_sdk_loading_go_pay = 2131427384;
        public static final int agentweb_honeycomblow = 2131427368;
        public static final int agentweb_leave = 2131427369;
        public static final int agentweb_download_task_has_been_exist = 2131427365;
        public static final int agentweb_download = 2131427363;
        public static final int agentweb_leave_app_and_go_other_page = 2131427370;
        public static final int agentweb_message_show_ssl_hostname_mismatch = 2131427376;
        public static final int agentweb_message_show_continue = 2131427373;
        public static final int agentweb_tips = 2131427379;
        public static final int agentweb_message_show_ssl_expired = 2131427375;
        public static final int agentweb_message_show_ssl_not_yet_valid = 2131427377;
        public static final int agentweb_message_show_ssl_untrusted = 2131427378;
        public static final int agentweb_continue = 2131427359;
        public static final int agentweb_message_show_ssl_error = 2131427374;
        public static final int agentweb_title_ssl_error = 2131427380;

        private string() {}
    }

    public static final class style {
        public static final int actionActivity = 2131493222;
        public static final int xtsdk_bottom_in_out = 2131493223;
        public static final int xtsdk_dialog_base = 2131493224;
        public static final int xtsdk_layout_root = 2131493225;
        public static final int xtsdk_left_in_out = 2131493226;
        public static final int xtsdk_loading_view = 2131493227;
        public static final int xtsdk_right_in_out = 2131493228;
        public static final int xtsdk_top_in_out = 2131493229;

        private style() {}
    }

    public static final class styleable {
        public static final int brsdkBRLoading_brsdkLdMaxHeight = 0;
        public static final int brsdkBRLoading_brsdkLdMaxWidth = 1;
        public static final int brsdkBRLoading_brsdkLdMinHeight = 2;
        public static final int brsdkBRLoading_brsdkLdMinWidth = 3;
        public static final int brsdkBRLoading_brsdkLdTintColor = 4;
        public static final int[] brsdkBRLoading = {
                2130837560, 2130837561,
                2130837562, 2130837563,
                2130837564
        };

        private styleable() {}
    }

    public static final class xml {
        public static final int web_files_public = 2131623936;

        private xml() {}
    }
}
