package com.garritro;

import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

/**
 * Each field is a static final int set from a literal, so it is a compile-time constant. That lets
 * it appear in annotation values and switch case labels, where a value read at run time could not.
 * The cost is that javac copies the number into every class that uses it. If a value here changes,
 * callers built against the old one keep the old number until they are recompiled.
 */
public final class R2 {
    /**
     * Every ID in this class shares the type byte 0x0b, read from the Android resource ID layout
     * 0xPPTTEEEE. For example, 0x7f0b001a has package byte 0x7f, type byte 0x0b and entry 0x001a,
     * which is 26. A value copied in from another type would still compile, but it would name a
     * resource of the wrong kind.
     */
    public static final class dimen {
        @DimenRes
        public static final int abc_action_bar_content_inset_material = 0x7f0b001a;

        @DimenRes
        public static final int abc_action_bar_content_inset_with_nav = 0x7f0b001b;

        /**
         * Entry numbers in this class do not follow the alphabetical order of the names. This one
         * is 0x0006, while the fields around it are 0x001a and 0x001c. Never derive one dimen ID
         * from another by adding or subtracting.
         */
        @DimenRes
        public static final int abc_action_bar_default_height_material = 0x7f0b0006;

        @DimenRes
        public static final int abc_action_bar_default_padding_end_material = 0x7f0b001c;

        @DimenRes
        public static final int abc_action_bar_default_padding_start_material = 0x7f0b001d;

        @DimenRes
        public static final int abc_action_bar_elevation_material = 0x7f0b002f;

        @DimenRes
        public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0b0030;

        @DimenRes
        public static final int abc_action_bar_overflow_padding_end_material = 0x7f0b0031;

        @DimenRes
        public static final int abc_action_bar_overflow_padding_start_material = 0x7f0b0032;

        @DimenRes
        public static final int abc_action_bar_progress_bar_size = 0x7f0b0007;

        @DimenRes
        public static final int abc_action_bar_stacked_max_height = 0x7f0b0033;

        @DimenRes
        public static final int abc_action_bar_stacked_tab_max_width = 0x7f0b0034;

        @DimenRes
        public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0b0035;

        @DimenRes
        public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0b0036;

        @DimenRes
        public static final int abc_action_button_min_height_material = 0x7f0b0037;

        @DimenRes
        public static final int abc_action_button_min_width_material = 0x7f0b0038;

        @DimenRes
        public static final int abc_action_button_min_width_overflow_material = 0x7f0b0039;

        /**
         * This is entry 0x0000, the lowest in the dimen table shown. Its neighbours by name sit in
         * the 0x003x range, which is one more sign that field order says nothing about ID order.
         */
        @DimenRes
        public static final int abc_alert_dialog_button_bar_height = 0x7f0b0000;

        @DimenRes
        public static final int abc_button_inset_horizontal_material = 0x7f0b003a;

        @DimenRes
        public static final int abc_button_inset_vertical_material = 0x7f0b003b;

        @DimenRes
        public static final int abc_button_padding_horizontal_material = 0x7f0b003c;

        @DimenRes
        public static final int abc_button_padding_vertical_material = 0x7f0b003d;

        @DimenRes
        public static final int abc_cascading_menus_min_smallest_width = 0x7f0b003e;

        /**
         * Entries 0x0013 through 0x001b form one run: this field, the four fixed dialog sizes, the
         * two minimum dialog widths and the two action bar content insets. Their names are spread
         * across the class, so keep them in step as a group only by their values.
         */
        @DimenRes
        public static final int abc_config_prefDialogWidth = 0x7f0b0013;

        @DimenRes
        public static final int abc_control_corner_material = 0x7f0b003f;

        @DimenRes
        public static final int abc_control_inset_material = 0x7f0b0040;

        @DimenRes
        public static final int abc_control_padding_material = 0x7f0b0041;

        @DimenRes
        public static final int abc_dialog_fixed_height_major = 0x7f0b0014;

        @DimenRes
        public static final int abc_dialog_fixed_height_minor = 0x7f0b0015;

        @DimenRes
        public static final int abc_dialog_fixed_width_major = 0x7f0b0016;

        @DimenRes
        public static final int abc_dialog_fixed_width_minor = 0x7f0b0017;

        @DimenRes
        public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0b0042;

        @DimenRes
        public static final int abc_dialog_list_padding_top_no_title = 0x7f0b0043;

        @DimenRes
        public static final int abc_dialog_min_width_major = 0x7f0b0018;

        @DimenRes
        public static final int abc_dialog_min_width_minor = 0x7f0b0019;

