package com.lt.fs.google;

/** Application-specific resources. */
public final class R {
    private R() {}

    public static final class drawable {
        /** Solid color background used for the default static splash screen. */
        public static int unity_static_splash = 0x7F0700A5;
        private drawable() {}
    }

    public static final class id {
        /** Container ID for attaching the Unity view. */
        public static int unitySurfaceView = 0x7F0800DF;
        private id() {}
    }

    public static final class mipmap {
        public static int app_icon = 0x7F0C0000;
        public static int app_icon_round = 0x7F0C0001;
        public static int ic_launcher = 0x7F0C0002;
        public static int ic_launcher_background = 0x7F0C0003;
        public static int ic_launcher_foreground = 0x7F0C0004;
        private mipmap() {}
    }

    public static final class string {
        public static int FreeformWindowOrientation_landscape = 0x7F0E0000;
        public static int FreeformWindowOrientation_portrait = 0x7F0E0001;
        public static int FreeformWindowSize_maximize = 0x7F0E0002;
        public static int FreeformWindowSize_phone = 0x7F0E0003;
        public static int FreeformWindowSize_tablet = 0x7F0E0004;
        /** Name of the app */
        public static int app_name = 0x7F0E002B;
        /** Unique mapping ID for an APK release build. */
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7F0E0033;
        public static int default_web_client_id = 0x7F0E005D;
        public static int facebook_app_id = 0x7F0E005E;
        public static int facebook_client_token = 0x7F0E005F;
        public static int game_view_content_description = 0x7F0E0061;
        public static int gcm_defaultSenderId = 0x7F0E0062;
        public static int google_api_key = 0x7F0E0063;
        public static int google_app_id = 0x7F0E0064;
        public static int google_crash_reporting_api_key = 0x7F0E0065;
        public static int google_storage_bucket = 0x7F0E0066;
        public static int project_id = 0x7F0E0069;
        public static int signin_other_error = 0x7F0E006B;
        public static int web_client_id = 0x7F0E006D;
        private string() {}
    }

    /**
     * The style resource to be applied in
     *      Theme.UnityGame. For <em>internal</em> use by Unity to process style resources.
     *      Customize <b>Theme.UnityGame</b> to override styling in your app.
     */
    public static final class style {
        public static int BaseUnityTheme = 0x7F0F00A2;
        public static int UnityThemeSelector = 0x7F0F012C;
        public static int UnityThemeSelector_Translucent = 0x7F0F012D;
        private style() {}
    }
}
