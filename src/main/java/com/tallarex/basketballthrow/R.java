package com.tallarex.basketballthrow;

public final class R {
    public static final class attr {
        /** The background color of the ad. */
        public static final int backgroundColor=0x7f010000;
        /** The primary text color of the ad. */
        public static final int primaryTextColor=0x7f010001;
        /** The secondary text color of the ad. */
        public static final int secondaryTextColor=0x7f010002;
        /** Keywords to use in ad requests. */
        public static final int keywords=0x7f010003;
        /** Ad refresh interval. */
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int background1=0x7f020000;
        public static final int basket=0x7f020001;
        public static final int basket2=0x7f020002;
        public static final int basketball=0x7f020003;
        public static final int earthrise=0x7f020004;
        public static final int shadow=0x7f020005;
        public static final int trans=0x7f020006;
    }
    public static final class id {
        public static final int ad=0x7f05000d;
        public static final int ad2=0x7f050014;
        public static final int basketball=0x7f050000;
        public static final int btn_back_from_how_to=0x7f050006;
        public static final int btn_back_from_privacy=0x7f05000a;
        public static final int btn_home_screen=0x7f050010;
        public static final int btn_how_to_play=0x7f050018;
        public static final int btn_play=0x7f050015;
        public static final int btn_play_1=0x7f050016;
        public static final int btn_play_4=0x7f050017;
        public static final int btn_play_again=0x7f05000e;
        public static final int btn_rate=0x7f05000f;
        public static final int home_background=0x7f050002;
        public static final int home_screen_layout=0x7f050011;
        public static final int how_to_play=0x7f050003;
        public static final int how_to_play_scroll=0x7f050004;
        public static final int how_to_play_text=0x7f050005;
        public static final int post_game_layout=0x7f05000b;
        public static final int post_game_text=0x7f05000c;
        public static final int privacy_policy=0x7f050007;
        public static final int privacy_policy_link=0x7f050019;
        public static final int privacy_policy_scroll=0x7f050008;
        public static final int privacy_policy_text=0x7f050009;
        public static final int text=0x7f050001;
        public static final int title1=0x7f050013;
        public static final int title_image_1=0x7f050012;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int how_to_play=0x7f040010;
        public static final int menu_easy=0x7f040005;
        public static final int menu_hard=0x7f040007;
        public static final int menu_medium=0x7f040006;
        public static final int menu_pause=0x7f040003;
        public static final int menu_resume=0x7f040004;
        public static final int menu_start=0x7f040001;
        public static final int menu_stop=0x7f040002;
        public static final int message_stopped=0x7f04000d;
        public static final int mode_lose=0x7f04000a;
        public static final int mode_pause=0x7f040009;
        public static final int mode_ready=0x7f040008;
        public static final int mode_win_prefix=0x7f04000b;
        public static final int mode_win_suffix=0x7f04000c;
        public static final int privacy_link=0x7f04000e;
        public static final int privacy_policy=0x7f04000f;
    }
    /** Attributes that can be used with a com_admob_android_ads_AdView. */
    public static final class styleable {
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
    }
}
