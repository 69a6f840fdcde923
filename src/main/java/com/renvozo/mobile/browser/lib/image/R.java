package com.renvozo.mobile.browser.lib.image;

public final class R {
    private R() {}

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f0400a5;
        public static final int font = 0x7f0400fe;
        public static final int fontProviderAuthority = 0x7f040101;
        public static final int fontProviderCerts = 0x7f040102;
        public static final int fontProviderFetchStrategy = 0x7f040103;
        public static final int fontProviderFetchTimeout = 0x7f040104;
        public static final int fontProviderPackage = 0x7f040105;
        public static final int fontProviderQuery = 0x7f040106;
        public static final int fontStyle = 0x7f040108;
        public static final int fontWeight = 0x7f040109;
        public static final int keylines = 0x7f040139;
        public static final int layout_anchor = 0x7f040140;
        public static final int layout_anchorGravity = 0x7f040141;
        public static final int layout_behavior = 0x7f040142;
        public static final int layout_dodgeInsetEdges = 0x7f04016e;
        public static final int layout_insetEdge = 0x7f040177;
        public static final int layout_keyline = 0x7f040178;
        public static final int statusBarBackground = 0x7f040274;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0601a3;
        public static final int notification_icon_bg_color = 0x7f0601a4;
        public static final int ripple_material_light = 0x7f0601b5;
        public static final int secondary_text_default_material_light = 0x7f0601bb;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070071;
        public static final int compat_button_inset_vertical_material = 0x7f070072;
        public static final int compat_button_padding_horizontal_material = 0x7f070073;
        public static final int compat_button_padding_vertical_material = 0x7f070074;
        public static final int compat_control_corner_material = 0x7f070075;
        public static final int notification_action_icon_size = 0x7f0701d2;
        public static final int notification_action_text_size = 0x7f0701d3;
        public static final int notification_big_circle_margin = 0x7f0701d4;
        public static final int notification_content_margin_start = 0x7f0701d5;
        public static final int notification_large_icon_height = 0x7f0701d6;
        public static final int notification_large_icon_width = 0x7f0701d7;
        public static final int notification_main_column_padding_top = 0x7f0701d8;
        public static final int notification_media_narrow_margin = 0x7f0701d9;
        public static final int notification_right_icon_size = 0x7f0701da;
        public static final int notification_right_side_padding_top = 0x7f0701db;
        public static final int notification_small_icon_background_padding = 0x7f0701dc;
        public static final int notification_small_icon_size_as_large = 0x7f0701dd;
        public static final int notification_subtext_size = 0x7f0701de;
        public static final int notification_top_pad = 0x7f0701df;
        public static final int notification_top_pad_large_text = 0x7f0701e0;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080355;
        public static final int notification_bg = 0x7f080356;
        public static final int notification_bg_low = 0x7f080357;
        public static final int notification_bg_low_normal = 0x7f080358;
        public static final int notification_bg_low_pressed = 0x7f080359;
        public static final int notification_bg_normal = 0x7f08035a;
        public static final int notification_bg_normal_pressed = 0x7f08035b;
        public static final int notification_icon_background = 0x7f08035c;
        public static final int notification_template_icon_bg = 0x7f08035d;
        public static final int notification_template_icon_low_bg = 0x7f08035e;
        public static final int notification_tile_bg = 0x7f08035f;
        public static final int notify_panel_notification_icon_bg = 0x7f080360;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 0x7f09004e;
        public static final int action_divider = 0x7f090050;
        public static final int action_image = 0x7f090051;
        public static final int action_text = 0x7f090057;
        public static final int actions = 0x7f090059;
        public static final int async = 0x7f09007d;
        public static final int blocking = 0x7f09009b;
        public static final int bottom = 0x7f0900a3;
        public static final int chronometer = 0x7f0900c9;
        public static final int end = 0x7f09012a;
        public static final int forever = 0x7f090160;
        public static final int glide_custom_view_target_tag = 0x7f090169;
        public static final int icon = 0x7f090188;
        public static final int icon_group = 0x7f09018b;
        public static final int info = 0x7f0901a6;
        public static final int italic = 0x7f0901b4;
        public static final int left = 0x7f090212;
        public static final int line1 = 0x7f090219;
        public static final int line3 = 0x7f09021a;
        public static final int none = 0x7f090325;
        public static final int normal = 0x7f090326;
        public static final int notification_background = 0x7f090328;
        public static final int notification_main_column = 0x7f090329;
        public static final int notification_main_column_container = 0x7f09032a;
        public static final int right = 0x7f09036e;
        public static final int right_icon = 0x7f09036f;
        public static final int right_side = 0x7f090370;
        public static final int start = 0x7f0903e3;
        public static final int tag_transition_group = 0x7f0903fe;
        public static final int text = 0x7f090401;
        public static final int text2 = 0x7f090403;
        public static final int time = 0x7f09040a;
        public static final int title = 0x7f09040b;
        public static final int top = 0x7f09041a;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0017;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f0c016e;
        public static final int notification_action_tombstone = 0x7f0c016f;
        public static final int notification_template_custom_big = 0x7f0c0176;
        public static final int notification_template_icon_group = 0x7f0c0177;
        public static final int notification_template_part_chronometer = 0x7f0c017b;
        public static final int notification_template_part_time = 0x7f0c017c;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f100090;
        public static final int status_bar_notification_info_overflow = 0x7f1003a9;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f11014c;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f11014d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11014f;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f110152;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f110154;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1101fe;
        public static final int Widget_Compat_NotificationActionText = 0x7f1101ff;
        public static final int Widget_Support_CoordinatorLayout = 0x7f11024c;

        private style() {}
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = { 0x7f040139, 0x7f040274 };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                0x7f040140,
                0x7f040141,
                0x7f040142,
                0x7f04016e,
                0x7f040177,
                0x7f040178
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = {
                0x7f040101,
                0x7f040102,
                0x7f040103,
                0x7f040104,
                0x7f040105,
                0x7f040106
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                0x7f0400fe,
                0x7f040108,
                0x7f040109
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        private styleable() {}
    }
}
