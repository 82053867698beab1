package com.dorrarel.mathsmash;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int textview_color=0x7f070000;
    }
    public static final class drawable {
        public static final int bg_chalk=0x7f020000;
        public static final int bg_matchsmash_happy=0x7f020001;
        public static final int bg_matchsmash_sad=0x7f020002;
        public static final int btn_black=0x7f020003;
        public static final int btn_blue=0x7f020004;
        public static final int btn_gray=0x7f020005;
        public static final int btn_red=0x7f020006;
        public static final int btn_yellow=0x7f020007;
        public static final int ic_mathsmash=0x7f020008;
        public static final int ic_mathsmash_38=0x7f020009;
        public static final int mathsmash_title=0x7f02000a;
    }
    public static final class id {
        public static final int analytics=0x7f08000e;
        public static final int answer1=0x7f080004;
        public static final int answer2=0x7f080005;
        public static final int answer3=0x7f080006;
        public static final int answer4=0x7f080007;
        public static final int clearHistory=0x7f08000f;
        public static final int count=0x7f08001c;
        public static final int equation=0x7f080002;
        public static final int gameAnalytics=0x7f080009;
        public static final int gameCheer=0x7f080001;
        public static final int gameEnd1=0x7f08000b;
        public static final int gameEnd2=0x7f08000c;
        public static final int gameEndLayout=0x7f080008;
        public static final int gameInfo=0x7f080000;
        public static final int home=0x7f08000a;
        public static final int linearLayout1=0x7f080003;
        public static final int linearLayout2=0x7f08001a;
        public static final int logo=0x7f08002e;
        public static final int multi_answer1=0x7f080029;
        public static final int multi_answer2=0x7f08002a;
        public static final int multi_answer3=0x7f08002b;
        public static final int multi_answer4=0x7f08002c;
        public static final int multi_equation=0x7f080027;
        public static final int multi_gameCheer=0x7f080026;
        public static final int multi_gameEnd0=0x7f08001f;
        public static final int multi_gameEnd1=0x7f080020;
        public static final int multi_gameEnd2=0x7f080021;
        public static final int multi_gameEnd_rootView=0x7f08001e;
        public static final int multi_gameInfo=0x7f080025;
        public static final int multi_gameWait=0x7f080024;
        public static final int multi_home=0x7f080023;
        public static final int multi_linearLayout1=0x7f080028;
        public static final int multi_player=0x7f080030;
        public static final int multi_rematch=0x7f080022;
        public static final int muteButton=0x7f08002d;
        public static final int play=0x7f08001d;
        public static final int radioGameType=0x7f080011;
        public static final int radioGroupLevel=0x7f080016;
        public static final int radiolevel1=0x7f080017;
        public static final int radiolevel2=0x7f080018;
        public static final int radiolevel3=0x7f080019;
        public static final int radiotype1=0x7f080012;
        public static final int radiotype2=0x7f080013;
        public static final int radiotype3=0x7f080014;
        public static final int radiotype4=0x7f080015;
        public static final int replay=0x7f08000d;
        public static final int single_player=0x7f08002f;
        public static final int tableLayout1=0x7f080010;
        public static final int textView1=0x7f08001b;
    }
    public static final class layout {
        public static final int game=0x7f030000;
        public static final int game_analytics=0x7f030001;
        public static final int game_end=0x7f030002;
        public static final int game_setup=0x7f030003;
        public static final int multi_game_end=0x7f030004;
        public static final int multi_player_game=0x7f030005;
        public static final int splash_about=0x7f030006;
    }
    public static final class raw {
        public static final int boo=0x7f040000;
        public static final int happykids=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int btn_cancel=0x7f05000d;
        public static final int btn_ok=0x7f05000c;
        public static final int connection_failed=0x7f050004;
        public static final int connection_offline=0x7f050006;
        public static final int connection_online=0x7f050005;
        public static final int dlg_download_message=0x7f05000a;
        public static final int dlg_download_title=0x7f050009;
        public static final int dlg_incoming_challenge=0x7f05000b;
        public static final int launch_friend_picker=0x7f050003;
        public static final int multi_player=0x7f050002;
        public static final int outgoing_challenge_dialog_message=0x7f050007;
        public static final int outgoing_challenge_dialog_search_message=0x7f050008;
        public static final int single_player=0x7f050001;
    }
    public static final class style {
        public static final int ButtonText=0x7f060000;
    }
}
