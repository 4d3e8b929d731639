package com.garritro;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

/**
 * Every field is a static final int with a constant initializer, so javac copies the number into
 * each class that reads it. Changing a value here has no effect on those callers until they are
 * recompiled.
 */
public final class R2 {
    /**
     * All fields in this class share type byte 0x0a and differ only in their entry index. A field
     * here must only be passed to calls that expect a string resource.
     */
    public static final class string {
        /**
         * Ids follow the Android 0xPPTTEEEE layout: package byte, type byte, then a 16-bit entry
         * index. For 0x7f0a0249 that is package 0x7f, type 0x0a, entry 0x0249, which is 585.
         */
        @StringRes
        public static final int pop_wifi_update_message=0x7f0a0249;

        @StringRes
        public static final int pop_wifi_update_message2=0x7f0a024a;

        @StringRes
        public static final int pop_wifi_weekly_update_title=0x7f0a024b;

        @StringRes
        public static final int pref_title_vibrate=0x7f0a024c;

        @StringRes
        public static final int privacy_policy=0x7f0a024d;

        @StringRes
        public static final int provider_description=0x7f0a024e;

        @StringRes
        public static final int provider_name=0x7f0a024f;

        @StringRes
        public static final int qos_score=0x7f0a0250;

        @StringRes
        public static final int received=0x7f0a0251;

        @StringRes
        public static final int related_artists=0x7f0a0252;

        @StringRes
        public static final int remove_track_from_playlist=0x7f0a0253;

        @StringRes
        public static final int remove_track_from_saved_list=0x7f0a0254;

        @StringRes
        public static final int removed=0x7f0a0255;

        @StringRes
        public static final int rename=0x7f0a0256;

        @StringRes
        public static final int rename_playlist=0x7f0a0257;

        @StringRes
        public static final int reset_statistics=0x7f0a0258;

        @StringRes
        public static final int reset_stats=0x7f0a0259;

        @StringRes
        public static final int rok_app_name=0x7f0a025a;

        @StringRes
        public static final int rok_expired_account_message=0x7f0a025b;

        @StringRes
        public static final int rok_expired_account_title=0x7f0a025c;

        @StringRes
        public static final int rok_home_curated_playlist_title=0x7f0a025d;

        @StringRes
        public static final int rok_login_ask_permissions=0x7f0a025e;

        @StringRes
        public static final int rok_login_invalid_number=0x7f0a025f;

        @StringRes
        public static final int rok_login_no_connection_message=0x7f0a0260;

        @StringRes
        public static final int rok_login_title=0x7f0a0261;

        @StringRes
        public static final int rok_ok=0x7f0a0262;

        /**
         * The name stands exactly as it appears in the resource table. Renaming the field without
         * renaming the resource breaks the link between them.
         */
        @StringRes
        public static final int rr=0x7f0a0263;

        @StringRes
        public static final int save=0x7f0a0264;

        @StringRes
        public static final int save_track=0x7f0a0265;

        @StringRes
        public static final int search=0x7f0a0266;

        @StringRes
        public static final int search_artist_hint=0x7f0a0267;

        @StringRes
        public static final int search_hint=0x7f0a0268;

        /**
         * This entry index, 0x0065, is far below its neighbours, yet it sits here because fields
         * are listed by name, not by value. Do not move or renumber it to restore numeric order.
         */
        @StringRes
        public static final int search_menu_title=0x7f0a0065;

        @StringRes
        public static final int sent=0x7f0a0269;

        @StringRes
        public static final int settings_activity_class=0x7f0a026a;

        @StringRes
        public static final int sign_in=0x7f0a026b;

        @StringRes
        public static final int since=0x7f0a026c;

        @StringRes
        public static final int slider_best_performance_text=0x7f0a026d;

        @StringRes
        public static final int slider_checkbox_text=0x7f0a026e;

        @StringRes
        public static final int slider_description_best_performance=0x7f0a026f;

        @StringRes
        public static final int slider_description_prefer_lte=0x7f0a0270;

        @StringRes
        public static final int slider_description_prefer_wifi=0x7f0a0271;

        @StringRes
        public static final int slider_fragment_title=0x7f0a0272;

        @StringRes
        public static final int slider_full_description_best_performance=0x7f0a0273;

        @StringRes
        public static final int slider_full_description_best_performance_3G=0x7f0a0274;

        @StringRes
        public static final int slider_full_description_prefer_lte=0x7f0a0275;