        @DimenRes
        public static final int abc_dialog_padding_material = 0x7f0b0044;

        @DimenRes
        public static final int abc_dialog_padding_top_material = 0x7f0b0045;

        @DimenRes
        public static final int abc_dialog_title_divider_material = 0x7f0b0046;

        /**
         * These alpha values are declared as dimen IDs like the rest. Whatever reads them must use
         * the accessor that matches the type of resource behind the ID.
         */
        @DimenRes
        public static final int abc_disabled_alpha_material_dark = 0x7f0b0047;

        @DimenRes
        public static final int abc_disabled_alpha_material_light = 0x7f0b0048;

        @DimenRes
        public static final int abc_dropdownitem_icon_width = 0x7f0b0049;

        @DimenRes
        public static final int abc_dropdownitem_text_padding_left = 0x7f0b004a;

        @DimenRes
        public static final int abc_dropdownitem_text_padding_right = 0x7f0b004b;

        @DimenRes
        public static final int abc_edit_text_inset_bottom_material = 0x7f0b004c;

        @DimenRes
        public static final int abc_edit_text_inset_horizontal_material = 0x7f0b004d;

        @DimenRes
        public static final int abc_edit_text_inset_top_material = 0x7f0b004e;

        @DimenRes
        public static final int abc_floating_window_z = 0x7f0b004f;

        @DimenRes
        public static final int abc_list_item_padding_horizontal_material = 0x7f0b0050;

        @DimenRes
        public static final int abc_panel_menu_list_width = 0x7f0b0051;

        @DimenRes
        public static final int abc_progress_bar_height_material = 0x7f0b0052;

        @DimenRes
        public static final int abc_search_view_preferred_height = 0x7f0b0053;

        @DimenRes
        public static final int abc_search_view_preferred_width = 0x7f0b0054;

        @DimenRes
        public static final int abc_seekbar_track_background_height_material = 0x7f0b0055;

        @DimenRes
        public static final int abc_seekbar_track_progress_height_material = 0x7f0b0056;

        @DimenRes
        public static final int abc_select_dialog_padding_start_material = 0x7f0b0057;

        /**
         * Entry 0x002a sits well apart from the switch-related neighbours around it. A gap between
         * entries like this one is normal in this table and does not point to a missing field.
         */
        @DimenRes
        public static final int abc_switch_padding = 0x7f0b002a;

        @DimenRes
        public static final int abc_text_size_body_1_material = 0x7f0b0058;

        @DimenRes
        public static final int abc_text_size_body_2_material = 0x7f0b0059;

        @DimenRes
        public static final int abc_text_size_button_material = 0x7f0b005a;

        @DimenRes
        public static final int abc_text_size_caption_material = 0x7f0b005b;

        @DimenRes
        public static final int abc_text_size_display_1_material = 0x7f0b005c;

        @DimenRes
        public static final int abc_text_size_display_2_material = 0x7f0b005d;

        @DimenRes
        public static final int abc_text_size_display_3_material = 0x7f0b005e;

        @DimenRes
        public static final int abc_text_size_display_4_material = 0x7f0b005f;

        @DimenRes
        public static final int abc_text_size_headline_material = 0x7f0b0060;

        @DimenRes
        public static final int abc_text_size_large_material = 0x7f0b0061;

        @DimenRes
        public static final int abc_text_size_medium_material = 0x7f0b0062;

    }

    /**
     * Every ID in this class shares the type byte 0x02. Unlike the dimen class, the entries shown
     * here rise by exactly one per field in name order, from 0x0226 for reset_button to 0x02e8 for
     * wifi_4. That is 195 consecutive IDs.
     */
    public static final class drawable {
        @DrawableRes
        public static final int reset_button = 0x7f020226;

        @DrawableRes
        public static final int right_arrow = 0x7f020227;

        @DrawableRes
        public static final int ripple_bg = 0x7f020228;

        @DrawableRes
        public static final int rok = 0x7f020229;

        @DrawableRes
        public static final int rok_album_download_status = 0x7f02022a;

        @DrawableRes
        public static final int rok_collapse = 0x7f02022b;

        @DrawableRes
        public static final int rok_download = 0x7f02022c;

        @DrawableRes
        public static final int rok_eq_buffer = 0x7f02022d;

        @DrawableRes
        public static final int rok_eq_pause = 0x7f02022e;

        @DrawableRes
        public static final int rok_eq_play = 0x7f02022f;

        @DrawableRes
        public static final int rok_menu = 0x7f020230;

        @DrawableRes
        public static final int rok_menu_blue = 0x7f020231;

