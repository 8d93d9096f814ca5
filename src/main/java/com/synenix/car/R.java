package com.synenix.car;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int action_bar = 2131034122;
        public static final int action_bar_pressed = 2131034123;
        public static final int black = 2131034126;
        public static final int blue = 2131034128;
        public static final int body_background = 2131034119;
        public static final int button_text = 2131034121;
        public static final int clear = 2131034120;
        public static final int contents_text = 2131034134;
        public static final int encode_view = 2131034135;
        public static final int gray = 2131034155;
        public static final int green = 2131034130;
        public static final int help_button_view = 2131034136;
        public static final int help_view = 2131034137;
        public static final int link_color = 2131034114;
        public static final int mention_background = 2131034125;
        public static final int opaque_red = 2131034112;
        public static final int possible_result_points = 2131034138;
        public static final int red = 2131034131;
        public static final int result_image_border = 2131034139;
        public static final int result_minor_text = 2131034140;
        public static final int result_points = 2131034141;
        public static final int result_text = 2131034142;
        public static final int result_view = 2131034143;
        public static final int sbc_header_text = 2131034144;
        public static final int sbc_header_view = 2131034145;
        public static final int sbc_layout_view = 2131034147;
        public static final int sbc_list_item = 2131034146;
        public static final int sbc_page_number_text = 2131034148;
        public static final int sbc_snippet_text = 2131034149;
        public static final int self_background = 2131034124;
        public static final int share_text = 2131034150;
        public static final int simiple_button_color = 2131034117;
        public static final int simple_text_color = 2131034118;
        public static final int status_background = 2131034115;
        public static final int status_text = 2131034116;
        public static final int task_bg_color = 2131034132;
        public static final int task_table_color = 2131034133;
        public static final int translucent_red = 2131034113;
        public static final int transparent = 2131034151;
        public static final int viewfinder_frame = 2131034152;
        public static final int viewfinder_laser = 2131034153;
        public static final int viewfinder_mask = 2131034154;
        public static final int white = 2131034127;
        public static final int yellow = 2131034129;
    }

    public static final class drawable {
        public static final int app_icon1 = 2130837504;
        public static final int app_icon2 = 2130837505;
        public static final int app_icon3 = 2130837506;
        public static final int app_icon4 = 2130837507;
        public static final int ic_launcher = 2130837508;
        public static final int label_color = 2130837513;
        public static final int loader = 2130837509;
        public static final int status_color = 2130837514;
        public static final int tweet_color = 2130837516;
        public static final int tweet_meta_color = 2130837517;
        public static final int tweet_user_color = 2130837515;
        public static final int welcome = 2130837510;
        public static final int welcome1 = 2130837511;
        public static final int welcome3 = 2130837512;
    }

    public static final class id {
        public static final int mainWebView = 2131296257;
        public static final int menu_exit_sys = 2131296260;
        public static final int progress = 2131296259;
        public static final int rb_server = 2131296258;
        public static final int welcome_imageview = 2131296256;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_server = 2130903041;
        public static final int activity_waiting = 2130903042;
        public static final int activity_welcome = 2130903043;
        public static final int border = 2130903044;
        public static final int progress = 2130903045;
    }

    public static final class menu {
        public static final int main = 2131230720;
    }

    public static final class raw {
        public static final int newmsg = 2130968576;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int confirm = 2131099652;
        public static final int currentVersion = 2131099654;
        public static final int download = 2131099658;
        public static final int isUpdate = 2131099651;
        public static final int later = 2131099659;
        public static final int latestVersion = 2131099655;
        public static final int menu_exitSystem = 2131099649;
        public static final int updateMessage = 2131099656;
        public static final int updateTitle = 2131099657;
        public static final int waiting = 2131099653;
        public static final int welcome = 2131099650;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int FullScreenDialog = 2131165186;
        public static final int GrayDialog = 2131165187;
        public static final int NoTitleDialog = 2131165188;
    }
}