        @StringRes
        public static final int slider_full_description_prefer_wifi=0x7f0a0276;

        @StringRes
        public static final int slider_main_description_text=0x7f0a0277;

        @StringRes
        public static final int slider_prefer_lte_text=0x7f0a0278;

        @StringRes
        public static final int slider_prefer_wifi_text=0x7f0a0279;

        @StringRes
        public static final int slider_read_more_msg=0x7f0a027a;

        @StringRes
        public static final int static_screen_msg=0x7f0a027b;

        @StringRes
        public static final int static_screen_subtitle=0x7f0a027c;

        @StringRes
        public static final int station_history=0x7f0a027d;

        /**
         * This is another low index between high ones, for the same reason. Treat each value as
         * opaque and never compute one id from another by adding an offset.
         */
        @StringRes
        public static final int status_bar_notification_info_overflow=0x7f0a0066;

        @StringRes
        public static final int store_picture_message=0x7f0a0067;

        @StringRes
        public static final int store_picture_title=0x7f0a0068;

        @StringRes
        public static final int tagmanager_preview_dialog_button=0x7f0a027e;

        @StringRes
        public static final int tagmanager_preview_dialog_message=0x7f0a027f;

        @StringRes
        public static final int tagmanager_preview_dialog_title=0x7f0a0280;

        @StringRes
        public static final int terms_conditions=0x7f0a0281;

        @StringRes
        public static final int title_activity_browser=0x7f0a0282;

        @StringRes
        public static final int title_activity_empty=0x7f0a0283;

        @StringRes
        public static final int title_activity_history=0x7f0a0284;

        @StringRes
        public static final int title_activity_library=0x7f0a0285;

        @StringRes
        public static final int title_activity_login=0x7f0a0286;

        @StringRes
        public static final int title_activity_main2=0x7f0a0287;

        @StringRes
        public static final int title_activity_nav=0x7f0a0288;

        @StringRes
        public static final int title_activity_play_list=0x7f0a0289;

        @StringRes
        public static final int title_activity_radio=0x7f0a028a;

        @StringRes
        public static final int title_activity_scrolling=0x7f0a028b;

        @StringRes
        public static final int title_activity_search=0x7f0a028c;

        @StringRes
        public static final int title_activity_settings=0x7f0a028d;

        @StringRes
        public static final int title_new_releases=0x7f0a028e;

        @StringRes
        public static final int top_albums=0x7f0a028f;

        @StringRes
        public static final int top_tracks=0x7f0a0290;

        @StringRes
        public static final int total=0x7f0a0291;

        @StringRes
        public static final int total_wifi_sessions=0x7f0a0292;

        @StringRes
        public static final int tracks=0x7f0a0293;

        @StringRes
        public static final int tracksTitle=0x7f0a0294;

        @StringRes
        public static final int traffic_statistics=0x7f0a0295;

        /**
         * Entries with the tw__ prefix mix low indexes, such as 0x0097 to 0x00a9, with high ones,
         * such as 0x0296 to 0x029a. Their order in this listing says nothing about how close their
         * values are.
         */
        @StringRes
        public static final int tw__allow_btn_txt=0x7f0a0097;

        @StringRes
        public static final int tw__composer_hint=0x7f0a0296;

        @StringRes
        public static final int tw__cta_text=0x7f0a0098;

        @StringRes
        public static final int tw__install=0x7f0a0297;

        @StringRes
        public static final int tw__like_tweet=0x7f0a0099;

        @StringRes
        public static final int tw__liked_tweet=0x7f0a009a;

        @StringRes
        public static final int tw__loading_tweet=0x7f0a009b;

        @StringRes
        public static final int tw__login_btn_txt=0x7f0a009c;

        @StringRes
        public static final int tw__max_tweet_chars=0x7f0a0298;

        @StringRes
        public static final int tw__not_now_btn_txt=0x7f0a009d;

        @StringRes
        public static final int tw__pause=0x7f0a009e;

        @StringRes
        public static final int tw__play=0x7f0a009f;

        @StringRes
        public static final int tw__play_store=0x7f0a0299;

        @StringRes
        public static final int tw__post_tweet=0x7f0a029a;

        @StringRes
        public static final int tw__relative_date_format_long=0x7f0a00a0;

        @StringRes
        public static final int tw__relative_date_format_short=0x7f0a00a1;

        @StringRes
        public static final int tw__replay=0x7f0a00a2;

