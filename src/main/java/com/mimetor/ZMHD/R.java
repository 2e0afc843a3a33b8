package com.mimetor.ZMHD;


public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int a_bg=0x7f020000;
        public static final int about=0x7f020001;
        public static final int about_2x=0x7f020002;
        public static final int about_bg=0x7f020003;
        public static final int allow=0x7f020004;
        public static final int android_call=0x7f020005;
        public static final int background_1=0x7f020006;
        public static final int bar_paizhao=0x7f020007;
        public static final int bar_toggle=0x7f020008;
        public static final int bar_weizhi=0x7f020009;
        public static final int bg_btn_nor=0x7f02000a;
        public static final int bg_btn_sel=0x7f02000b;
        public static final int bszx=0x7f02000c;
        public static final int btn_comment_sametime_select=0x7f02000d;
        public static final int btn_comment_sametime_unselect=0x7f02000e;
        public static final int btn_insert_at=0x7f02000f;
        public static final int btn_insert_face=0x7f020010;
        public static final int btn_insert_location=0x7f020011;
        public static final int btn_insert_pic=0x7f020012;
        public static final int button_about=0x7f020013;
        public static final int call=0x7f020014;
        public static final int call_2x=0x7f020015;
        public static final int camara1=0x7f020016;
        public static final int camara2=0x7f020017;
        public static final int camera_btn=0x7f020018;
        public static final int down=0x7f020019;
        public static final int down_ok=0x7f02001a;
        public static final int flzn=0x7f02001b;
        public static final int homepage=0x7f02001c;
        public static final int ic_launcher=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int liststyle=0x7f02001f;
        public static final int logo_chy=0x7f020020;
        public static final int logo_itsv=0x7f020021;
        public static final int menu_bg=0x7f020022;
        public static final int my_info=0x7f020023;
        public static final int my_info_2=0x7f020024;
        public static final int none160=0x7f020025;
        public static final int num_96105=0x7f020026;
        public static final int pop_cancle=0x7f020027;
        public static final int pop_gallery=0x7f020028;
        public static final int pop_take=0x7f020029;
        public static final int search=0x7f02002a;
        public static final int search_2x=0x7f02002b;
        public static final int selector=0x7f02002c;
        public static final int selector_call_96105=0x7f02002d;
        public static final int selector_pop_calcle=0x7f02002e;
        public static final int selector_pop_gallery=0x7f02002f;
        public static final int selector_pop_take=0x7f020030;
        public static final int send_disable=0x7f020031;
        public static final int shuoming=0x7f020032;
        public static final int smjb=0x7f020033;
        public static final int title_back=0x7f020034;
        public static final int title_back_normal=0x7f020035;
        public static final int title_back_selected=0x7f020036;
        public static final int title_bg=0x7f020037;
        public static final int title_btn=0x7f020038;
        public static final int title_button_normal=0x7f020039;
        public static final int title_button_selected=0x7f02003a;
        public static final int title_location_sel=0x7f02003b;
        public static final int title_send=0x7f02003c;
        public static final int undo1=0x7f02003d;
        public static final int undo2=0x7f02003e;
        public static final int write=0x7f02003f;
        public static final int write_2x=0x7f020040;
        public static final int wsjy=0x7f020041;
        public static final int zwts=0x7f020042;
    }
    public static final class id {
        public static final int LinearLayout_about=0x7f09003b;
        public static final int LinearLayout_call=0x7f09003a;
        public static final int LinearLayout_myInfo=0x7f090039;
        public static final int LinearLayout_search=0x7f090038;
        public static final int LinearLayout_write=0x7f090037;
        public static final int about=0x7f09004d;
        public static final int body=0x7f090035;
        public static final int bottomList=0x7f090036;
        public static final int btn_call=0x7f090017;
        public static final int btn_cancelinfo=0x7f09000d;
        public static final int btn_change=0x7f090002;
        public static final int btn_paizhao=0x7f090046;
        public static final int btn_pop_camera=0x7f090018;
        public static final int btn_pop_cancle=0x7f09001a;
        public static final int btn_pop_gallery=0x7f090019;
        public static final int btn_saveinfo=0x7f09000e;
        public static final int btn_searchdetails_back=0x7f090023;
        public static final int btn_searchdetails_rating=0x7f090025;
        public static final int btn_submit=0x7f090040;
        public static final int btn_title_back=0x7f090031;
        public static final int btn_title_delete=0x7f090032;
        public static final int btn_toggle=0x7f090044;
        public static final int btn_weizhi=0x7f090045;
        public static final int btn_write=0x7f09003f;
        public static final int et_context=0x7f090049;
        public static final int et_email=0x7f090016;
        public static final int et_mail_title=0x7f090041;
        public static final int et_name=0x7f090010;
        public static final int et_phone=0x7f090013;
        public static final int fileName=0x7f090007;
        public static final int flipper=0x7f090000;
        public static final int gallery=0x7f09003c;
        public static final int getPic=0x7f090004;
        public static final int gridview=0x7f09000b;
        public static final int image=0x7f090009;
        public static final int imageView=0x7f090005;
        public static final int iv_pre=0x7f09001b;
        public static final int iv_yulan=0x7f090048;
        public static final int linea_2=0x7f09000f;
        public static final int linea_3=0x7f090012;
        public static final int linearLayout_detail=0x7f090022;
        public static final int linear_1=0x7f09000c;
        public static final int linear_3=0x7f090043;
        public static final int linear_4=0x7f090015;
        public static final int linear_iv=0x7f090047;
        public static final int list_search=0x7f090021;
        public static final int parent=0x7f090033;
        public static final int phone=0x7f09004c;
        public static final int progress=0x7f090008;
        public static final int query_mail=0x7f09004b;
        public static final int rate=0x7f090006;
        public static final int rating_btn_cancel=0x7f090020;
        public static final int rating_btn_ok=0x7f09001f;
        public static final int rating_ratingbar=0x7f09001d;
        public static final int rating_ratingcontext=0x7f09001e;
        public static final int rating_rattext=0x7f09001c;
        public static final int rl_root=0x7f090034;
        public static final int search_iv=0x7f090028;
        public static final int surface_camera=0x7f090003;
        public static final int text=0x7f09000a;
        public static final int text_search_details_backdepname=0x7f09002a;
        public static final int text_search_details_backmsg=0x7f09002c;
        public static final int text_search_details_backtime=0x7f09002b;
        public static final int text_search_details_content=0x7f090029;
        public static final int text_search_details_rating=0x7f09002d;
        public static final int text_search_details_ratingmsg=0x7f09002e;
        public static final int text_search_details_time=0x7f090027;
        public static final int text_search_details_title=0x7f090026;
        public static final int text_search_time=0x7f090030;
        public static final int text_search_title=0x7f09002f;
        public static final int tv_details=0x7f09003e;
        public static final int tv_item_name=0x7f09003d;
        public static final int tv_versionName=0x7f090001;
        public static final int tv_weizhi=0x7f090042;
        public static final int tv_write=0x7f090024;
        public static final int view_1=0x7f090011;
        public static final int view_2=0x7f090014;
        public static final int write=0x7f09004a;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        public static final int camera_activity=0x7f030001;
        public static final int download_notification_layout=0x7f030002;
        public static final int griditem=0x7f030003;
        public static final int main=0x7f030004;
        public static final int main_loading=0x7f030005;
        public static final int myinfo_activity=0x7f030006;
        public static final int num_96105_activity=0x7f030007;
        public static final int popup_windown=0x7f030008;
        public static final int preview_pictures=0x7f030009;
        public static final int ratingdialog=0x7f03000a;
        public static final int search_activity=0x7f03000b;
        public static final int search_details_activity=0x7f03000c;
        public static final int search_listitem=0x7f03000d;
        public static final int title=0x7f03000e;
        public static final int view_main=0x7f03000f;
        public static final int write_activity=0x7f030010;
        public static final int write_detail=0x7f030011;
    }
    public static final class menu {
        public static final int menu_bar=0x7f080000;
    }
    public static final class raw {
        public static final int androidpn=0x7f050000;
    }
    public static final class string {
        public static final int GPS_url=0x7f06000f;
        public static final int about=0x7f060005;
        public static final int about_=0x7f060009;
        public static final int apk_name=0x7f06000c;
        public static final int app_name=0x7f060001;
        public static final int app_name_en=0x7f06000d;
        public static final int hello=0x7f060000;
        public static final int num_96105=0x7f060008;
        public static final int phone_number=0x7f060004;
        public static final int query_mail=0x7f060003;
        public static final int search=0x7f060007;
        public static final int update_server_url=0x7f06000e;
        public static final int url=0x7f06000b;
        public static final int write=0x7f060006;
        public static final int writeMail=0x7f06000a;
        public static final int write_mail=0x7f060002;
    }
    public static final class style {
        public static final int CustomWindowTitleBackground=0x7f070000;
        public static final int test=0x7f070001;
    }
}
