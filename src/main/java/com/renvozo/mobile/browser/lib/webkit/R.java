package com.renvozo.mobile.browser.lib.webkit;

public final class R {
    public static final class color {
        public static final int black=0x7f060033;
        public static final int long_press_item_text_color=0x7f06008f;
        public static final int long_press_layout_bg=0x7f060090;
        public static final int long_press_layout_shadows_bg=0x7f060091;
        public static final int transparent=0x7f0601d5;
        public static final int white=0x7f0601d6;
    }
    public static final class dimen {
        public static final int horizontal_pop_item_padding_left_right=0x7f0700b4;
        public static final int pop_item_height=0x7f0701e1;
        public static final int pop_item_height_night=0x7f0701e2;
    }
    public static final class drawable {
        public static final int long_press_layout_bg=0x7f0801c8;
        public static final int long_press_layout_bg_night=0x7f0801c9;
    }
    public static final class id {
        public static final int horizontal_popup_content=0x7f090185;
        public static final int url_menu_item_copy_selected=0x7f0904bf;
        public static final int url_menu_item_cut=0x7f0904c0;
        public static final int url_menu_item_paste=0x7f0904c1;
        public static final int url_menu_item_search=0x7f0904c2;
        public static final int url_menu_item_select_all=0x7f0904c3;
        public static final int url_menu_item_share=0x7f0904c4;
    }
    public static final class layout {
        public static final int webview_long_press_horizontal_popup_window=0x7f0c01a0;
        public static final int webview_long_press_horizontal_popup_window_night=0x7f0c01a1;
    }
    public static final class raw {
        public static final int error=0x7f0f000f;
    }
    public static final class string {
        public static final int app_name=0x7f100090;
        public static final int url_menu_item_copy_selected_text=0x7f10040a;
        public static final int url_menu_item_cut=0x7f10040b;
        public static final int url_menu_item_paste=0x7f10040c;
        public static final int url_menu_item_search=0x7f10040d;
        public static final int url_menu_item_select_all=0x7f10040e;
        public static final int url_menu_item_share=0x7f10040f;
    }
    private R() {}
}
