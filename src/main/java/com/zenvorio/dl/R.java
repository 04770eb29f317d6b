package com.zenvorio.dl;

public final class R {
    private R() {
    }

    public static final class string {
        public static int FreeformWindowOrientation_landscape = 2131558407;
        public static int FreeformWindowOrientation_portrait = 2131558408;
        public static int FreeformWindowSize_maximize = 2131558409;
        public static int FreeformWindowSize_phone = 2131558410;
        public static int FreeformWindowSize_tablet = 2131558411;
        public static int app_name = 2131558459;
        public static int game_view_content_description = 2131558646;

        private string() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131427328;
        public static int app_icon_round = 2131427329;

        private mipmap() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131624096;
        public static int UnityThemeSelector = 2131624219;
        public static int UnityThemeSelector_Translucent = 2131624220;

        private style() {
        }
    }

    public static final class id {
        public static int unitySurfaceView = 2131231017;

        private id() {
        }
    }
}