        @DrawableRes
        public static final int rok_pl_back = 0x7f020232;

        @DrawableRes
        public static final int rok_pl_next = 0x7f020233;

        @DrawableRes
        public static final int rok_pl_pause = 0x7f020234;

        @DrawableRes
        public static final int rok_pl_play = 0x7f020235;

        @DrawableRes
        public static final int rok_pl_stop = 0x7f020236;

        @DrawableRes
        public static final int rok_repeat = 0x7f020237;

        @DrawableRes
        public static final int rok_repeat1 = 0x7f020238;

        @DrawableRes
        public static final int rok_save = 0x7f020239;

        @DrawableRes
        public static final int rok_shuffle = 0x7f02023a;

        @DrawableRes
        public static final int rok_toolbar_plus = 0x7f02023b;

        @DrawableRes
        public static final int rok_wait = 0x7f02023c;

        @DrawableRes
        public static final int roklogo = 0x7f02023d;

        @DrawableRes
        public static final int roklogo2 = 0x7f02023e;

        @DrawableRes
        public static final int round_border = 0x7f02023f;

        @DrawableRes
        public static final int round_login_button = 0x7f020240;

        @DrawableRes
        public static final int rounded_rectangle = 0x7f020241;

        @DrawableRes
        public static final int safetynet_notification = 0x7f020242;

        @DrawableRes
        public static final int save = 0x7f020243;

        @DrawableRes
        public static final int sc_down = 0x7f020244;

        @DrawableRes
        public static final int sc_up = 0x7f020245;

        @DrawableRes
        public static final int search_icon = 0x7f020246;

        @DrawableRes
        public static final int seekbar_base = 0x7f020247;

        @DrawableRes
        public static final int seekbar_button = 0x7f020248;

        @DrawableRes
        public static final int seekbar_thumb = 0x7f020249;

        @DrawableRes
        public static final int seekbar_thumb_green = 0x7f02024a;

        @DrawableRes
        public static final int seekbar_thumb_transparent = 0x7f02024b;

        @DrawableRes
        public static final int selector_bg_card = 0x7f02024c;

        @DrawableRes
        public static final int selector_menu_btn = 0x7f02024d;

        @DrawableRes
        public static final int setting_textview_selector = 0x7f02024e;

        @DrawableRes
        public static final int settings = 0x7f02024f;

        @DrawableRes
        public static final int seven_digital = 0x7f020250;

        @DrawableRes
        public static final int side_nav_bar = 0x7f020251;

        @DrawableRes
        public static final int slider_background = 0x7f020252;

        @DrawableRes
        public static final int slider_checkbox = 0x7f020253;

        @DrawableRes
        public static final int static_background = 0x7f020254;

        @DrawableRes
        public static final int static_background_container = 0x7f020255;

        @DrawableRes
        public static final int status_alert = 0x7f020256;

        @DrawableRes
        public static final int status_anim_updating = 0x7f020257;

        @DrawableRes
        public static final int status_broken_target = 0x7f020258;

        @DrawableRes
        public static final int status_full_moon = 0x7f020259;

        @DrawableRes
        public static final int status_offline = 0x7f02025a;

        @DrawableRes
        public static final int status_online = 0x7f02025b;

        @DrawableRes
        public static final int status_updating = 0x7f02025c;

        /**
         * The three numbered updating frames are consecutive here, 0x7f02025d to 0x7f02025f, and
         * follow status_updating at 0x7f02025c. Refer to each frame by name rather than by offset
         * from the first, so a reordering of IDs cannot swap frames.
         */
        @DrawableRes
        public static final int status_updating1 = 0x7f02025d;

        @DrawableRes
        public static final int status_updating2 = 0x7f02025e;

        @DrawableRes
        public static final int status_updating3 = 0x7f02025f;

        @DrawableRes
        public static final int sync = 0x7f020260;

        @DrawableRes
        public static final int thumb_down = 0x7f020261;

        @DrawableRes
        public static final int thumb_up = 0x7f020262;

        @DrawableRes
        public static final int tmp_collage = 0x7f020263;

        @DrawableRes
        public static final int tos_background = 0x7f020264;

        @DrawableRes
        public static final int tos_dark_background_container = 0x7f020265;

        @DrawableRes
        public static final int tos_light_background_container = 0x7f020266;

        @DrawableRes
        public static final int tw__action_heart_off_default = 0x7f020267;

        @DrawableRes
        public static final int tw__action_heart_on_default = 0x7f020268;

        @DrawableRes
        public static final int tw__app_info_layout_border = 0x7f020269;

