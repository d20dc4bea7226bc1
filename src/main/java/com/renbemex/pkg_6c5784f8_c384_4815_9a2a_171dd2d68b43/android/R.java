package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int androidicon=0x7f020000;
        public static final int bottom_background=0x7f020001;
        public static final int center_background=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int ilvicon=0x7f020004;
        public static final int screen_background=0x7f020005;
        public static final int search=0x7f020006;
        public static final int top_background=0x7f020007;
        public static final int view_bg=0x7f020008;
    }
    public static final class layout {
        public static final int android_view=0x7f030000;
        public static final int app_select=0x7f030001;
        public static final int appitem=0x7f030002;
        public static final int bottom_image=0x7f030003;
        public static final int category_dlg=0x7f030004;
        public static final int category_row=0x7f030005;
        public static final int center_background=0x7f030006;
        public static final int grid_text=0x7f030007;
        public static final int group_ctr=0x7f030008;
        public static final int image=0x7f030009;
        public static final int linear_layout=0x7f03000a;
        public static final int list=0x7f03000b;
        public static final int list_view=0x7f03000c;
        public static final int listitem=0x7f03000d;
        public static final int main=0x7f03000e;
        public static final int message_view=0x7f03000f;
        public static final int password_form=0x7f030010;
        public static final int snippet=0x7f030011;
        public static final int text_view=0x7f030012;
        public static final int unused_outlook_item=0x7f030013;
        public static final int update_view=0x7f030014;
        public static final int webview=0x7f030015;
    }
    public static final class id {
        public static final int EditAppId=0x7f05000b;
        public static final int LinearLayout01=0x7f050006;
        public static final int LinearLayout02=0x7f050007;
        public static final int LinearLayout03=0x7f050008;
        public static final int LinearLayout04=0x7f05000c;
        public static final int LinearLayout05=0x7f05000e;
        public static final int ProgressBar=0x7f050011;
        public static final int appTable=0x7f05000f;
        public static final int app_id_lbl=0x7f050009;
        public static final int app_name=0x7f050025;
        public static final int banner=0x7f050003;
        public static final int bot_bg=0x7f050036;
        public static final int brief=0x7f05002c;
        public static final int buttonCancel=0x7f050018;
        public static final int buttonOk=0x7f050017;
        public static final int buttonReset=0x7f050019;
        public static final int categoryItems=0x7f05001b;
        public static final int categoryLabel=0x7f05001a;
        public static final int categoryTable=0x7f050015;
        public static final int categorydlg_root=0x7f050014;
        public static final int container=0x7f050002;
        public static final int content_frame=0x7f050005;
        public static final int ctr_bg=0x7f05001c;
        public static final int del_lbl=0x7f050010;
        public static final int footer=0x7f050001;
        public static final int go_button=0x7f05000a;
        public static final int group_container=0x7f05001f;
        public static final int header=0x7f050004;
        public static final int headline=0x7f05002b;
        public static final int iconelement=0x7f050022;
        public static final int image=0x7f050013;
        public static final int instructions=0x7f05000d;
        public static final int layout=0x7f050020;
        public static final int linearLayout2=0x7f050016;
        public static final int list_container=0x7f050021;
        public static final int list_search_bar=0x7f05001e;
        public static final int login_button=0x7f050028;
        public static final int msgview=0x7f050024;
        public static final int note_text=0x7f050029;
        public static final int outlook_temp_lbl=0x7f050031;
        public static final int outlook_time_lbl=0x7f05002f;
        public static final int outlook_weather_icon=0x7f050030;
        public static final int password_text=0x7f050026;
        public static final int progress_horizontal=0x7f050033;
        public static final int rcontainer=0x7f050000;
        public static final int scroller=0x7f05002d;
        public static final int scroller_msg=0x7f050023;
        public static final int snippet=0x7f05002a;
        public static final int text=0x7f05002e;
        public static final int text1=0x7f05001d;
        public static final int textelement=0x7f050012;
        public static final int top_bg=0x7f050037;
        public static final int txt_password=0x7f050027;
        public static final int update_text=0x7f050034;
        public static final int update_view=0x7f050032;
        public static final int webview=0x7f050035;
    }
    public static final class string {
        public static final int alert_dialog_ok=0x7f040004;
        public static final int app_name=0x7f040000;
        public static final int category_cancel=0x7f04000a;
        public static final int category_reset=0x7f040009;
        public static final int category_search=0x7f040008;
        public static final int empty_password=0x7f040005;
        public static final int incorrect_password=0x7f040006;
        public static final int login=0x7f040003;
        public static final int password=0x7f040002;
        public static final int search=0x7f040007;
        public static final int startup_note=0x7f040001;
    }
}
