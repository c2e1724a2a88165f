package lgc.quickAppUninstaller.activity;

public final class R {
    public static final class anim {
        public static final int loading_anim=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int apps_bg=0x7f020000;
        public static final int bottom_bg=0x7f020001;
        public static final int btn_left=0x7f020002;
        public static final int btn_pressed=0x7f020003;
        public static final int btn_right=0x7f020004;
        public static final int checkbox=0x7f020005;
        public static final int checkbox_selected=0x7f020006;
        public static final int checkbox_selector=0x7f020007;
        public static final int h_line=0x7f020008;
        public static final int home=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int index_bg=0x7f02000b;
        public static final int left_btn_click=0x7f02000c;
        public static final int letter_tips=0x7f02000d;
        public static final int letter_tips2=0x7f02000e;
        public static final int loading01=0x7f02000f;
        public static final int loading02=0x7f020010;
        public static final int loading03=0x7f020011;
        public static final int loading04=0x7f020012;
        public static final int mem_bg=0x7f020013;
        public static final int menu_click_style=0x7f020014;
        public static final int menus_item_null=0x7f020015;
        public static final int menus_item_selected=0x7f020016;
        public static final int right_btn_click=0x7f020017;
        public static final int row_view_click=0x7f020018;
        public static final int sd_bg=0x7f020019;
        public static final int tab_bg=0x7f02001a;
        public static final int tab_click_style=0x7f02001b;
        public static final int tab_item_bg=0x7f02001c;
        public static final int tab_item_null=0x7f02001d;
        public static final int text_bg_style=0x7f02001e;
        public static final int text_click_style=0x7f02001f;
        public static final int pressed_color=0x7f020020;
    }
    public static final class id {
        public static final int all_apps_btn=0x7f070009;
        public static final int app_date=0x7f070006;
        public static final int app_icon=0x7f070001;
        public static final int app_info=0x7f070002;
        public static final int app_name=0x7f070003;
        public static final int app_selected_box=0x7f070000;
        public static final int app_size=0x7f070005;
        public static final int app_version=0x7f070004;
        public static final int apps_bg=0x7f07001f;
        public static final int apps_list=0x7f070011;
        public static final int available_ranmemory=0x7f07001b;
        public static final int available_sdmemory=0x7f07001e;
        public static final int batch_mode=0x7f070013;
        public static final int cancel_btn=0x7f070015;
        public static final int content_zone=0x7f07000c;
        public static final int date_apps_btn=0x7f07000a;
        public static final int delete_btn=0x7f070014;
        public static final int enter_btn=0x7f070016;
        public static final int info_zone=0x7f070017;
        public static final int letter_search_list=0x7f070012;
        public static final int mem_bg=0x7f070018;
        public static final int mem_text=0x7f070019;
        public static final int menus_zone=0x7f07000d;
        public static final int personal_apps_btn=0x7f07000e;
        public static final int personal_apps_count=0x7f070020;
        public static final int scrollor=0x7f070010;
        public static final int sd_bg=0x7f07001c;
        public static final int size_apps_btn=0x7f07000b;
        public static final int sort_zone=0x7f070008;
        public static final int sys_apps_btn=0x7f07000f;
        public static final int sys_apps_count=0x7f070021;
        public static final int tips_letter=0x7f070007;
        public static final int total_ranmemory=0x7f07001a;
        public static final int total_sdmemory=0x7f07001d;
    }
    public static final class layout {
        public static final int app_row=0x7f030000;
        public static final int main=0x7f030001;
        public static final int total_info=0x7f030002;
    }
    public static final class string {
        public static final int all_text=0x7f050004;
        public static final int app_name=0x7f050001;
        public static final int available_ranmemory_text=0x7f050009;
        public static final int available_sdmemory_text=0x7f05000b;
        public static final int click_to_uninstall=0x7f050016;
        public static final int date_sort_text=0x7f050005;
        public static final int delete_in_batch=0x7f05000f;
        public static final int enter_text=0x7f05000e;
        public static final int exit_batch_mode=0x7f050010;
        public static final int hello=0x7f050000;
        public static final int mcoin_cancel=0x7f050019;
        public static final int mcoin_commoncost=0x7f05001b;
        public static final int mcoin_credit=0x7f05001a;
        public static final int mcoin_itemcost=0x7f05001c;
        public static final int mcoin_tips=0x7f050018;
        public static final int mcoin_warning=0x7f050017;
        public static final int personal_apps_count_text=0x7f05000c;
        public static final int personal_apps_text=0x7f050002;
        public static final int reading_text=0x7f050014;
        public static final int row_height=0x7f050011;
        public static final int sdcard_warning=0x7f050015;
        public static final int size_m=0x7f050012;
        public static final int size_sort_text=0x7f050006;
        public static final int sys_apps_count_text=0x7f05000d;
        public static final int sys_apps_text=0x7f050003;
        public static final int total_ranmemory_text=0x7f050008;
        public static final int total_sdmemory_text=0x7f05000a;
        public static final int uninstall_text=0x7f050007;
        public static final int version_code=0x7f050013;
    }
    public static final class style {
        public static final int animStyle=0x7f060001;
        public static final int myCheckbox=0x7f060000;
    }
}
