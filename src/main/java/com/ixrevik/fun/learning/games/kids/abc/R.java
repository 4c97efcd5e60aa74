package com.ixrevik.fun.learning.games.kids.abc;

public final class R {
    private R() {}

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130771968;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130771969;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130771970;

        private array() {}
    }

    public static final class bool {
        public static int isHardwareAccelerated = 2130903043;

        private bool() {}
    }

    public static final class color {
        public static int blue_grey_500 = 2130968578;
        public static int blue_grey_600 = 2130968579;
        public static int blue_grey_700 = 2130968580;
        public static int blue_grey_800 = 2130968581;
        public static int blue_grey_900 = 2130968582;
        public static int colorAccent = 2130968589;
        public static int colorPrimary = 2130968590;
        public static int colorPrimaryDark = 2130968591;

        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131361792;

        private mipmap() {}
    }

    public static final class string {
        public static int admob_app_id = 2131492864;
        public static int app_name = 2131492866;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131492874;
        public static int default_notification_channel_id = 2131492894;
        public static int default_notification_channel_name = 2131492895;
        public static int default_web_client_id = 2131492896;
        public static int facebook_app_id = 2131492897;
        public static int fcm_message = 2131492902;
        public static int firebase_database_url = 2131492903;
        public static int flurry_app_key = 2131492904;
        public static int gcm_defaultSenderId = 2131492905;
        public static int google_api_key = 2131492906;
        public static int google_app_id = 2131492907;
        public static int google_crash_reporting_api_key = 2131492908;
        public static int google_storage_bucket = 2131492909;
        public static int dorlebex_api_token = 2131492910;
        public static int dorlebex_pub_id = 2131492911;
        public static int log_token = 2131492912;
        public static int msg_subscribe_failed = 2131492913;
        public static int msg_subscribed = 2131492914;
        public static int msg_token_fmt = 2131492915;
        public static int new_rate_dialog_later = 2131492919;
        public static int new_rate_dialog_never = 2131492920;
        public static int new_rate_dialog_ok = 2131492921;
        public static int new_rate_dialog_title = 2131492922;
        public static int project_id = 2131492934;
        public static int unity_game_id = 2131492943;

        private string() {}
    }

    public static final class xml {
        public static int network_security_config = 2131689476;

        private xml() {}
    }
}
