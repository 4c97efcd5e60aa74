package com.ixrevik.admobadhelper;

public final class R {
    private R() {}

    public static final class id {
        public static int ad_app_icon = 2131165222;
        public static int ad_body = 2131165223;
        public static int ad_call_to_action = 2131165224;
        public static int ad_choices_container = 2131165225;
        public static int ad_headline = 2131165226;
        public static int ad_media = 2131165227;
        public static int ad_text = 2131165228;
        public static int banner_unified_view = 2131165233;
        public static int banner_view_info = 2131165234;
        public static int banner_view_native = 2131165235;
        public static int banner_view_native_c = 2131165236;
        public static int banner_view_native_non_icon = 2131165237;
        public static int banner_view_native_o = 2131165238;
        public static int banner_view_rating = 2131165239;
        public static int layoutContainer = 2131165259;
        public static int native_ad_call_to_action = 2131165263;
        public static int native_ad_icon = 2131165264;
        public static int native_ad_text = 2131165265;
        public static int native_ad_title = 2131165266;
        public static int native_ad_unit = 2131165267;
        public static int sponsored_label = 2131165280;

        private id() {}
    }

    public static final class layout {
        public static int ad_unified = 2131296256;
        public static int banner_ad = 2131296258;
        public static int native_banner_ad = 2131296264;
        public static int native_media = 2131296265;
        public static int smart_narrow_native = 2131296273;
        public static int smart_native = 2131296274;
        public static int smart_native_41 = 2131296275;
        public static int smart_wider_native = 2131296276;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131492866;

        private string() {}
    }
}
