package com.melmeVio.happyBall;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010001;
        public static final int backgroundTransparent = 0x7f010008;
        public static final int keywords = 0x7f010004;
        public static final int primaryTextColor = 0x7f010002;
        public static final int refreshInterval = 0x7f010005;
        public static final int secondaryTextColor = 0x7f010003;
        public static final int testing = 0x7f010007;
        public static final int textColor = 0x7f010006;
        public static final int tileSize = 0x7f010000;
        public static final int vertical = 0x7f010009;
    }
    public static final class drawable {
        public static final int bg = 0x7f020000;
        public static final int blue1 = 0x7f020001;
        public static final int blue2 = 0x7f020002;
        public static final int blue3 = 0x7f020003;
        public static final int button_main_menu = 0x7f020004;
        public static final int button_play1 = 0x7f020005;
        public static final int button_play2 = 0x7f020006;
        public static final int button_score1 = 0x7f020007;
        public static final int button_score2 = 0x7f020008;
        public static final int dabenben = 0x7f020009;
        public static final int end_bg = 0x7f02000a;
        public static final int entry_bg = 0x7f02000b;
        public static final int entry_bg2 = 0x7f02000c;
        public static final int explote1 = 0x7f02000d;
        public static final int explote2 = 0x7f02000e;
        public static final int explote3 = 0x7f02000f;
        public static final int explote4 = 0x7f020010;
        public static final int green1 = 0x7f020011;
        public static final int green2 = 0x7f020012;
        public static final int green3 = 0x7f020013;
        public static final int icon = 0x7f020014;
        public static final int orange1 = 0x7f020015;
        public static final int orange2 = 0x7f020016;
        public static final int orange3 = 0x7f020017;
        public static final int pink1 = 0x7f020018;
        public static final int pink2 = 0x7f020019;
        public static final int pink3 = 0x7f02001a;
        public static final int quanquan = 0x7f02001b;
        public static final int red1 = 0x7f02001c;
        public static final int red2 = 0x7f02001d;
        public static final int red3 = 0x7f02001e;
        public static final int rote1 = 0x7f02001f;
        public static final int rote2 = 0x7f020020;
        public static final int rote3 = 0x7f020021;
        public static final int rote4 = 0x7f020022;
        public static final int rote5 = 0x7f020023;
        public static final int rote6 = 0x7f020024;
        public static final int rote7 = 0x7f020025;
        public static final int rote8 = 0x7f020026;
        public static final int time = 0x7f020027;
        public static final int white1 = 0x7f020028;
        public static final int white2 = 0x7f020029;
        public static final int white3 = 0x7f02002a;
        public static final int xiaoxue = 0x7f02002b;
        public static final int yadan1 = 0x7f02002c;
        public static final int yadan2 = 0x7f02002d;
        public static final int yadan3 = 0x7f02002e;
        public static final int yellow1 = 0x7f02002f;
        public static final int yellow2 = 0x7f020030;
        public static final int yellow3 = 0x7f020031;
    }
    public static final class id {
        public static final int ad_container = 0x7f060000;
        public static final int admobad = 0x7f06000b;
        public static final int admobad_entry = 0x7f060002;
        public static final int done_game = 0x7f060008;
        public static final int icon = 0x7f060005;
        public static final int main_menu_Button = 0x7f06000a;
        public static final int moveHappyBallView = 0x7f060007;
        public static final int play_now = 0x7f060003;
        public static final int score_button = 0x7f060004;
        public static final int text = 0x7f060006;
        public static final int youmi_in_game = 0x7f060009;
        public static final int youmiadView = 0x7f060001;
    }
    public static final class layout {
        public static final int entry = 0x7f030000;
        public static final int list_item_icon_text = 0x7f030001;
        public static final int main = 0x7f030002;
    }
    public static final class raw {
        public static final int focusmove = 0x7f040000;
        public static final int kongfly = 0x7f040001;
        public static final int kongpang = 0x7f040002;
        public static final int kongsave = 0x7f040003;
        public static final int kongturn = 0x7f040004;
        public static final int levelstart = 0x7f040005;
        public static final int loop = 0x7f040006;
    }
    public static final class string {
        public static final int app_name = 0x7f050001;
        public static final int hello = 0x7f050000;
    }
    public static final class styleable {
        public static final int[] TileView = { 0x7f010000 };
        public static final int TileView_tileSize = 0;
        public static final int[] com_admob_android_ads_AdView = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        public static final int[] com_casee_adsdk_CaseeAdView = { 0x7f010009 };
        public static final int com_casee_adsdk_CaseeAdView_vertical = 0;
        public static final int[] com_wooboo_adlib_android_WoobooAdView = { 0x7f010006, 0x7f010007 };
        public static final int com_wooboo_adlib_android_WoobooAdView_testing = 1;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 0;
        public static final int[] net_youmi_android_AdView = { 0x7f010008 };
        public static final int net_youmi_android_AdView_backgroundTransparent = 0;
    }
}
