package com.cylatra.res;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int multi_actor = 2131231004;
        public static int preview = 2131231021;

        private drawable() {
        }
    }

    public static final class integer {
        public static int backgrounds_number = 2131361795;
        public static int frames = 2131361811;
        public static int movement = 2131361859;
        public static int number_of_actors = 2131361881;
        public static int scale = 2131361885;
        public static int states = 2131361887;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int adcolony_ad_app_id = 2131820573;
        public static int adcolony_ad_interstitial_id = 2131820574;
        public static int adcolony_ad_reward_id = 2131820575;
        public static int admob_ad_app_id = 2131820576;
        public static int admob_ad_appopen_1 = 2131820577;
        public static int admob_ad_banner_mrec = 2131820578;
        public static int admob_ad_banner_mrec_2 = 2131820579;
        public static int admob_ad_banner_mrec_apply_image = 2131820580;
        public static int admob_ad_banner_mrec_options = 2131820581;
        public static int admob_ad_interstitial = 2131820582;
        public static int admob_ad_interstitial_apply_image = 2131820583;
        public static int admob_ad_interstitial_open = 2131820584;
        public static int admob_ad_native = 2131820585;
        public static int admob_ad_native_advanced_main = 2131820586;
        public static int admob_ad_reward = 2131820587;
        public static int ads_adincube_key = 2131820590;
        public static int app_name = 2131820593;

        private string() {
        }
    }
}