        @StringRes
        public static final int tw__retweeted_by_format=0x7f0a00a3;

        @StringRes
        public static final int tw__share_content_format=0x7f0a00a4;

        @StringRes
        public static final int tw__share_email_desc=0x7f0a00a5;

        @StringRes
        public static final int tw__share_email_title=0x7f0a00a6;

        @StringRes
        public static final int tw__share_subject_format=0x7f0a00a7;

        @StringRes
        public static final int tw__share_tweet=0x7f0a00a8;

        @StringRes
        public static final int tw__tweet_content_description=0x7f0a00a9;

        @StringRes
        public static final int updated=0x7f0a029b;

        @StringRes
        public static final int username=0x7f0a029c;

        @StringRes
        public static final int vertical_ellipsis=0x7f0a029d;

        @StringRes
        public static final int video_desc_1=0x7f0a029e;

        @StringRes
        public static final int video_desc_2=0x7f0a029f;

        @StringRes
        public static final int video_desc_3=0x7f0a02a0;

        @StringRes
        public static final int video_desc_4=0x7f0a02a1;

        @StringRes
        public static final int video_title_1=0x7f0a02a2;

        @StringRes
        public static final int video_title_2=0x7f0a02a3;

        @StringRes
        public static final int video_title_3=0x7f0a02a4;

        @StringRes
        public static final int video_title_4=0x7f0a02a5;

        @StringRes
        public static final int view=0x7f0a02a6;

        @StringRes
        public static final int view_all_albums=0x7f0a02a7;

        @StringRes
        public static final int view_more_albums=0x7f0a02a8;

        @StringRes
        public static final int view_more_artists=0x7f0a02a9;

        @StringRes
        public static final int view_more_related_artists=0x7f0a02aa;

        @StringRes
        public static final int view_more_stations=0x7f0a02ab;

        @StringRes
        public static final int view_more_tracks=0x7f0a02ac;

        @StringRes
        public static final int wallet_buy_button_place_holder=0x7f0a0069;

        @StringRes
        public static final int wifi_hotspot_tnc_title=0x7f0a02ad;

        @StringRes
        public static final int yes=0x7f0a02ae;
    }

    /**
     * All fields in this class share type byte 0x0f. The numbers are ids that point to integer
     * resources, not the integer values themselves. Read the stored value through
     * Resources.getInteger with one of these ids.
     */
    public static final class integer {
        @IntegerRes
        public static final int abc_config_activityDefaultDur=0x7f0f0001;

        @IntegerRes
        public static final int abc_config_activityShortDur=0x7f0f0002;

        @IntegerRes
        public static final int app_bar_elevation_anim_duration=0x7f0f0003;

        @IntegerRes
        public static final int bottom_sheet_slide_duration=0x7f0f0004;

        @IntegerRes
        public static final int cancel_button_image_alpha=0x7f0f0005;

        @IntegerRes
        public static final int cast_libraries_material_featurehighlight_pulse_base_alpha=0x7f0f0006;

        @IntegerRes
        public static final int default_circle_indicator_orientation=0x7f0f0007;

        @IntegerRes
        public static final int default_title_indicator_footer_indicator_style=0x7f0f0008;

        @IntegerRes
        public static final int default_title_indicator_line_position=0x7f0f0009;

        @IntegerRes
        public static final int default_underline_indicator_fade_delay=0x7f0f000a;

        @IntegerRes
        public static final int default_underline_indicator_fade_length=0x7f0f000b;

        /**
         * This field holds entry index 0, the lowest in the class, but it appears in the middle
         * because the listing is ordered by name.
         */
        @IntegerRes
        public static final int design_snackbar_text_max_lines=0x7f0f0000;

        @IntegerRes
        public static final int ds_eula_notify_frequency=0x7f0f000c;

        @IntegerRes
        public static final int ds_msisdn_encoding=0x7f0f000d;

        /**
         * This is an id for the stored integer, so comparing it directly against a number compares
         * the id, not the resource value.
         */
        @IntegerRes
        public static final int google_play_services_version=0x7f0f000e;

        @IntegerRes
        public static final int hide_password_duration=0x7f0f000f;

        @IntegerRes
        public static final int mr_controller_volume_group_list_animation_duration_ms=0x7f0f0010;

        @IntegerRes
        public static final int mr_controller_volume_group_list_fade_in_duration_ms=0x7f0f0011;

        @IntegerRes
        public static final int mr_controller_volume_group_list_fade_out_duration_ms=0x7f0f0012;

