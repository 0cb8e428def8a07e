package com.n7277p.sdk;

public final class R {

    private R() {

    }


    /**
     * drawable resources
     */
    public final static class drawable {

        private drawable() {
        }

        public static final int n7277p_game_close = 2131099745;
        public static final int n7277p_game_selector_cancel = 2131099746;
        public static final int n7277p_game_selector_confirm = 2131099747;
        public static final int n7277p_game_shape_dialog = 2131099748;
        public static final int n7277p_game_splash = 2131099749;
        public static final int n7277p_selector_exit_button = 2131099750;
        public static final int n7277p_shape_dialog = 2131099751;
    }

    /**
     * id resources
     */
    public final static class id {

        private id() {
        }

        public static final int all_permission_desc = 2131165247;

        public static final int btn_agree = 2131165298;

        public static final int btn_cancel = 2131165299;

        public static final int btn_confirm = 2131165300;

        public static final int btn_disagree = 2131165301;

        public static final int iv_close = 2131165342;

        public static final int iv_game_splash = 2131165343;

        public static final int tv_title = 2131165425;

        public static final int webview = 2131165433;
    }

    /**
     * layout resources
     */
    public final static class layout {

        private layout() {
        }

        public static final int n7277p_activity_game_splash = 2131361836;

        public static final int n7277p_dialog_exit = 2131361839;

        public static final int n7277p_dialog_notice = 2131361840;

        public static final int n7277p_dialog_protocol_desc = 2131361841;

        public static final int n7277p_dialog_protocol_detail = 2131361842;
    }

    /**
     * string resources
     */
    public final static class string {
        private string() {
        }

        public final static int n7277p_agree = 2131427386;

        public final static int n7277p_disagree = 2131427387;

        public final static int n7277p_permission_desc = 2131427388;
    }

    // 风格
    public static final class style {

        private style() {
        }

        public static final int N7277p_DialogStyle = 2131493025;
    }
}
