package com.seltatix.freddys.development;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 2131034225;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131165362;
        public static int ic_launcher_foreground = 2131165363;
        public static int ic_logo = 2131165364;
        public static int local_notification_icon_small = 2131165375;
        public static int splash = 2131165448;
        public static int splash_inset = 2131165449;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131886089;
        public static int AppTheme_NoActionBar = 2131886090;
        public static int AppTheme_NoActionBarLaunch = 2131886091;
        public static int Theme_AppSplash = 2131886708;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131820572;
        public static int package_name = 2131820758;
        public static int custom_url_scheme = 2131820613;
        public static int title_activity_main = 2131821167;
        public static int com_crashlytics_android_build_id = 2131820593;
        public static int google_app_id = 2131820631;
        public static int gcm_defaultSenderId = 2131820629;
        public static int default_web_client_id = 2131820616;
        public static int google_api_key = 2131820630;
        public static int google_crash_reporting_api_key = 2131820632;
        public static int google_storage_bucket = 2131820633;
        public static int project_id = 2131820765;
    }

    public static final class xml {
        private xml() {
        }

        public static int config = 2132017152;
        public static int file_paths = 2132017154;
    }
}