        @IntegerRes
        public static final int show_password_duration=0x7f0f0013;

        @IntegerRes
        public static final int status_bar_notification_info_maxnum=0x7f0f0014;
    }

    /**
     * All fields in this class share type byte 0x12. These are view and item ids, used to look up
     * views or menu items and to match them in click handling.
     */
    public static final class id {
        /**
         * Names are case-sensitive and ordered by character code, so a name starting with a
         * capital letter comes before every lowercase name. This name must match the resource name
         * exactly, including case.
         */
        @IdRes
        public static final int TheSplashLayout=0x7f1202c8;

        @IdRes
        public static final int about=0x7f1201ca;

        @IdRes
        public static final int about_label_version=0x7f120226;

        @IdRes
        public static final int acceptButton=0x7f120275;

        @IdRes
        public static final int accountLayout=0x7f1201b5;

        @IdRes
        public static final int accountNumber=0x7f1201c7;

        @IdRes
        public static final int action0=0x7f12029d;

        @IdRes
        public static final int action_bar=0x7f1200be;

        /**
         * This field holds entry index 0 of the id type. Its value is no more special than any
         * other id and must not be used as a "no id" marker.
         */
        @IdRes
        public static final int action_bar_activity_content=0x7f120000;

        @IdRes
        public static final int action_bar_container=0x7f1200bd;

        @IdRes
        public static final int action_bar_root=0x7f1200b9;

        @IdRes
        public static final int action_bar_spinner=0x7f120001;

        @IdRes
        public static final int action_bar_subtitle=0x7f12009c;

        @IdRes
        public static final int action_bar_title=0x7f12009b;

        @IdRes
        public static final int action_container=0x7f120292;

        @IdRes
        public static final int action_context_bar=0x7f1200bf;

        @IdRes
        public static final int action_divider=0x7f1202a1;

        @IdRes
        public static final int action_image=0x7f120293;

        @IdRes
        public static final int action_menu_divider=0x7f120002;

        @IdRes
        public static final int action_menu_presenter=0x7f120003;

        @IdRes
        public static final int action_mode_bar=0x7f1200bb;

        @IdRes
        public static final int action_mode_bar_stub=0x7f1200ba;

        @IdRes
        public static final int action_mode_close_button=0x7f12009d;

        @IdRes
        public static final int action_text=0x7f120294;

        @IdRes
        public static final int actions=0x7f1202aa;

        @IdRes
        public static final int activity_chooser_view_content=0x7f12009e;

        @IdRes
        public static final int ad_container=0x7f1200f6;

        @IdRes
        public static final int ad_image_view=0x7f1200f9;

        @IdRes
        public static final int ad_in_progress_label=0x7f1200f8;

        @IdRes
        public static final int ad_label=0x7f1200f7;

        @IdRes
        public static final int add=0x7f120035;

        @IdRes
        public static final int adjust_height=0x7f12005f;

        @IdRes
        public static final int adjust_width=0x7f120060;

        @IdRes
        public static final int albumArtistName=0x7f12012c;

        @IdRes
        public static final int albumCover=0x7f120128;

        @IdRes
        public static final int albumImage=0x7f120181;

        @IdRes
        public static final int albumList=0x7f120145;

        @IdRes
        public static final int albumName=0x7f12025e;

        @IdRes
        public static final int albumReadMore=0x7f12014b;

        @IdRes
        public static final int albumSection=0x7f1201a9;

        @IdRes
        public static final int albumTitle=0x7f12012b;

        @IdRes
        public static final int albumType=0x7f12025f;

        @IdRes
        public static final int albumViewAllLayout=0x7f1201ae;

        @IdRes
        public static final int album_btn_viewAll=0x7f1201af;

        @IdRes
        public static final int album_main_layout=0x7f120124;

        @IdRes
        public static final int alert=0x7f1201d3;

        @IdRes
        public static final int alertTitle=0x7f1200b2;

        @IdRes
        public static final int all=0x7f120044;

        @IdRes
        public static final int allAlbums=0x7f120178;

        @IdRes
        public static final int always=0x7f120064;

        @IdRes
        public static final int anchored=0x7f120077;

        @IdRes
        public static final int android_pay=0x7f120098;

        @IdRes
        public static final int android_pay_dark=0x7f12008f;

        @IdRes
        public static final int android_pay_light=0x7f120090;

        @IdRes
        public static final int android_pay_light_with_border=0x7f120091;

