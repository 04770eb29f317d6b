package com.zenvorio.library;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int unitySurfaceView = 2131231017;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int app_icon = 2131427328;
        public static int app_icon_round = 2131427329;
    }

    public static final class string {
        private string() {
        }

        public static int FreeformWindowOrientation_landscape = 2131558407;
        public static int FreeformWindowOrientation_portrait = 2131558408;
        public static int FreeformWindowSize_maximize = 2131558409;
        public static int FreeformWindowSize_phone = 2131558410;
        public static int FreeformWindowSize_tablet = 2131558411;
    }

    public static final class style {
        private style() {
        }

        public static int BaseUnityTheme = 2131624096;
        public static int UnityThemeSelector = 2131624219;
        public static int UnityThemeSelector_Translucent = 2131624220;
    }
}