        @DrawableRes
        public static final int tw__bg_media_badge = 0x7f02026a;

        @DrawableRes
        public static final int tw__btn_composer_tweet = 0x7f02026b;

        @DrawableRes
        public static final int tw__call_to_action = 0x7f02026c;

        @DrawableRes
        public static final int tw__composer_close = 0x7f02026d;

        @DrawableRes
        public static final int tw__composer_logo_blue = 0x7f02026e;

        @DrawableRes
        public static final int tw__composer_logo_white = 0x7f02026f;

        @DrawableRes
        public static final int tw__gif_badge = 0x7f020270;

        /**
         * This starts 60 animation frames, numbered 00000 to 00059, with IDs from 0x7f020271 to
         * 0x7f0202ac (0x271 + 59 = 0x2ac). The run is unbroken only because nothing sorts between
         * these names. Code that steps from this ID by frame index relies on that contiguity,
         * which a new drawable with a name in between would break.
         */
        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00000 = 0x7f020271;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00001 = 0x7f020272;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00002 = 0x7f020273;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00003 = 0x7f020274;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00004 = 0x7f020275;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00005 = 0x7f020276;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00006 = 0x7f020277;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00007 = 0x7f020278;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00008 = 0x7f020279;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00009 = 0x7f02027a;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00010 = 0x7f02027b;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00011 = 0x7f02027c;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00012 = 0x7f02027d;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00013 = 0x7f02027e;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00014 = 0x7f02027f;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00015 = 0x7f020280;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00016 = 0x7f020281;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00017 = 0x7f020282;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00018 = 0x7f020283;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00019 = 0x7f020284;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00020 = 0x7f020285;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00021 = 0x7f020286;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00022 = 0x7f020287;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00023 = 0x7f020288;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00024 = 0x7f020289;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00025 = 0x7f02028a;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00026 = 0x7f02028b;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00027 = 0x7f02028c;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00028 = 0x7f02028d;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00029 = 0x7f02028e;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00030 = 0x7f02028f;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00031 = 0x7f020290;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00032 = 0x7f020291;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00033 = 0x7f020292;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00034 = 0x7f020293;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00035 = 0x7f020294;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00036 = 0x7f020295;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00037 = 0x7f020296;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00038 = 0x7f020297;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00039 = 0x7f020298;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00040 = 0x7f020299;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00041 = 0x7f02029a;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00042 = 0x7f02029b;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00043 = 0x7f02029c;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00044 = 0x7f02029d;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00045 = 0x7f02029e;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00046 = 0x7f02029f;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00047 = 0x7f0202a0;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00048 = 0x7f0202a1;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00049 = 0x7f0202a2;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00050 = 0x7f0202a3;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00051 = 0x7f0202a4;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00052 = 0x7f0202a5;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00053 = 0x7f0202a6;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00054 = 0x7f0202a7;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00055 = 0x7f0202a8;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00056 = 0x7f0202a9;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00057 = 0x7f0202aa;

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00058 = 0x7f0202ab;

        /**
         * This is the last frame of the run, 0x7f0202ac. Frame 00059 is index 59, so a 0-based
         * loop over the frames stops after 60 steps and must not reach 0x7f0202ad, which is
         * tw__ic_gif_badge.
         */
        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00059 = 0x7f0202ac;

        @DrawableRes
        public static final int tw__ic_gif_badge = 0x7f0202ad;

        @DrawableRes
        public static final int tw__ic_inline_share = 0x7f0202ae;

        @DrawableRes
        public static final int tw__ic_logo_blue = 0x7f0202af;

        @DrawableRes
        public static final int tw__ic_logo_default = 0x7f0202b0;

        @DrawableRes
        public static final int tw__ic_logo_white = 0x7f0202b1;

        @DrawableRes
        public static final int tw__ic_play_default = 0x7f0202b2;

        @DrawableRes
        public static final int tw__ic_play_pressed = 0x7f0202b3;

        @DrawableRes
        public static final int tw__ic_retweet_dark = 0x7f0202b4;

        @DrawableRes
        public static final int tw__ic_retweet_light = 0x7f0202b5;

        @DrawableRes
        public static final int tw__ic_seekbar_bg = 0x7f0202b6;

        @DrawableRes
        public static final int tw__ic_seekbar_progress_bg = 0x7f0202b7;

        @DrawableRes
        public static final int tw__ic_seekbar_secondary_bg = 0x7f0202b8;

        @DrawableRes
        public static final int tw__ic_tweet_photo_error_dark = 0x7f0202b9;

