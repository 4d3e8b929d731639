package com.garritro;

import android.support.annotation.DrawableRes;

/**
 * Holds drawable resource IDs as compile-time constants. Every field is static final with a
 * constant initializer, so its value is copied into each class that reads it when that class is
 * compiled. A changed value here reaches callers only after they are recompiled. The same property
 * lets these fields appear as annotation arguments and as switch case labels, which a non-constant
 * field could not.
 */
public final class R2 {

	/**
	 * Every value in this class starts with 0x7f02. In the Android resource ID layout, the top
	 * byte (0x7f) marks the application package, the next byte is the resource type shared by all
	 * drawables here, and the low 16 bits are the entry index within that type. For example,
	 * 0x7f020025 splits into package 0x7f, type 0x02 and entry 0x0025, which is 37. A value with a
	 * different type byte names a resource of another kind, so a drawable constant must keep 0x02
	 * in that position.
	 */
	public static final class drawable {
		@DrawableRes
		public static final int abc_ic_star_half_black_48dp=0x7f020025;
		@DrawableRes
		public static final int abc_ic_voice_search_api_material=0x7f020026;
		@DrawableRes
		public static final int abc_item_background_holo_dark=0x7f020027;
		@DrawableRes
		public static final int abc_item_background_holo_light=0x7f020028;
		@DrawableRes
		public static final int abc_list_divider_mtrl_alpha=0x7f020029;
		@DrawableRes
		public static final int abc_list_focused_holo=0x7f02002a;
		@DrawableRes
		public static final int abc_list_longpressed_holo=0x7f02002b;
		@DrawableRes
		public static final int abc_list_pressed_holo_dark=0x7f02002c;
		@DrawableRes
		public static final int abc_list_pressed_holo_light=0x7f02002d;
		@DrawableRes
		public static final int abc_list_selector_background_transition_holo_dark=0x7f02002e;
		@DrawableRes
		public static final int abc_list_selector_background_transition_holo_light=0x7f02002f;
		@DrawableRes
		public static final int abc_list_selector_disabled_holo_dark=0x7f020030;
		@DrawableRes
		public static final int abc_list_selector_disabled_holo_light=0x7f020031;
		@DrawableRes
		public static final int abc_list_selector_holo_dark=0x7f020032;
		@DrawableRes
		public static final int abc_list_selector_holo_light=0x7f020033;
		@DrawableRes
		public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f020034;
		@DrawableRes
		public static final int abc_popup_background_mtrl_mult=0x7f020035;
		@DrawableRes
		public static final int abc_ratingbar_indicator_material=0x7f020036;
		@DrawableRes
		public static final int abc_ratingbar_material=0x7f020037;
		@DrawableRes
		public static final int abc_ratingbar_small_material=0x7f020038;
		@DrawableRes
		public static final int abc_scrubber_control_off_mtrl_alpha=0x7f020039;
		/**
		 * The _000 and _005 suffixes belong to the names as they stand. Their entries (0x003a and
		 * 0x003b) are adjacent only because of where they fall in this list, not because of the
		 * suffix values.
		 */
		@DrawableRes
		public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f02003a;
		@DrawableRes
		public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f02003b;
		@DrawableRes
		public static final int abc_scrubber_primary_mtrl_alpha=0x7f02003c;
		@DrawableRes
		public static final int abc_scrubber_track_mtrl_alpha=0x7f02003d;
		@DrawableRes
		public static final int abc_seekbar_thumb_material=0x7f02003e;
		@DrawableRes
		public static final int abc_seekbar_tick_mark_material=0x7f02003f;
		@DrawableRes
		public static final int abc_seekbar_track_material=0x7f020040;
		@DrawableRes
		public static final int abc_selected=0x7f020041;
		@DrawableRes
		public static final int abc_spinner_mtrl_am_alpha=0x7f020042;
		@DrawableRes
		public static final int abc_spinner_textfield_background_material=0x7f020043;
		@DrawableRes
		public static final int abc_switch_thumb_material=0x7f020044;
		@DrawableRes
		public static final int abc_switch_track_mtrl_alpha=0x7f020045;
		@DrawableRes
		public static final int abc_tab_indicator_material=0x7f020046;
		@DrawableRes
		public static final int abc_tab_indicator_mtrl_alpha=0x7f020047;
		@DrawableRes
		public static final int abc_text_cursor_material=0x7f020048;
		@DrawableRes
		public static final int abc_text_select_handle_left_mtrl_dark=0x7f020049;
		@DrawableRes
		public static final int abc_text_select_handle_left_mtrl_light=0x7f02004a;
		@DrawableRes
		public static final int abc_text_select_handle_middle_mtrl_dark=0x7f02004b;
		@DrawableRes
		public static final int abc_text_select_handle_middle_mtrl_light=0x7f02004c;
		@DrawableRes
		public static final int abc_text_select_handle_right_mtrl_dark=0x7f02004d;
		@DrawableRes
		public static final int abc_text_select_handle_right_mtrl_light=0x7f02004e;
		@DrawableRes
		public static final int abc_textfield_activated_mtrl_alpha=0x7f02004f;
		@DrawableRes
		public static final int abc_textfield_default_mtrl_alpha=0x7f020050;
		@DrawableRes
		public static final int abc_textfield_search_activated_mtrl_alpha=0x7f020051;
		@DrawableRes
		public static final int abc_textfield_search_default_mtrl_alpha=0x7f020052;
		@DrawableRes
		public static final int abc_textfield_search_material=0x7f020053;
		@DrawableRes
		public static final int abc_vector_test=0x7f020054;
		@DrawableRes
		public static final int above_shadow=0x7f020055;
		@DrawableRes
		public static final int album_fake=0x7f020056;
		@DrawableRes
		public static final int album_holder=0x7f020057;
		@DrawableRes
		public static final int album_icon=0x7f020058;
		@DrawableRes
		public static final int albumsave=0x7f020059;
		@DrawableRes
		public static final int arc_bg_disable=0x7f02005a;
		@DrawableRes
		public static final int arc_bg_enable=0x7f02005b;
		@DrawableRes
		public static final int avd_hide_password=0x7f02005c;
		/**
		 * The numbered avd_hide_password variants take entries 0x02eb to 0x02ed, far past the rest
		 * of this list, while avd_hide_password itself is entry 0x005c. Entries are not assigned
		 * in name order. Look up each drawable by its own field, and never compute one ID by
		 * adding an offset to another.
		 */
		@DrawableRes
		public static final int avd_hide_password_1=0x7f0202eb;
		@DrawableRes
		public static final int avd_hide_password_2=0x7f0202ec;
		@DrawableRes
		public static final int avd_hide_password_3=0x7f0202ed;
		@DrawableRes
		public static final int avd_show_password=0x7f02005d;
		/**
		 * The same holds for the show-password set. avd_show_password is 0x7f02005d, but its
		 * numbered variants are 0x7f0202ee to 0x7f0202f0, directly after the hide-password
		 * variants rather than next to their base name.
		 */
		@DrawableRes
		public static final int avd_show_password_1=0x7f0202ee;
		@DrawableRes
		public static final int avd_show_password_2=0x7f0202ef;
		@DrawableRes
		public static final int avd_show_password_3=0x7f0202f0;
		@DrawableRes
		public static final int background_round=0x7f02005e;
		@DrawableRes
		public static final int below_shadow=0x7f02005f;
		@DrawableRes
		public static final int blue_rounded_rectangle=0x7f020060;
		@DrawableRes
		public static final int btn_rounded=0x7f020061;
		@DrawableRes
		public static final int button_ds=0x7f020062;
		@DrawableRes
		public static final int button_round=0x7f020063;
		@DrawableRes
		public static final int card_default=0x7f020064;
		@DrawableRes
		public static final int card_highlighted=0x7f020065;
		@DrawableRes
		public static final int cast_abc_scrubber_control_off_mtrl_alpha=0x7f020066;
		/**
		 * These cast_ entries repeat the abc_ scrubber names above but are separate resources with
		 * their own IDs (0x7f020067 against 0x7f02003a, for instance). Swapping one for the other
		 * compiles without complaint and loads a different drawable.
		 */
		@DrawableRes
		public static final int cast_abc_scrubber_control_to_pressed_mtrl_000=0x7f020067;
		@DrawableRes
		public static final int cast_abc_scrubber_control_to_pressed_mtrl_005=0x7f020068;
		@DrawableRes
		public static final int cast_abc_scrubber_primary_mtrl_alpha=0x7f020069;
		@DrawableRes
		public static final int cast_album_art_placeholder=0x7f02006a;
		@DrawableRes
		public static final int cast_album_art_placeholder_large=0x7f02006b;
		@DrawableRes
		public static final int cast_expanded_controller_actionbar_bg_gradient_light=0x7f02006c;
		@DrawableRes
		public static final int cast_expanded_controller_bg_gradient_light=0x7f02006d;
		@DrawableRes
		public static final int cast_expanded_controller_seekbar_thumb=0x7f02006e;
		@DrawableRes
		public static final int cast_expanded_controller_seekbar_track=0x7f02006f;
		@DrawableRes
		public static final int cast_ic_expanded_controller_closed_caption=0x7f020070;
		@DrawableRes
		public static final int cast_ic_expanded_controller_forward30=0x7f020071;
		@DrawableRes
		public static final int cast_ic_expanded_controller_mute=0x7f020072;
		@DrawableRes
		public static final int cast_ic_expanded_controller_pause=0x7f020073;
		@DrawableRes
		public static final int cast_ic_expanded_controller_play=0x7f020074;
		@DrawableRes
		public static final int cast_ic_expanded_controller_rewind30=0x7f020075;
		@DrawableRes
		public static final int cast_ic_expanded_controller_skip_next=0x7f020076;
		@DrawableRes
		public static final int cast_ic_expanded_controller_skip_previous=0x7f020077;
		@DrawableRes
		public static final int cast_ic_expanded_controller_stop=0x7f020078;
		@DrawableRes
		public static final int cast_ic_mini_controller_closed_caption=0x7f020079;
		@DrawableRes
		public static final int cast_ic_mini_controller_forward30=0x7f02007a;
		@DrawableRes
		public static final int cast_ic_mini_controller_mute=0x7f02007b;
		@DrawableRes
		public static final int cast_ic_mini_controller_pause=0x7f02007c;
		@DrawableRes
		public static final int cast_ic_mini_controller_pause_large=0x7f02007d;
		@DrawableRes
		public static final int cast_ic_mini_controller_play=0x7f02007e;
		@DrawableRes
		public static final int cast_ic_mini_controller_play_large=0x7f02007f;
		@DrawableRes
		public static final int cast_ic_mini_controller_rewind30=0x7f020080;
		@DrawableRes
		public static final int cast_ic_mini_controller_skip_next=0x7f020081;
		@DrawableRes
		public static final int cast_ic_mini_controller_skip_prev=0x7f020082;
		@DrawableRes
		public static final int cast_ic_mini_controller_stop=0x7f020083;
		@DrawableRes
		public static final int cast_ic_mini_controller_stop_large=0x7f020084;
		@DrawableRes
		public static final int cast_ic_notification_0=0x7f020085;
		@DrawableRes
		public static final int cast_ic_notification_1=0x7f020086;
		@DrawableRes
		public static final int cast_ic_notification_2=0x7f020087;
		@DrawableRes
		public static final int cast_ic_notification_connecting=0x7f020088;
		@DrawableRes
		public static final int cast_ic_notification_disconnect=0x7f020089;
		@DrawableRes
		public static final int cast_ic_notification_forward=0x7f02008a;
		@DrawableRes
		public static final int cast_ic_notification_forward10=0x7f02008b;
		@DrawableRes
		public static final int cast_ic_notification_forward30=0x7f02008c;
		@DrawableRes
		public static final int cast_ic_notification_on=0x7f02008d;
		@DrawableRes
		public static final int cast_ic_notification_pause=0x7f02008e;
		@DrawableRes
		public static final int cast_ic_notification_play=0x7f02008f;
		@DrawableRes
		public static final int cast_ic_notification_rewind=0x7f020090;
		@DrawableRes
		public static final int cast_ic_notification_rewind10=0x7f020091;
		@DrawableRes
		public static final int cast_ic_notification_rewind30=0x7f020092;
		@DrawableRes
		public static final int cast_ic_notification_skip_next=0x7f020093;
		@DrawableRes
		public static final int cast_ic_notification_skip_prev=0x7f020094;
		@DrawableRes
		public static final int cast_ic_notification_small_icon=0x7f020095;
		@DrawableRes
		public static final int cast_ic_notification_stop_live_stream=0x7f020096;
		@DrawableRes
		public static final int cast_ic_stop_circle_filled_grey600=0x7f020097;
		@DrawableRes
		public static final int cast_ic_stop_circle_filled_white=0x7f020098;
		@DrawableRes
		public static final int cast_mini_controller_gradient_light=0x7f020099;
		@DrawableRes
		public static final int cast_mini_controller_progress_drawable=0x7f02009a;
		@DrawableRes
		public static final int cast_skip_ad_label_border=0x7f02009b;
		@DrawableRes
		public static final int com_mixpanel_android_arrowleft=0x7f02009c;
		@DrawableRes
		public static final int com_mixpanel_android_arrowleft_faded=0x7f02009d;
		@DrawableRes
		public static final int com_mixpanel_android_arrowleft_insets=0x7f02009e;
		@DrawableRes
		public static final int com_mixpanel_android_arrowleft_states=0x7f02009f;
		@DrawableRes
		public static final int com_mixpanel_android_arrowright=0x7f0200a0;
		@DrawableRes
		public static final int com_mixpanel_android_arrowright_faded=0x7f0200a1;
		@DrawableRes
		public static final int com_mixpanel_android_arrowright_insets=0x7f0200a2;
		@DrawableRes
		public static final int com_mixpanel_android_arrowright_states=0x7f0200a3;
		@DrawableRes
		public static final int com_mixpanel_android_checkmark=0x7f0200a4;
		@DrawableRes
		public static final int com_mixpanel_android_checkmark_states=0x7f0200a5;
		@DrawableRes
		public static final int com_mixpanel_android_choice_first_states=0x7f0200a6;
		@DrawableRes
		public static final int com_mixpanel_android_choice_last_states=0x7f0200a7;
		@DrawableRes
		public static final int com_mixpanel_android_choice_middle_states=0x7f0200a8;
		@DrawableRes
		public static final int com_mixpanel_android_close=0x7f0200a9;
		@DrawableRes
		public static final int com_mixpanel_android_close_new=0x7f0200aa;
		@DrawableRes
		public static final int com_mixpanel_android_cta_button=0x7f0200ab;
		@DrawableRes
		public static final int com_mixpanel_android_cta_button_highlight=0x7f0200ac;
		@DrawableRes
		public static final int com_mixpanel_android_ic_bell=0x7f0200ad;
		@DrawableRes
		public static final int com_mixpanel_android_ic_clipboard_checkmark=0x7f0200ae;
		@DrawableRes
		public static final int com_mixpanel_android_ic_coin=0x7f0200af;
		@DrawableRes
		public static final int com_mixpanel_android_ic_flag=0x7f0200b0;
		@DrawableRes
		public static final int com_mixpanel_android_ic_gear=0x7f0200b1;
		@DrawableRes
		public static final int com_mixpanel_android_ic_inbox=0x7f0200b2;
		@DrawableRes
		public static final int com_mixpanel_android_ic_megaphone=0x7f0200b3;
		@DrawableRes
		public static final int com_mixpanel_android_ic_phone=0x7f0200b4;
		@DrawableRes
		public static final int com_mixpanel_android_ic_rocket=0x7f0200b5;
		@DrawableRes
		public static final int com_mixpanel_android_ic_sale_tag=0x7f0200b6;
		@DrawableRes
		public static final int com_mixpanel_android_ic_sync=0x7f0200b7;
		@DrawableRes
		public static final int com_mixpanel_android_ic_trophy=0x7f0200b8;
		@DrawableRes
		public static final int com_mixpanel_android_ic_vip=0x7f0200b9;
		@DrawableRes
		public static final int com_mixpanel_android_ic_warning=0x7f0200ba;
		@DrawableRes
		public static final int com_mixpanel_android_logo=0x7f0200bb;
		@DrawableRes
		public static final int com_mixpanel_android_mini_inapp_rounded=0x7f0200bc;
		@DrawableRes
		public static final int com_mixpanel_android_nocolor_list=0x7f0200bd;
		@DrawableRes
		public static final int com_mixpanel_android_rounded_bottom=0x7f0200be;
		@DrawableRes
		public static final int com_mixpanel_android_rounded_bottom_selected=0x7f0200bf;
		@DrawableRes
		public static final int com_mixpanel_android_rounded_top=0x7f0200c0;
		@DrawableRes
		public static final int com_mixpanel_android_rounded_top_selected=0x7f0200c1;
		@DrawableRes
		public static final int com_mixpanel_android_square=0x7f0200c2;
		@DrawableRes
		public static final int com_mixpanel_android_square_dropshadow=0x7f0200c3;
		@DrawableRes
		public static final int com_mixpanel_android_square_nodropshadow=0x7f0200c4;
		@DrawableRes
		public static final int com_mixpanel_android_square_selected=0x7f0200c5;
		@DrawableRes
		public static final int com_mixpanel_android_text_answer_border=0x7f0200c6;
		@DrawableRes
		public static final int common_full_open_on_phone=0x7f0200c7;
		/**
		 * The sign-in button drawables come in dark and light sets, each with focused, normal and
		 * normal_background members, plus one disabled entry per set. Each combination is its own
		 * ID, so a theme switch must pick the matching field rather than derive one from another.
		 */
		@DrawableRes
		public static final int common_google_signin_btn_icon_dark=0x7f0200c8;
		@DrawableRes
		public static final int common_google_signin_btn_icon_dark_focused=0x7f0200c9;
		@DrawableRes
		public static final int common_google_signin_btn_icon_dark_normal=0x7f0200ca;
		@DrawableRes
		public static final int common_google_signin_btn_icon_dark_normal_background=0x7f0200cb;
		@DrawableRes
		public static final int common_google_signin_btn_icon_disabled=0x7f0200cc;
		@DrawableRes
		public static final int common_google_signin_btn_icon_light=0x7f0200cd;
		@DrawableRes
		public static final int common_google_signin_btn_icon_light_focused=0x7f0200ce;
		@DrawableRes
		public static final int common_google_signin_btn_icon_light_normal=0x7f0200cf;
		@DrawableRes
		public static final int common_google_signin_btn_icon_light_normal_background=0x7f0200d0;
		@DrawableRes
		public static final int common_google_signin_btn_text_dark=0x7f0200d1;
		@DrawableRes
		public static final int common_google_signin_btn_text_dark_focused=0x7f0200d2;
		@DrawableRes
		public static final int common_google_signin_btn_text_dark_normal=0x7f0200d3;
		@DrawableRes
		public static final int common_google_signin_btn_text_dark_normal_background=0x7f0200d4;
		@DrawableRes
		public static final int common_google_signin_btn_text_disabled=0x7f0200d5;
		@DrawableRes
		public static final int common_google_signin_btn_text_light=0x7f0200d6;
		@DrawableRes
		public static final int common_google_signin_btn_text_light_focused=0x7f0200d7;
		@DrawableRes
		public static final int common_google_signin_btn_text_light_normal=0x7f0200d8;
		@DrawableRes
		public static final int common_google_signin_btn_text_light_normal_background=0x7f0200d9;
		@DrawableRes
		public static final int cross_icon=0x7f0200da;
		@DrawableRes
		public static final int data_usage_screen_main=0x7f0200db;
		@DrawableRes
		public static final int data_usage_screen_reset_pressed=0x7f0200dc;
		@DrawableRes
		public static final int data_usage_screen_reset_static=0x7f0200dd;
		@DrawableRes
		public static final int delete_line=0x7f0200de;
		@DrawableRes
		public static final int design_bottom_navigation_item_background=0x7f0200df;
		@DrawableRes
		public static final int design_fab_background=0x7f0200e0;
		@DrawableRes
		public static final int design_ic_visibility=0x7f0200e1;
		@DrawableRes
		public static final int design_ic_visibility_off=0x7f0200e2;
		@DrawableRes
		public static final int design_password_eye=0x7f0200e3;
		@DrawableRes
		public static final int design_snackbar_background=0x7f0200e4;
		@DrawableRes
		public static final int ixvirio=0x7f0200e5;
		@DrawableRes
		public static final int dgts__addressbook_header=0x7f0200e6;
		@DrawableRes
		public static final int dgts__digits_btn=0x7f0200e7;
		@DrawableRes
		public static final int dgts__digits_btn_default=0x7f0200e8;
		@DrawableRes
		public static final int dgts__digits_btn_pressed=0x7f0200e9;
		@DrawableRes
		public static final int dgts__ic_success=0x7f0200ea;
		@DrawableRes
		public static final int dgts__login_header=0x7f0200eb;
		@DrawableRes
		public static final int dgts__logo=0x7f0200ec;
		@DrawableRes
		public static final int dgts__logo_name=0x7f0200ed;
		@DrawableRes
		public static final int dgts__spinner_dark=0x7f0200ee;
		@DrawableRes
		public static final int dgts__spinner_light=0x7f0200ef;
		@DrawableRes
		public static final int download_album_wait=0x7f0200f0;
		@DrawableRes
		public static final int download_done=0x7f0200f1;
		@DrawableRes
		public static final int download_status=0x7f0200f2;
		@DrawableRes
		public static final int download_wait=0x7f0200f3;
		@DrawableRes
		public static final int drawer_icon=0x7f0200f4;
		@DrawableRes
		public static final int ds_app_icon=0x7f0200f5;
		@DrawableRes
		public static final int ds_circles_full=0x7f0200f6;
		@DrawableRes
		public static final int ds_circles_half=0x7f0200f7;
		@DrawableRes
		public static final int ds_hotspot_post_login_icon=0x7f0200f8;
		@DrawableRes
		public static final int ds_hotspot_terms_icon=0x7f0200f9;
		@DrawableRes
		public static final int ds_offload_legend=0x7f0200fa;
		@DrawableRes
		public static final int ds_safetynet_notification=0x7f0200fb;
		@DrawableRes
		public static final int ds_status_alert=0x7f0200fc;
		@DrawableRes
		public static final int ds_status_anim_updating=0x7f0200fd;
		@DrawableRes
		public static final int ds_status_no_account=0x7f0200fe;
		@DrawableRes
		public static final int ds_status_offline=0x7f0200ff;
		@DrawableRes
		public static final int ds_status_online=0x7f020100;
		@DrawableRes
		public static final int ds_status_online_cvn=0x7f020101;
		/**
		 * The four updating frames happen to be consecutive (entries 0x0102 to 0x0105). As the
		 * password variants show, numbered names do not guarantee adjacent IDs. Iterate over the
		 * named fields rather than over a range of ints.
		 */
		@DrawableRes
		public static final int ds_status_updating0=0x7f020102;
		@DrawableRes
		public static final int ds_status_updating1=0x7f020103;
		@DrawableRes
		public static final int ds_status_updating2=0x7f020104;
		@DrawableRes
		public static final int ds_status_updating3=0x7f020105;
		@DrawableRes
		public static final int ds_usage_icon=0x7f020106;
		@DrawableRes
		public static final int earth=0x7f020107;
		@DrawableRes
		public static final int easywifi=0x7f020108;
		@DrawableRes
		public static final int explicit=0x7f020109;
		@DrawableRes
		public static final int googleg_disabled_color_18=0x7f02010a;
		@DrawableRes
		public static final int googleg_standard_color_18=0x7f02010b;
		@DrawableRes
		public static final int grad_bg=0x7f02010c;
		@DrawableRes
		public static final int gray_rectangle=0x7f02010d;
		@DrawableRes
		public static final int green_gradient=0x7f02010e;
		@DrawableRes
		public static final int hotspot_post_login_icon=0x7f02010f;
		@DrawableRes
		public static final int hotspot_terms_icon=0x7f020110;
		@DrawableRes
		public static final int ic_audiotrack=0x7f020111;
		@DrawableRes
		public static final int ic_audiotrack_light=0x7f020112;
		@DrawableRes
		public static final int ic_back=0x7f020113;
		@DrawableRes
		public static final int ic_cast_dark=0x7f020114;
		@DrawableRes
		public static final int ic_cast_disabled_light=0x7f020115;
		@DrawableRes
		public static final int ic_cast_grey=0x7f020116;
		@DrawableRes
		public static final int ic_cast_light=0x7f020117;
		@DrawableRes
		public static final int ic_cast_off_light=0x7f020118;
		@DrawableRes
		public static final int ic_cast_white=0x7f020119;
		@DrawableRes
		public static final int ic_close_dark=0x7f02011a;
		@DrawableRes
		public static final int ic_close_light=0x7f02011b;
		@DrawableRes
		public static final int ic_collapse=0x7f02011c;
		/**
		 * ic_collapse and its numbered frames 00000 and 00001 are three distinct drawables, with
		 * IDs 0x7f02011c, 0x7f02011d and 0x7f02011e. The bare name is not an alias for either
		 * frame.
		 */
		@DrawableRes
		public static final int ic_collapse_00000=0x7f02011d;
		@DrawableRes
		public static final int ic_collapse_00001=0x7f02011e;
	}
}
