package com.cylatra.mechanic;

public final class R {

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130771996;

        private anim() {
        }
    }

    public static final class animator {
        public static int fragment_close_enter = 2130837509;
        public static int fragment_close_exit = 2130837510;
        public static int fragment_fade_enter = 2130837511;
        public static int fragment_fade_exit = 2130837512;
        public static int fragment_open_enter = 2130837513;
        public static int fragment_open_exit = 2130837514;

        private animator() {
        }
    }

    public static final class array {
        public static int element_bounds_bottom = 2130903040;
        public static int element_bounds_left = 2130903041;
        public static int element_bounds_right = 2130903042;
        public static int element_bounds_top = 2130903043;
        public static int locations = 2130903048;
        public static int parallax_layers_offsets = 2130903058;
        public static int yourname_color = 2130903061;
        public static int yourname_typeface = 2130903062;

        private array() {
        }
    }

    public static final class attr {
        public static int alpha = 2130968626;
        public static int buttonSize = 2130968732;
        public static int circleCrop = 2130968795;
        public static int colorScheme = 2130968876;
        public static int coordinatorLayoutStyle = 2130968941;
        public static int font = 2130969141;
        public static int fontProviderAuthority = 2130969143;
        public static int fontProviderCerts = 2130969144;
        public static int fontProviderFallbackQuery = 2130969145;
        public static int fontProviderFetchStrategy = 2130969146;
        public static int fontProviderFetchTimeout = 2130969147;
        public static int fontProviderPackage = 2130969148;
        public static int fontProviderQuery = 2130969149;
        public static int fontProviderSystemFontFamily = 2130969150;
        public static int fontStyle = 2130969151;
        public static int fontVariationSettings = 2130969152;
        public static int fontWeight = 2130969153;
        public static int imageAspectRatio = 2130969200;
        public static int imageAspectRatioAdjust = 2130969201;
        public static int keylines = 2130969259;
        public static int lStar = 2130969260;
        public static int layout_anchor = 2130969274;
        public static int layout_anchorGravity = 2130969275;
        public static int layout_behavior = 2130969276;
        public static int layout_dodgeInsetEdges = 2130969325;
        public static int layout_insetEdge = 2130969335;
        public static int layout_keyline = 2130969336;
        public static int nestedScrollViewStyle = 2130969516;
        public static int queryPatterns = 2130969577;
        public static int scopeUris = 2130969600;
        public static int shortcutMatchRequired = 2130969637;
        public static int statusBarBackground = 2130969693;
        public static int ttcIndex = 2130969926;

        private attr() {
        }
    }

    public static final class bool {
        public static int has_custom_background = 2131034117;
        public static int has_static_wallpaper = 2131034118;

        private bool() {
        }
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099675;
        public static int androidx_core_secondary_text_default_material_light = 2131099676;
        public static int button_special_normal = 2131099696;
        public static int call_notification_answer_color = 2131099698;
        public static int call_notification_decline_color = 2131099699;
        public static int colorAccent = 2131099704;
        public static int colorPrimary = 2131099708;
        public static int colorPrimaryDark = 2131099709;
        public static int colorWhite = 2131099711;
        public static int common_google_signin_btn_text_dark = 2131099712;
        public static int common_google_signin_btn_text_dark_default = 2131099713;
        public static int common_google_signin_btn_text_dark_disabled = 2131099714;
        public static int common_google_signin_btn_text_dark_focused = 2131099715;
        public static int common_google_signin_btn_text_dark_pressed = 2131099716;
        public static int common_google_signin_btn_text_light = 2131099717;
        public static int common_google_signin_btn_text_light_default = 2131099718;
        public static int common_google_signin_btn_text_light_disabled = 2131099719;
        public static int common_google_signin_btn_text_light_focused = 2131099720;
        public static int common_google_signin_btn_text_light_pressed = 2131099721;
        public static int common_google_signin_btn_tint = 2131099722;
        public static int notification_action_color_filter = 2131100596;
        public static int notification_icon_bg_color = 2131100597;
        public static int ripple_material_light = 2131100607;
        public static int secondary_text_default_material_light = 2131100609;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165279;
        public static int compat_button_inset_vertical_material = 2131165280;
        public static int compat_button_padding_horizontal_material = 2131165281;
        public static int compat_button_padding_vertical_material = 2131165282;
        public static int compat_control_corner_material = 2131165283;
        public static int compat_notification_large_icon_max_height = 2131165284;
        public static int compat_notification_large_icon_max_width = 2131165285;
        public static int indicator_text_hint = 2131165368;
        public static int notification_action_icon_size = 2131166219;
        public static int notification_action_text_size = 2131166220;
        public static int notification_big_circle_margin = 2131166221;
        public static int notification_content_margin_start = 2131166222;
        public static int notification_large_icon_height = 2131166223;
        public static int notification_large_icon_width = 2131166224;
        public static int notification_main_column_padding_top = 2131166225;
        public static int notification_media_narrow_margin = 2131166226;
        public static int notification_right_icon_size = 2131166227;
        public static int notification_right_side_padding_top = 2131166228;
        public static int notification_small_icon_background_padding = 2131166229;
        public static int notification_small_icon_size_as_large = 2131166230;
        public static int notification_subtext_size = 2131166231;
        public static int notification_top_pad = 2131166232;
        public static int notification_top_pad_large_text = 2131166233;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int common_full_open_on_phone = 2131230864;
        public static int common_google_signin_btn_icon_dark = 2131230865;
        public static int common_google_signin_btn_icon_dark_focused = 2131230866;
        public static int common_google_signin_btn_icon_dark_normal = 2131230867;
        public static int common_google_signin_btn_icon_dark_normal_background = 2131230868;
        public static int common_google_signin_btn_icon_disabled = 2131230869;
        public static int common_google_signin_btn_icon_light = 2131230870;
        public static int common_google_signin_btn_icon_light_focused = 2131230871;
        public static int common_google_signin_btn_icon_light_normal = 2131230872;
        public static int common_google_signin_btn_icon_light_normal_background = 2131230873;
        public static int common_google_signin_btn_text_dark = 2131230874;
        public static int common_google_signin_btn_text_dark_focused = 2131230875;
        public static int common_google_signin_btn_text_dark_normal = 2131230876;
        public static int common_google_signin_btn_text_dark_normal_background = 2131230877;
        public static int common_google_signin_btn_text_disabled = 2131230878;
        public static int common_google_signin_btn_text_light = 2131230879;
        public static int common_google_signin_btn_text_light_focused = 2131230880;
        public static int common_google_signin_btn_text_light_normal = 2131230881;
        public static int common_google_signin_btn_text_light_normal_background = 2131230882;
        public static int googleg_disabled_color_18 = 2131230888;
        public static int googleg_standard_color_18 = 2131230889;
        public static int ic_call_answer = 2131230893;
        public static int ic_call_answer_low = 2131230894;
        public static int ic_call_answer_video = 2131230895;
        public static int ic_call_answer_video_low = 2131230896;
        public static int ic_call_decline = 2131230897;
        public static int ic_call_decline_low = 2131230898;
        public static int notification_action_background = 2131231006;
        public static int notification_bg = 2131231007;
        public static int notification_bg_low = 2131231008;
        public static int notification_bg_low_normal = 2131231009;
        public static int notification_bg_low_pressed = 2131231010;
        public static int notification_bg_normal = 2131231011;
        public static int notification_bg_normal_pressed = 2131231012;
        public static int notification_icon_background = 2131231013;
        public static int notification_oversize_large_icon_bg = 2131231014;
        public static int notification_template_icon_bg = 2131231015;
        public static int notification_template_icon_low_bg = 2131231016;
        public static int notification_tile_bg = 2131231017;
        public static int notify_panel_notification_icon_bg = 2131231018;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131296271;
        public static int accessibility_custom_action_0 = 2131296272;
        public static int accessibility_custom_action_1 = 2131296273;
        public static int accessibility_custom_action_10 = 2131296274;
        public static int accessibility_custom_action_11 = 2131296275;
        public static int accessibility_custom_action_12 = 2131296276;
        public static int accessibility_custom_action_13 = 2131296277;
        public static int accessibility_custom_action_14 = 2131296278;
        public static int accessibility_custom_action_15 = 2131296279;
        public static int accessibility_custom_action_16 = 2131296280;
        public static int accessibility_custom_action_17 = 2131296281;
        public static int accessibility_custom_action_18 = 2131296282;
        public static int accessibility_custom_action_19 = 2131296283;
        public static int accessibility_custom_action_2 = 2131296284;
        public static int accessibility_custom_action_20 = 2131296285;
        public static int accessibility_custom_action_21 = 2131296286;
        public static int accessibility_custom_action_22 = 2131296287;
        public static int accessibility_custom_action_23 = 2131296288;
        public static int accessibility_custom_action_24 = 2131296289;
        public static int accessibility_custom_action_25 = 2131296290;
        public static int accessibility_custom_action_26 = 2131296291;
        public static int accessibility_custom_action_27 = 2131296292;
        public static int accessibility_custom_action_28 = 2131296293;
        public static int accessibility_custom_action_29 = 2131296294;
        public static int accessibility_custom_action_3 = 2131296295;
        public static int accessibility_custom_action_30 = 2131296296;
        public static int accessibility_custom_action_31 = 2131296297;
        public static int accessibility_custom_action_4 = 2131296298;
        public static int accessibility_custom_action_5 = 2131296299;
        public static int accessibility_custom_action_6 = 2131296300;
        public static int accessibility_custom_action_7 = 2131296301;
        public static int accessibility_custom_action_8 = 2131296302;
        public static int accessibility_custom_action_9 = 2131296303;
        public static int action_container = 2131296314;
        public static int action_divider = 2131296316;
        public static int action_image = 2131296317;
        public static int action_text = 2131296323;
        public static int actions = 2131296324;
        public static int adjust_height = 2131296328;
        public static int adjust_width = 2131296329;
        public static int async = 2131296343;
        public static int auto = 2131296344;
        public static int blocking = 2131296357;
        public static int bottom = 2131296358;
        public static int chronometer = 2131296393;
        public static int dark = 2131296417;
        public static int dialog_button = 2131296431;
        public static int edit_text_id = 2131296454;
        public static int end = 2131296457;
        public static int forever = 2131296481;
        public static int fragment_container_view_tag = 2131296482;
        public static int hide_ime_id = 2131296498;
        public static int icon = 2131296504;
        public static int icon_group = 2131296505;
        public static int icon_only = 2131296506;
        public static int info = 2131296522;
        public static int italic = 2131296527;
        public static int left = 2131296539;
        public static int light = 2131296542;
        public static int line1 = 2131296543;
        public static int line3 = 2131296544;
        public static int none = 2131296624;
        public static int normal = 2131296625;
        public static int notification_background = 2131296627;
        public static int notification_main_column = 2131296628;
        public static int notification_main_column_container = 2131296629;
        public static int report_drawn = 2131296680;
        public static int right = 2131296683;
        public static int right_icon = 2131296685;
        public static int right_side = 2131296686;
        public static int special_effects_controller_view_tag = 2131296730;
        public static int standard = 2131296740;
        public static int start = 2131296746;
        public static int tag_accessibility_actions = 2131296762;
        public static int tag_accessibility_clickable_spans = 2131296763;
        public static int tag_accessibility_heading = 2131296764;
        public static int tag_accessibility_pane_title = 2131296765;
        public static int tag_compat_insets_dispatch = 2131296766;
        public static int tag_on_apply_window_listener = 2131296767;
        public static int tag_on_receive_content_listener = 2131296768;
        public static int tag_on_receive_content_mime_types = 2131296769;
        public static int tag_screen_reader_focusable = 2131296770;
        public static int tag_state_description = 2131296771;
        public static int tag_system_bar_state_monitor = 2131296772;
        public static int tag_transition_group = 2131296773;
        public static int tag_unhandled_key_event_manager = 2131296774;
        public static int tag_unhandled_key_listeners = 2131296775;
        public static int tag_window_insets_animation_callback = 2131296776;
        public static int text = 2131296777;
        public static int text2 = 2131296778;
        public static int time = 2131296813;
        public static int title = 2131296814;
        public static int top = 2131296819;
        public static int view_tree_disjoint_parent = 2131296848;
        public static int view_tree_lifecycle_owner = 2131296849;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131296850;
        public static int view_tree_saved_state_registry_owner = 2131296851;
        public static int view_tree_view_model_store_owner = 2131296852;
        public static int visible_removing_fragment_view_tag = 2131296855;
        public static int wide = 2131296857;

        private id() {
        }
    }

    public static final class integer {
        public static int backgrounds_number = 2131361795;
        public static int clocks_number = 2131361798;
        public static int decoration_frames = 2131361800;
        public static int decoration_scale = 2131361801;
        public static int decoration_speed = 2131361802;
        public static int decoration_states = 2131361803;
        public static int default_option_background_parallax = 2131361804;
        public static int default_option_clock_style = 2131361805;
        public static int element_frames_to_change = 2131361808;
        public static int element_rotation_speed = 2131361809;
        public static int element_speed = 2131361810;
        public static int frames = 2131361811;
        public static int frames_number = 2131361812;
        public static int google_play_services_version = 2131361813;
        public static int magic_frames = 2131361850;
        public static int magic_states = 2131361851;
        public static int movement = 2131361859;
        public static int number_of_actors = 2131361881;
        public static int parallax_background_offset = 2131361883;
        public static int parallax_layers = 2131361884;
        public static int scale = 2131361885;
        public static int states = 2131361887;
        public static int status_bar_notification_info_maxnum = 2131361888;
        public static int yourname_number = 2131361889;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131492906;
        public static int ime_base_split_test_activity = 2131492929;
        public static int ime_secondary_split_test_activity = 2131492930;
        public static int notification_action = 2131492999;
        public static int notification_action_tombstone = 2131493000;
        public static int notification_template_custom_big = 2131493001;
        public static int notification_template_icon_group = 2131493002;
        public static int notification_template_part_chronometer = 2131493003;
        public static int notification_template_part_time = 2131493004;

        private layout() {
        }
    }

    public static final class raw {
        public static int firebase_common_keep = 2131755008;
        public static int firebase_crashlytics_keep = 2131755009;

        private raw() {
        }
    }

    public static final class string {
        public static int ack_name = 2131820572;
        public static int call_notification_answer_action = 2131820602;
        public static int call_notification_answer_video_action = 2131820603;
        public static int call_notification_decline_action = 2131820604;
        public static int call_notification_hang_up_action = 2131820605;
        public static int call_notification_incoming_text = 2131820606;
        public static int call_notification_ongoing_text = 2131820607;
        public static int call_notification_screening_text = 2131820608;
        public static int com_crashlytics_android_build_id = 2131820621;
        public static int common_google_play_services_enable_button = 2131820623;
        public static int common_google_play_services_enable_text = 2131820624;
        public static int common_google_play_services_enable_title = 2131820625;
        public static int common_google_play_services_install_button = 2131820626;
        public static int common_google_play_services_install_text = 2131820627;
        public static int common_google_play_services_install_title = 2131820628;
        public static int common_google_play_services_notification_channel_name = 2131820629;
        public static int common_google_play_services_notification_ticker = 2131820630;
        public static int common_google_play_services_unknown_issue = 2131820631;
        public static int common_google_play_services_unsupported_text = 2131820632;
        public static int common_google_play_services_update_button = 2131820633;
        public static int common_google_play_services_update_text = 2131820634;
        public static int common_google_play_services_update_title = 2131820635;
        public static int common_google_play_services_updating_text = 2131820636;
        public static int common_google_play_services_wear_update_text = 2131820637;
        public static int common_open_on_phone = 2131820638;
        public static int common_signin_button_text = 2131820639;
        public static int common_signin_button_text_long = 2131820640;
        public static int status_bar_notification_info_overflow = 2131820847;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886624;
        public static int TextAppearance_Compat_Notification_Info = 2131886625;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886626;
        public static int TextAppearance_Compat_Notification_Time = 2131886627;
        public static int TextAppearance_Compat_Notification_Title = 2131886628;
        public static int Widget_Compat_NotificationActionContainer = 2131887075;
        public static int Widget_Compat_NotificationActionText = 2131887076;
        public static int Widget_Support_CoordinatorLayout = 2131887445;

        private style() {
        }
    }

    public static final class styleable {
        public static int Capability_queryPatterns;
        public static int[] Capability = {2130969577, 2130969637};
        public static int Capability_shortcutMatchRequired = 1;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_lStar = 4;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968626, 2130969260};
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_lStar = 2;
        public static int[] CoordinatorLayout = {2130969259, 2130969693};
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout_Layout = {16842931, 2130969274, 2130969275, 2130969276, 2130969325, 2130969335, 2130969336};
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int[] FontFamily = {2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969141, 2130969151, 2130969152, 2130969153, 2130969926};
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int[] Fragment = {16842755, 16842960, 16842961};
        public static int Fragment_android_name = 0;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_tag = 2;
        public static int[] FragmentContainerView = {16842755, 16842961};
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] LoadingImageView = {2130968795, 2130969200, 2130969201};
        public static int LoadingImageView_circleCrop = 0;
        public static int LoadingImageView_imageAspectRatio = 1;
        public static int LoadingImageView_imageAspectRatioAdjust = 2;
        public static int[] SignInButton = {2130968732, 2130968876, 2130969600};
        public static int SignInButton_buttonSize = 0;
        public static int SignInButton_colorScheme = 1;
        public static int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }

    private R() {
    }
}