        @DrawableRes
        public static final int tw__ic_tweet_photo_error_light = 0x7f0202ba;

        @DrawableRes
        public static final int tw__ic_tweet_verified = 0x7f0202bb;

        @DrawableRes
        public static final int tw__ic_video_pause = 0x7f0202bc;

        @DrawableRes
        public static final int tw__ic_video_pause_pressed = 0x7f0202bd;

        @DrawableRes
        public static final int tw__ic_video_play = 0x7f0202be;

        @DrawableRes
        public static final int tw__ic_video_play_pressed = 0x7f0202bf;

        @DrawableRes
        public static final int tw__ic_video_replay = 0x7f0202c0;

        @DrawableRes
        public static final int tw__ic_video_replay_pressed = 0x7f0202c1;

        @DrawableRes
        public static final int tw__ic_vine_badge = 0x7f0202c2;

        @DrawableRes
        public static final int tw__install_button_border = 0x7f0202c3;

        @DrawableRes
        public static final int tw__like_action = 0x7f0202c4;

        @DrawableRes
        public static final int tw__login_btn = 0x7f0202c5;

        @DrawableRes
        public static final int tw__login_btn_default = 0x7f0202c6;

        @DrawableRes
        public static final int tw__login_btn_default_light = 0x7f0202c7;

        @DrawableRes
        public static final int tw__login_btn_disabled = 0x7f0202c8;

        @DrawableRes
        public static final int tw__login_btn_light = 0x7f0202c9;

        @DrawableRes
        public static final int tw__login_btn_pressed = 0x7f0202ca;

        @DrawableRes
        public static final int tw__login_btn_pressed_light = 0x7f0202cb;

        @DrawableRes
        public static final int tw__login_btn_text_color_light = 0x7f0202cc;

        @DrawableRes
        public static final int tw__player_overlay = 0x7f0202cd;

        @DrawableRes
        public static final int tw__seekbar_thumb = 0x7f0202ce;

        @DrawableRes
        public static final int tw__share_action = 0x7f0202cf;

        @DrawableRes
        public static final int tw__share_email_header = 0x7f0202d0;

        @DrawableRes
        public static final int tw__transparent = 0x7f0202d1;

        @DrawableRes
        public static final int tw__video_pause_btn = 0x7f0202d2;

        @DrawableRes
        public static final int tw__video_play_btn = 0x7f0202d3;

        @DrawableRes
        public static final int tw__video_replay_btn = 0x7f0202d4;

        @DrawableRes
        public static final int tw__video_seekbar = 0x7f0202d5;

        @DrawableRes
        public static final int tw__vine_badge = 0x7f0202d6;

        @DrawableRes
        public static final int usage_icon = 0x7f0202d7;

        @DrawableRes
        public static final int view_page_left_arrow = 0x7f0202d8;

        @DrawableRes
        public static final int view_page_right_arrow = 0x7f0202d9;

        @DrawableRes
        public static final int vpi__tab_indicator = 0x7f0202da;

        @DrawableRes
        public static final int vpi__tab_selected_focused_holo = 0x7f0202db;

        @DrawableRes
        public static final int vpi__tab_selected_holo = 0x7f0202dc;

        @DrawableRes
        public static final int vpi__tab_selected_pressed_holo = 0x7f0202dd;

        @DrawableRes
        public static final int vpi__tab_unselected_focused_holo = 0x7f0202de;

        @DrawableRes
        public static final int vpi__tab_unselected_holo = 0x7f0202df;

        @DrawableRes
        public static final int vpi__tab_unselected_pressed_holo = 0x7f0202e0;

        @DrawableRes
        public static final int white_oval = 0x7f0202e1;

        @DrawableRes
        public static final int white_oval_1dp = 0x7f0202e2;

        @DrawableRes
        public static final int white_rectangle = 0x7f0202e3;

        /**
         * wifi_0 to wifi_4 are five levels with IDs 0x7f0202e4 to 0x7f0202e8. Picking one by
         * adding a level to wifi_0 only works while the IDs stay consecutive, and a level of 5 or
         * more would land past wifi_4. Bound any computed level to 0..4 before mapping it to one
         * of these fields.
         */
        @DrawableRes
        public static final int wifi_0 = 0x7f0202e4;

        @DrawableRes
        public static final int wifi_1 = 0x7f0202e5;

        @DrawableRes
        public static final int wifi_2 = 0x7f0202e6;

        @DrawableRes
        public static final int wifi_3 = 0x7f0202e7;

        @DrawableRes
        public static final int wifi_4 = 0x7f0202e8;

    }
}
