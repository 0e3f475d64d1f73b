package com.aldarix.ptbrowser;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int actionbar_gray=0x7f060000;
        public static final int actionbar_green=0x7f060001;
        public static final int orange=0x7f060002;
        public static final int transparent50=0x7f060003;
        public static final int viewfinder_border=0x7f060004;
        public static final int viewfinder_laser=0x7f060005;
        public static final int viewfinder_mask=0x7f060006;
    }
    public static final class drawable {
        public static final int btn_background_color=0x7f020000;
        public static final int flash_off=0x7f020001;
        public static final int flash_on=0x7f020002;
        public static final int flashoff=0x7f020003;
        public static final int flashon=0x7f020004;
        public static final int ic_refresh_white_24dp=0x7f020005;
        public static final int ic_settings_white_24dp=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icongreen=0x7f020008;
        public static final int qrcode=0x7f020009;
        public static final int rectangle=0x7f02000a;
    }
    public static final class id {
        public static final int backButton=0x7f090013;
        public static final int btnBack=0x7f090022;
        public static final int btnCancel=0x7f090004;
        public static final int btnEmailLog=0x7f090011;
        public static final int btnFlashMode=0x7f090005;
        public static final int btnLog=0x7f090024;
        public static final int btnSend=0x7f090006;
        public static final int btnShowLog=0x7f090010;
        public static final int btnStatusBar=0x7f090001;
        public static final int cameraContainer=0x7f090002;
        public static final int cameraPreview=0x7f090003;
        public static final int camera_preview=0x7f09000d;
        public static final int fileList=0x7f09000c;
        public static final int goButton=0x7f090019;
        public static final int hideStatusBar=0x7f09001e;
        public static final int homePageWebView=0x7f090000;
        public static final int homeUrl=0x7f090018;
        public static final int logButton=0x7f090015;
        public static final int menu_refresh=0x7f090026;
        public static final int menu_settings=0x7f090027;
        public static final int rectimage=0x7f090017;
        public static final int rectimage1=0x7f09001c;
        public static final int relativeLayout1=0x7f090012;
        public static final int relativeLayout2=0x7f090016;
        public static final int relativeLayout3=0x7f09001b;
        public static final int scanButton=0x7f09001d;
        public static final int settingsText=0x7f090014;
        public static final int textCc=0x7f090009;
        public static final int textDebugLog=0x7f090007;
        public static final int textMessage=0x7f09000b;
        public static final int textSubject=0x7f09000a;
        public static final int textTo=0x7f090008;
        public static final int textView1=0x7f09000f;
        public static final int textViewData=0x7f090025;
        public static final int textViewFileName=0x7f090023;
        public static final int urlAddress=0x7f09001a;
        public static final int validateChar=0x7f090020;
        public static final int validateScanChar=0x7f09001f;
        public static final int versionInfo=0x7f090021;
        public static final int view_finder_view=0x7f09000e;
    }
    public static final class integer {
        public static final int viewfinder_border_length=0x7f040000;
        public static final int viewfinder_border_width=0x7f040001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int barcode_reader=0x7f030001;
        public static final int emaillog=0x7f030002;
        public static final int merge_camera_preview_view_finder=0x7f030003;
        public static final int popup_log_menu=0x7f030004;
        public static final int popup_showlog_menu=0x7f030005;
        public static final int pt_browser_settings=0x7f030006;
        public static final int showlog=0x7f030007;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int application_log=0x7f070001;
        public static final int btn_back=0x7f070002;
        public static final int btn_back_settings=0x7f070003;
        public static final int btn_cancel=0x7f070004;
        public static final int btn_go=0x7f070005;
        public static final int btn_home_page=0x7f070006;
        public static final int btn_log=0x7f070007;
        public static final int btn_scan=0x7f070008;
        public static final int btn_send=0x7f070009;
        public static final int btn_settings=0x7f07000a;
        public static final int company_name=0x7f07000b;
        public static final int default_home_url=0x7f07000c;
        public static final int email_body=0x7f07000d;
        public static final int email_log=0x7f07000e;
        public static final int enter_email=0x7f07000f;
        public static final int enter_home_url=0x7f070010;
        public static final int hello_world=0x7f070011;
        public static final int hide_status_bar=0x7f070012;
        public static final int menu_settings=0x7f070013;
        public static final int select_option=0x7f070014;
        public static final int send_cc=0x7f070015;
        public static final int send_to=0x7f070016;
        public static final int show_log=0x7f070017;
        public static final int subject=0x7f070018;
        public static final int text_compose=0x7f070019;
        public static final int text_debug_log=0x7f07001a;
        public static final int text_log=0x7f07001b;
        public static final int validate_scanned_char=0x7f07001c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050002;
        public static final int MyTheme=0x7f050003;
        public static final int ActionBar=0x7f050001;

    }
}
