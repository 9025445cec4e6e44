package com.eltevo.notepadus;

public final class R {
    public static final class anim {
        public static final int push_bottom_out=0x7f040000;
        public static final int push_botton_in=0x7f040001;
        public static final int push_left_in=0x7f040002;
        public static final int push_left_out=0x7f040003;
        public static final int push_right_in=0x7f040004;
        public static final int push_right_out=0x7f040005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bg=0x7f060002;
        public static final int invisible=0x7f060004;
        public static final int normal=0x7f060000;
        public static final int pressed=0x7f060001;
        public static final int theme_color=0x7f060003;
    }
    public static final class drawable {
        public static final int big_box=0x7f020000;
        public static final int button_bg=0x7f020001;
        public static final int button_bg_t=0x7f020002;
        public static final int custom_button=0x7f020003;
        public static final int custom_down=0x7f020004;
        public static final int custom_next=0x7f020005;
        public static final int custom_next_app=0x7f020006;
        public static final int custom_page=0x7f020007;
        public static final int custom_page_app=0x7f020008;
        public static final int custom_previous=0x7f020009;
        public static final int custom_previous_app=0x7f02000a;
        public static final int custom_settings=0x7f02000b;
        public static final int custom_settings_app=0x7f02000c;
        public static final int custom_titles_btn=0x7f02000d;
        public static final int custom_titles_btn_app=0x7f02000e;
        public static final int custom_up=0x7f02000f;
        public static final int down=0x7f020010;
        public static final int down_t=0x7f020011;
        public static final int dragger=0x7f020012;
        public static final int footer_bg=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int list_bg=0x7f020015;
        public static final int next=0x7f020016;
        public static final int next_app=0x7f020017;
        public static final int next_app_t=0x7f020018;
        public static final int next_t=0x7f020019;
        public static final int next_t_app=0x7f02001a;
        public static final int page=0x7f02001b;
        public static final int page_app=0x7f02001c;
        public static final int page_app_t=0x7f02001d;
        public static final int page_t=0x7f02001e;
        public static final int pointer=0x7f02001f;
        public static final int popup_bg=0x7f020020;
        public static final int previous=0x7f020021;
        public static final int previous_app=0x7f020022;
        public static final int previous_app_t=0x7f020023;
        public static final int previous_t=0x7f020024;
        public static final int previous_t_app=0x7f020025;
        public static final int settings=0x7f020026;
        public static final int settings_app=0x7f020027;
        public static final int settings_app_t=0x7f020028;
        public static final int settings_t=0x7f020029;
        public static final int titles_btn=0x7f02002a;
        public static final int titles_btn_app=0x7f02002b;
        public static final int titles_btn_app_t=0x7f02002c;
        public static final int titles_btn_t=0x7f02002d;
        public static final int up=0x7f02002e;
        public static final int up_t=0x7f02002f;
        public static final int widget_bg_black=0x7f020030;
        public static final int widget_bg_transparent_black=0x7f020031;
        public static final int widget_bg_transparent_white=0x7f020032;
        public static final int widget_bg_white=0x7f020033;
    }
    public static final class id {
        public static final int allCheck=0x7f080006;
        public static final int back=0x7f080004;
        public static final int background=0x7f080036;
        public static final int bigBox=0x7f080035;
        public static final int buttonsLayout=0x7f080026;
        public static final int cancel=0x7f080009;
        public static final int cancelClear=0x7f080034;
        public static final int cancelSetPages=0x7f08001c;
        public static final int clear=0x7f08000f;
        public static final int clearDialogLayout=0x7f080032;
        public static final int color=0x7f080010;
        public static final int copy=0x7f080030;
        public static final int down=0x7f080051;
        public static final int downPlaceHolder=0x7f080052;
        public static final int email=0x7f08002e;
        public static final int font=0x7f080012;
        public static final int fontSize=0x7f080018;
        public static final int fontSizeLayout=0x7f080015;
        public static final int footer=0x7f080002;
        public static final int fullVersion=0x7f08000c;
        public static final int justify=0x7f080011;
        public static final int layout=0x7f080007;
        public static final int list=0x7f08001f;
        public static final int minus=0x7f080017;
        public static final int navigationLayout=0x7f080023;
        public static final int next=0x7f080025;
        public static final int no=0x7f080021;
        public static final int okClear=0x7f080033;
        public static final int oneCheck=0x7f080005;
        public static final int optionsLayout=0x7f08000a;
        public static final int page=0x7f080028;
        public static final int pageClear=0x7f08002d;
        public static final int pageLayout=0x7f08002b;
        public static final int pageTitle=0x7f08002c;
        public static final int pagesCount=0x7f08001e;
        public static final int pagesDialogLayout=0x7f080019;
        public static final int pagesField=0x7f08001a;
        public static final int paste=0x7f080031;
        public static final int path=0x7f08000b;
        public static final int plus=0x7f080016;
        public static final int pointer=0x7f08004d;
        public static final int previous=0x7f080024;
        public static final int rightLine=0x7f08001d;
        public static final int save=0x7f080008;
        public static final int screen=0x7f080000;
        public static final int send=0x7f080003;
        public static final int set=0x7f08001b;
        public static final int setPages=0x7f08000e;
        public static final int settings=0x7f080029;
        public static final int share=0x7f08002f;
        public static final int sort=0x7f080020;
        public static final int style=0x7f080013;
        public static final int sync=0x7f08000d;
        public static final int t1=0x7f08004a;
        public static final int t2=0x7f08004b;
        public static final int t3=0x7f08004c;
        public static final int text=0x7f080001;
        public static final int textLayout=0x7f080037;
        public static final int title=0x7f080022;
        public static final int titleBtn=0x7f080027;
        public static final int transparency=0x7f080014;
        public static final int up=0x7f08004f;
        public static final int upDownLayout=0x7f08004e;
        public static final int upPlaceHolder=0x7f080050;
        public static final int updateCenterMono=0x7f080040;
        public static final int updateCenterMonoBold=0x7f080049;
        public static final int updateCenterSans=0x7f08003a;
        public static final int updateCenterSansBold=0x7f080043;
        public static final int updateCenterSerif=0x7f08003d;
        public static final int updateCenterSerifBold=0x7f080046;
        public static final int updateLeftMono=0x7f08003f;
        public static final int updateLeftMonoBold=0x7f080048;
        public static final int updateLeftSans=0x7f080039;
        public static final int updateLeftSansBold=0x7f080042;
        public static final int updateLeftSerif=0x7f08003c;
        public static final int updateLeftSerifBold=0x7f080045;
        public static final int updateRightMono=0x7f08003e;
        public static final int updateRightMonoBold=0x7f080047;
        public static final int updateRightSans=0x7f080038;
        public static final int updateRightSansBold=0x7f080041;
        public static final int updateRightSerif=0x7f08003b;
        public static final int updateRightSerifBold=0x7f080044;
        public static final int viewPager=0x7f08002a;
    }
    public static final class layout {
        public static final int edit_layout=0x7f030000;
        public static final int email_layout=0x7f030001;
        public static final int settings_layout=0x7f030002;
        public static final int text_layout=0x7f030003;
        public static final int titles_layout=0x7f030004;
        public static final int titles_row=0x7f030005;
        public static final int view_activity_layout=0x7f030006;
        public static final int widget_activity_layout=0x7f030007;
        public static final int widget_layout=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class xml {
        public static final int widget_info=0x7f050000;
    }
}
