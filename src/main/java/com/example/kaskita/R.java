package com.example.kaskita;

public final class R {
    private R() {}

    public static final class color {
        public static int background_dark = 2131099677;
        public static int emerald_dark = 2131099708;
        public static int emerald_light = 2131099709;
        public static int emerald_primary = 2131099710;
        public static int surface_dark = 2131099745;
        public static int text_muted = 2131099752;
        public static int text_white = 2131099753;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230836;
        public static int ic_launcher_foreground = 2131230837;
        public static int ic_widget_add = 2131230838;
        public static int ic_widget_ai = 2131230839;
        public static int ic_widget_camera = 2131230840;
        public static int ic_widget_eye = 2131230841;
        public static int ic_widget_eye_off = 2131230842;
        public static int widget_bg = 2131230859;
        public static int widget_btn_bg = 2131230860;
        public static int widget_btn_primary_bg = 2131230861;
        public static int widget_preview = 2131230862;
        public static int zekode_logo = 2131230863;

        private drawable() {}
    }

    public static final class id {
        public static int biometricLockLayout = 2131296322;
        public static int btnRetry = 2131296325;
        public static int btnUnlockBiometric = 2131296326;
        public static int btnWidgetAiChat = 2131296327;
        public static int btnWidgetCreateTx = 2131296328;
        public static int btnWidgetScanReceipt = 2131296329;
        public static int btnWidgetToggleBalance = 2131296330;
        public static int ivPreloaderLogo = 2131296368;
        public static int ivWidgetAddIcon = 2131296369;
        public static int ivWidgetAiIcon = 2131296370;
        public static int ivWidgetCameraIcon = 2131296371;
        public static int ivWidgetLogo = 2131296372;
        public static int offlineLayout = 2131296388;
        public static int preloaderLayout = 2131296391;
        public static int preloaderSpinner = 2131296392;
        public static int progressBar = 2131296393;
        public static int swipeRefreshLayout = 2131296428;
        public static int tvWidgetBalance = 2131296453;
        public static int tvWidgetLedgerName = 2131296454;
        public static int webView = 2131296464;
        public static int widgetBalanceSection = 2131296466;
        public static int widgetHeader = 2131296467;
        public static int widgetRoot = 2131296468;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int widget_kaskita = 2131492907;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int biometric_prompt_negative = 2131623967;
        public static int biometric_prompt_subtitle = 2131623968;
        public static int biometric_prompt_title = 2131623969;
        public static int pos_app_name = 2131624012;
        public static int shortcut_ai_chat_long = 2131624015;
        public static int shortcut_ai_chat_short = 2131624016;
        public static int shortcut_create_tx_long = 2131624017;
        public static int shortcut_create_tx_short = 2131624018;
        public static int shortcut_pos_long = 2131624019;
        public static int shortcut_pos_short = 2131624020;
        public static int shortcut_scan_receipt_long = 2131624021;
        public static int shortcut_scan_receipt_short = 2131624022;
        public static int widget_description = 2131624031;
        public static int widget_name = 2131624032;

        private string() {}
    }

    public static final class style {
        public static int Theme_KasKita = 2131689738;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
        public static int file_paths = 2131820546;
        public static int kaskita_widget_info = 2131820547;
        public static int shortcuts = 2131820548;

        private xml() {}
    }
}