        @IdRes
        public static final int arc_base=0x7f120183;

        @IdRes
        public static final int arc_layout=0x7f120184;

        @IdRes
        public static final int artist=0x7f12026c;

        @IdRes
        public static final int artistBio=0x7f12015b;

        @IdRes
        public static final int artistCover=0x7f120131;

        @IdRes
        public static final int artistDetails=0x7f12012f;

        @IdRes
        public static final int artistName=0x7f120132;

        @IdRes
        public static final int artistRadioButton=0x7f120138;

        @IdRes
        public static final int artistSection=0x7f1201a3;

        @IdRes
        public static final int artistTitle=0x7f12025b;

        @IdRes
        public static final int artist_cover=0x7f12017e;

        @IdRes
        public static final int artist_data=0x7f12015a;

        @IdRes
        public static final int artist_details=0x7f120129;

        @IdRes
        public static final int artist_expand_related_artists=0x7f120150;

        /**
         * The "2" suffix gives a second, independent id. Nothing in the value links it to
         * artist_expand_related_artists.
         */
        @IdRes
        public static final int artist_expand_related_artists2=0x7f120156;

        @IdRes
        public static final int artist_expand_top_albums=0x7f120147;

        @IdRes
        public static final int artist_expand_top_albums2=0x7f12014c;

        @IdRes
        public static final int artist_expand_top_tracks=0x7f120140;

        @IdRes
        public static final int artist_expand_top_tracks2=0x7f120143;

        @IdRes
        public static final int artist_imageBlur=0x7f120136;

        @IdRes
        public static final int artist_main_layout=0x7f120133;

        @IdRes
        public static final int artist_related_artist_emptyText=0x7f120153;

        @IdRes
        public static final int artist_round_icon=0x7f120130;

        @IdRes
        public static final int artist_section_bio=0x7f120157;

        @IdRes
        public static final int artist_section_related_artist=0x7f12014d;

        @IdRes
        public static final int artist_section_top_albums=0x7f120144;

        @IdRes
        public static final int artist_section_top_tracks=0x7f12013d;

        @IdRes
        public static final int artist_topLayout=0x7f120135;

        @IdRes
        public static final int artistsName=0x7f12026d;

        @IdRes
        public static final int artistsReadMore=0x7f1201a7;

        @IdRes
        public static final int audio_empty_message=0x7f120113;

        @IdRes
        public static final int audio_list_view=0x7f120111;

        @IdRes
        public static final int auth_button=0x7f1200d8;

        @IdRes
        public static final int auto=0x7f12003c;

        @IdRes
        public static final int background_image_view=0x7f1200f1;

        @IdRes
        public static final int background_place_holder_image_view=0x7f1200f5;

        @IdRes
        public static final int beginning=0x7f12005d;

        @IdRes
        public static final int biography=0x7f120158;

        @IdRes
        public static final int blurred_background_image_view=0x7f1200f2;

        @IdRes
        public static final int book_now=0x7f120088;

        @IdRes
        public static final int bottom=0x7f12001d;

        @IdRes
        public static final int bottom_separator=0x7f1202f8;

        @IdRes
        public static final int btn1=0x7f1202c9;

        @IdRes
        public static final int btn2=0x7f1202ca;

        @IdRes
        public static final int btn3=0x7f1202cb;

        @IdRes
        public static final int btnLogout=0x7f1201c8;

        @IdRes
        public static final int btnPlayRadio=0x7f12012a;

        @IdRes
        public static final int btn_Play=0x7f12024a;

        @IdRes
        public static final int btn_addToPlaylist=0x7f120187;

        @IdRes
        public static final int btn_goAlbum=0x7f120185;

        @IdRes
        public static final int btn_goArtist=0x7f120186;

        @IdRes
        public static final int btn_next=0x7f12024b;

        @IdRes
        public static final int btn_pay_bill=0x7f1201c5;

        @IdRes
        public static final int btn_prev=0x7f12024c;

        @IdRes
        public static final int btn_saveTracker=0x7f120188;

        @IdRes
        public static final int btn_thumb_down=0x7f12024e;

        @IdRes
        public static final int btn_thumb_up=0x7f12024d;

        @IdRes
        public static final int button=0x7f120108;

        @IdRes
        public static final int button1=0x7f12016b;

        @IdRes
        public static final int button2=0x7f12016c;

        @IdRes
        public static final int buttonPanel=0x7f1200a5;

        @IdRes
        public static final int button_0=0x7f120102;

        @IdRes
        public static final int button_1=0x7f120103;

        @IdRes
        public static final int button_2=0x7f120105;

        @IdRes
        public static final int button_3=0x7f120106;

        @IdRes
        public static final int button_play_pause_toggle=0x7f120104;

        @IdRes
        public static final int buyButton=0x7f120085;

        @IdRes
        public static final int buy_now=0x7f120089;

        @IdRes
        public static final int buy_with=0x7f12008a;

        @IdRes
        public static final int buy_with_google=0x7f12008b;

        @IdRes
        public static final int call_to_action_view=0x7f1202ec;

        @IdRes
        public static final int cancel=0x7f1200eb;

        @IdRes
        public static final int cancel_action=0x7f12029e;

        /**
         * card1 to card4 happen to be consecutive as well. Code should still name each field
         * instead of adding an offset to card1.
         */
        @IdRes
        public static final int card1=0x7f1202c4;

        @IdRes
        public static final int card2=0x7f1202c5;

        @IdRes
        public static final int card3=0x7f1202c6;

        @IdRes
        public static final int card4=0x7f1202c7;

        @IdRes
        public static final int cast_button_type_closed_caption=0x7f120004;

        @IdRes
        public static final int cast_button_type_custom=0x7f120005;

        @IdRes
        public static final int cast_button_type_empty=0x7f120006;

        @IdRes
        public static final int cast_button_type_forward_30_seconds=0x7f120007;

        @IdRes
        public static final int cast_button_type_mute_toggle=0x7f120008;

        @IdRes
        public static final int cast_button_type_play_pause_toggle=0x7f120009;

        @IdRes
        public static final int cast_button_type_rewind_30_seconds=0x7f12000a;

        @IdRes
        public static final int cast_button_type_skip_next=0x7f12000b;

        @IdRes
        public static final int cast_button_type_skip_previous=0x7f12000c;

        @IdRes
        public static final int cast_featurehighlight_help_text_body_view=0x7f12000d;

        @IdRes
        public static final int cast_featurehighlight_help_text_header_view=0x7f12000e;

        @IdRes
        public static final int cast_featurehighlight_view=0x7f12000f;

        @IdRes
        public static final int cast_notification_id=0x7f120010;

        @IdRes
        public static final int center=0x7f12001e;

        @IdRes
        public static final int centerCrop=0x7f120049;

        @IdRes
        public static final int centerInside=0x7f12004a;

        @IdRes
        public static final int center_horizontal=0x7f12001f;

        @IdRes
        public static final int center_vertical=0x7f120020;

        @IdRes
        public static final int checkbox=0x7f1200b5;

        @IdRes
        public static final int chronometer=0x7f1202a6;

        @IdRes
        public static final int classic=0x7f120092;

        @IdRes
        public static final int click_to_play=0x7f1202b9;

        @IdRes
        public static final int clip_horizontal=0x7f120040;

        @IdRes
        public static final int clip_vertical=0x7f120041;

        @IdRes
        public static final int collapseActionView=0x7f120065;

        @IdRes
        public static final int collapsed=0x7f120078;

        @IdRes
        public static final int com_mixpanel_android_activity_survey_id=0x7f12011d;

        @IdRes
        public static final int com_mixpanel_android_button_exit=0x7f120122;

        @IdRes
        public static final int com_mixpanel_android_button_exit_wrapper=0x7f120116;

        @IdRes
        public static final int com_mixpanel_android_button_next=0x7f120120;

        @IdRes
        public static final int com_mixpanel_android_button_previous=0x7f12011e;

        @IdRes
        public static final int com_mixpanel_android_image_close=0x7f120117;

        @IdRes
        public static final int com_mixpanel_android_multiple_choice_answer_text=0x7f120123;

        @IdRes
        public static final int com_mixpanel_android_notification_bottom_wrapper=0x7f120118;

        @IdRes
        public static final int com_mixpanel_android_notification_button=0x7f12011b;

        @IdRes
        public static final int com_mixpanel_android_notification_gradient=0x7f120115;

        @IdRes
        public static final int com_mixpanel_android_notification_image=0x7f12011c;

        @IdRes
        public static final int com_mixpanel_android_notification_subtext=0x7f12011a;

        @IdRes
        public static final int com_mixpanel_android_notification_title=0x7f120119;

        @IdRes
        public static final int com_mixpanel_android_progress_text=0x7f12011f;
    }
}
