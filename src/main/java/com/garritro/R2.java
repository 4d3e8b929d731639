/*
 * Holds compile-time int ids for an Android app's resources, grouped into nested classes by
 * resource kind: strings, integers, view ids, drawables, dimensions, theme attributes and
 * booleans. Every field is a static final int set from a literal, so Java treats it as a constant
 * expression. That lets a field appear in switch labels and annotation arguments, and the compiler
 * copies the number into each class that reads it. The nested classes share no state and have no
 * methods or required call order. A caller writes R2.kind.name and passes the number to an API
 * that takes that kind of resource, and the support annotation on each field lets lint flag an id
 * of the wrong kind.
 */
package com.garritro;
import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;






/**
 * Only static members and no instance state. Each literal follows the Android resource id layout
 * 0xPPTTEEEE: the top byte 0x7f is the package byte for the app's own resources, the next byte is
 * the resource type, and the low 16 bits are the entry. Because the top byte is 0x7f, every id
 * stays below 0x80000000 and is a positive int; for example 0x7f1202c8 is 2131886792. Nothing here
 * looks ids up at runtime, so callers keep the inlined numbers until they are recompiled.
 */
public final class R2 {
    /**
     * String resource ids with type byte 0x0a, so every value begins 0x7f0a. Fields are listed by
     * character-code order of their names, not by value. Most values rise by one per field, from
     * 0x7f0a0249 at pop_wifi_update_message to 0x7f0a02ae at yes. A few names hold low ids between
     * 0x7f0a0065 and 0x7f0a00a9 and sit among the others by name. Read the text with
     * Resources.getString or Context.getString, which take the id and return the string for the
     * current configuration.
     */
    public static final class string {
        /**
         * Opens the high run at 0x7f0a0249. Each later field in that run adds one, so
         * pop_wifi_update_message2 is 0x249 + 1 = 0x24a and pop_wifi_weekly_update_title is 0x24b.
         */
        @StringRes
        public static final int pop_wifi_update_message=0x7f0a0249;

        @StringRes
        public static final int pop_wifi_update_message2=0x7f0a024a;

        @StringRes
        public static final int pop_wifi_weekly_update_title=0x7f0a024b;

        /**
         * pref_title_vibrate sorts after pop_wifi_weekly_update_title because 'p','r' beats
         * 'p','o' at the second character. It sorts before privacy_policy because 'e' (0x65) is
         * below 'i' (0x69) at the third. Its id 0x24c agrees with that position.
         */
        @StringRes
        public static final int pref_title_vibrate=0x7f0a024c;

        /**
         * Shares its simple name with id.privacy_policy but not its number: 0x7f0a024d here, and
         * 2131886540 (that is 0x7f1201cc) there. The enclosing class decides which kind a
         * reference means, so R2.string.privacy_policy and R2.id.privacy_policy cannot stand in
         * for each other.
         */
        @StringRes
        public static final int privacy_policy=0x7f0a024d;

        /**
         * provider_description (0x24e) precedes provider_name (0x24f) since 'd' (0x64) sorts
         * before 'n' (0x6e) after the shared prefix provider_.
         */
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

        /**
         * remove_track_from_playlist (0x253) and remove_track_from_saved_list (0x254) come before
         * removed (0x255). After remove the next characters are '_' (0x5f) and 'd' (0x64), and the
         * lower code sorts first.
         */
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

        /**
         * reset_statistics (0x258) precedes reset_stats (0x259). Both share reset_stat, and then
         * 'i' (0x69) comes before 's' (0x73).
         */
        @StringRes
        public static final int reset_statistics=0x7f0a0258;

        @StringRes
        public static final int reset_stats=0x7f0a0259;

        /**
         * The rok_ strings run from 0x7f0a025a here to 0x7f0a0262 at rok_ok. That is 0x262 − 0x25a
         * + 1 = 9 ids, one per field in listed order.
         */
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

        @StringRes
        public static final int rr=0x7f0a0263;

        /**
         * save (0x264) precedes save_track (0x265) because a name that is a prefix of another
         * sorts first. The same rule places search (0x266) before search_artist_hint (0x267).
         */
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
         * Holds the low id 0x7f0a0065, although its neighbours search_hint (0x268) and sent
         * (0x269) are consecutive. The +1 chain counts only fields in the high run. Code that
         * assumed neighbouring fields carry neighbouring ids would get this one wrong.
         */
        @StringRes
        public static final int search_menu_title=0x7f0a0065;

        /**
         * sent resumes the high run at 0x269, one above search_hint's 0x268. The low-valued
         * search_menu_title between them does not use a high entry.
         */
        @StringRes
        public static final int sent=0x7f0a0269;

        @StringRes
        public static final int settings_activity_class=0x7f0a026a;

        @StringRes
        public static final int sign_in=0x7f0a026b;

        @StringRes
        public static final int since=0x7f0a026c;

        /**
         * The slider_ strings take 0x26d to 0x27a, which is 0x27a − 0x26d + 1 = 14 consecutive
         * ids. The short description strings and the full_description strings are separate
         * entries, each with its own id.
         */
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

        /**
         * Sorts right after slider_full_description_best_performance because that name is its
         * prefix. The ids follow the same order: 0x273, then 0x274 here.
         */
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

        /**
         * static_screen_msg (0x27b) and static_screen_subtitle (0x27c) precede station_history
         * (0x27d). In "static" and "statio" the sixth character 'c' (0x63) is below 'o' (0x6f).
         */
        @StringRes
        public static final int static_screen_msg=0x7f0a027b;

        @StringRes
        public static final int static_screen_subtitle=0x7f0a027c;

        @StringRes
        public static final int station_history=0x7f0a027d;

        /**
         * Another low id, 0x7f0a0066. With store_picture_message (0x067) and store_picture_title
         * (0x068) it forms a low run placed here by name. Around it, station_history (0x27d) and
         * tagmanager_preview_dialog_button (0x27e) keep the high chain unbroken.
         */
        @StringRes
        public static final int status_bar_notification_info_overflow=0x7f0a0066;

        @StringRes
        public static final int store_picture_message=0x7f0a0067;

        @StringRes
        public static final int store_picture_title=0x7f0a0068;

        /**
         * The three tagmanager_preview_dialog_ strings hold 0x27e, 0x27f and 0x280. Here the
         * suffixes button, message and title sort the same way as their values.
         */
        @StringRes
        public static final int tagmanager_preview_dialog_button=0x7f0a027e;

        @StringRes
        public static final int tagmanager_preview_dialog_message=0x7f0a027f;

        @StringRes
        public static final int tagmanager_preview_dialog_title=0x7f0a0280;

        @StringRes
        public static final int terms_conditions=0x7f0a0281;

        /**
         * The twelve title_activity_ strings take 0x282 through 0x28d, one per field in name
         * order: 0x28d − 0x282 + 1 = 12.
         */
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

        /**
         * tracks (0x293) precedes tracksTitle (0x294) because it is a prefix of it. Both precede
         * traffic_statistics (0x295) because at the fourth character 'c' (0x63) is below 'f'
         * (0x66).
         */
        @StringRes
        public static final int tracks=0x7f0a0293;

        @StringRes
        public static final int tracksTitle=0x7f0a0294;

        @StringRes
        public static final int traffic_statistics=0x7f0a0295;

        /**
         * The tw__ strings mix two runs: low ids 0x097 to 0x0a9 (19 fields) and high ids 0x296 to
         * 0x29a (5 fields). By name they interleave: tw__allow_btn_txt 0x097, tw__composer_hint
         * 0x296, tw__cta_text 0x098, tw__install 0x297. Each run still rises by one within itself.
         */
        @StringRes
        public static final int tw__allow_btn_txt=0x7f0a0097;

        @StringRes
        public static final int tw__composer_hint=0x7f0a0296;

        @StringRes
        public static final int tw__cta_text=0x7f0a0098;

        @StringRes
        public static final int tw__install=0x7f0a0297;

        /**
         * tw__like_tweet (0x099) precedes tw__liked_tweet (0x09a). After tw__like the next
         * characters are '_' (0x5f) and 'd' (0x64), and the lower one sorts first.
         */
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

        /**
         * tw__play (0x09f) and tw__play_store (0x299) are neighbours by name but not by value.
         * They sit in different runs, so no offset links them.
         */
        @StringRes
        public static final int tw__play_store=0x7f0a0299;

        /**
         * Shares its name with id.tw__post_tweet, which is 2131886821, that is 0x7f1202e5. The
         * type bytes 0x0a and 0x12 keep the two ids apart.
         */
        @StringRes
        public static final int tw__post_tweet=0x7f0a029a;

        /**
         * tw__relative_date_format_long (0x0a0) and _short (0x0a1) continue the low run straight
         * after tw__play's 0x09f. The high fields tw__play_store and tw__post_tweet between them
         * take no low entries.
         */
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

        /**
         * updated resumes the high run at 0x29b, right after tw__post_tweet's 0x29a.
         * tw__tweet_content_description (0x0a9), listed between them, belongs to the low run.
         */
        @StringRes
        public static final int updated=0x7f0a029b;

        @StringRes
        public static final int username=0x7f0a029c;

        /**
         * string.vertical_ellipsis (0x29d) and id.vertical_ellipses differ in spelling as well as
         * in kind, so each name resolves only inside its own nested class.
         */
        @StringRes
        public static final int vertical_ellipsis=0x7f0a029d;

        /**
         * video_desc_1 to _4 take 0x29e to 0x2a1 and video_title_1 to _4 take 0x2a2 to 0x2a5. So
         * the desc and title with the same digit are exactly four ids apart; for example
         * video_title_3 = 0x2a0 + 4 = 0x2a4.
         */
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

        /**
         * string.view (0x7f0a02a6) and id.view (2131886286, that is 0x7f1200ce) share only a name.
         * The first is text read through getString; the second matches a view.
         */
        @StringRes
        public static final int view=0x7f0a02a6;

        /**
         * view_all_albums (0x2a7) sorts before the view_more_ strings because 'a' is below 'm'.
         * The five view_more_ strings then run 0x2a8 to 0x2ac, ordered albums, artists,
         * related_artists, stations, tracks.
         */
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

        /**
         * The last of a five-id low run: search_menu_title 0x065,
         * status_bar_notification_info_overflow 0x066, store_picture_message 0x067,
         * store_picture_title 0x068, and this field at 0x069.
         */
        @StringRes
        public static final int wallet_buy_button_place_holder=0x7f0a0069;

        @StringRes
        public static final int wifi_hotspot_tnc_title=0x7f0a02ad;

        /**
         * Ends the high run at 0x7f0a02ae, that is 2131362478. Counting from 0x249 gives 0x2ae −
         * 0x249 + 1 = 102 ids. Adding the 24 low-run fields gives the 126 fields of this class.
         */
        @StringRes
        public static final int yes=0x7f0a02ae;
    }

    /**
     * Integer resource ids with type byte 0x0f. The 21 fields use each entry from 0x0000 to 0x0014
     * exactly once. The list is in name order, so design_snackbar_text_max_lines, which holds
     * 0x7f0f0000, appears twelfth. Resources.getInteger(id) returns the stored number, which is
     * separate from the id itself.
     */
    public static final class integer {
        @IntegerRes
        public static final int abc_config_activityDefaultDur=0x7f0f0001;

        /**
         * abc_config_activityDefaultDur (0x0001) precedes abc_config_activityShortDur (0x0002)
         * because capital 'D' (0x44) is below capital 'S' (0x53).
         */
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

        /**
         * The default_ integers take 0x0007 to 0x000b, one per field.
         * default_circle_indicator_orientation comes first and
         * default_underline_indicator_fade_length last, which matches name order.
         */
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
         * Holds entry 0x0000 though it sits twelfth by name. Its neighbours
         * default_underline_indicator_fade_length (0x000b) and ds_eula_notify_frequency (0x000c)
         * stay consecutive because this field is not part of their run.
         */
        @IntegerRes
        public static final int design_snackbar_text_max_lines=0x7f0f0000;

        @IntegerRes
        public static final int ds_eula_notify_frequency=0x7f0f000c;

        @IntegerRes
        public static final int ds_msisdn_encoding=0x7f0f000d;

        @IntegerRes
        public static final int google_play_services_version=0x7f0f000e;

        /**
         * hide_password_duration (0x000f) and show_password_duration (0x0013) are separate
         * entries. The three mr_controller_volume_group_list_ ids fall between them by name and
         * take 0x0010 to 0x0012.
         */
        @IntegerRes
        public static final int hide_password_duration=0x7f0f000f;

        /**
         * The three mr_controller_volume_group_list_ entries are named with an _ms suffix. That
         * suffix describes the stored value read through getInteger; the ids 0x0010 to 0x0012
         * carry no unit.
         */
        @IntegerRes
        public static final int mr_controller_volume_group_list_animation_duration_ms=0x7f0f0010;

        @IntegerRes
        public static final int mr_controller_volume_group_list_fade_in_duration_ms=0x7f0f0011;

        @IntegerRes
        public static final int mr_controller_volume_group_list_fade_out_duration_ms=0x7f0f0012;

        @IntegerRes
        public static final int show_password_duration=0x7f0f0013;

        /**
         * Highest index here, 0x7f0f0014, which is entry 20. Together with entry 0 that makes 21
         * ids.
         */
        @IntegerRes
        public static final int status_bar_notification_info_maxnum=0x7f0f0014;
    }


    /**
     * View and item ids with type byte 0x12. Literals are hexadecimal up to
     * com_mixpanel_android_progress_text and decimal from noti_btn_play on; both styles fall in
     * the same block. Because 0x7f120000 = 2131886080, subtracting 2131886080 from a decimal id
     * gives its entry; for example noti_btn_play: 2131886744 − 2131886080 = 664 = 0x298. An id is
     * matched against views by findViewById and similar lookups, which return one match even if
     * several views share it.
     */
    public static final class id {
        /**
         * Listed first although its id 0x7f1202c8 is high. Names sort by character code, and
         * capital 'T' (0x54) is below every lowercase letter. By value it follows card4 (0x2c7)
         * and precedes btn1 (0x2c9).
         */
        @IdRes
        public static final int TheSplashLayout=0x7f1202c8;

        @IdRes
        public static final int about=0x7f1201ca;

        @IdRes
        public static final int about_label_version=0x7f120226;

        /**
         * acceptButton (0x275) sorts before accountLayout (0x1b5) because after the shared "acc",
         * 'e' (0x65) is below 'o' (0x6f). Name order says nothing about value order.
         */
        @IdRes
        public static final int acceptButton=0x7f120275;

        @IdRes
        public static final int accountLayout=0x7f1201b5;

        @IdRes
        public static final int accountNumber=0x7f1201c7;

        /**
         * action0 (0x29d) precedes action_bar because '0' (0x30) is below '_' (0x5f). By value it
         * lies among noti_btn_play (2131886744 = 0x298), cancel_action (0x29e),
         * status_bar_latest_event_content (2131886751 = 0x29f) and action_divider (0x2a1).
         */
        @IdRes
        public static final int action0=0x7f12029d;

        @IdRes
        public static final int action_bar=0x7f1200be;

        /**
         * Holds entry 0x0000 of the id block. It is followed by action_bar_spinner 0x0001,
         * action_menu_divider 0x0002 and action_menu_presenter 0x0003. The cast_ ids continue the
         * run from 0x0004 to 0x0010, and the decimal progress_circular (2131886100 = 0x0014) is
         * part of the same low range.
         */
        @IdRes
        public static final int action_bar_activity_content=0x7f120000;

        @IdRes
        public static final int action_bar_container=0x7f1200bd;

        /**
         * By value the action-bar ids go action_bar_root 0x0b9, action_mode_bar_stub 0x0ba,
         * action_mode_bar 0x0bb, action_bar_container 0x0bd, action_bar 0x0be, action_context_bar
         * 0x0bf. This order differs from the name order used for the listing.
         */
        @IdRes
        public static final int action_bar_root=0x7f1200b9;

        @IdRes
        public static final int action_bar_spinner=0x7f120001;

        /**
         * action_bar_subtitle (0x09c) is listed before action_bar_title (0x09b) because 's' sorts
         * below 't', yet its id is one higher. Nothing here ties list position to id.
         */
        @IdRes
        public static final int action_bar_subtitle=0x7f12009c;

        @IdRes
        public static final int action_bar_title=0x7f12009b;

        /**
         * action_container, action_image and action_text take 0x292, 0x293 and 0x294. The snackbar
         * text and action ids are separate numbers: snackbar_text is 2131886553 = 0x1d9 and
         * snackbar_action is 0x1da.
         */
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

        /**
         * actions (0x2aa) follows right_icon (2131886761 = 0x2a9), which in turn follows
         * notification_background (2131886760 = 0x2a8). Hex and decimal fields interleave in one
         * numbering.
         */
        @IdRes
        public static final int actions=0x7f1202aa;

        @IdRes
        public static final int activity_chooser_view_content=0x7f12009e;

        /**
         * The ad_ ids by value are container 0x0f6, label 0x0f7, in_progress_label 0x0f8 and
         * image_view 0x0f9. By name they list as container, image_view, in_progress_label, label.
         */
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

        /**
         * adjust_height (0x05f) and adjust_width (0x060) are consecutive. always (0x064) and
         * collapseActionView (0x065) follow close behind by value, though far away by name.
         */
        @IdRes
        public static final int adjust_height=0x7f12005f;

        @IdRes
        public static final int adjust_width=0x7f120060;

        /**
         * By value: album_main_layout 0x124, albumCover 0x128, artist_details 0x129, btnPlayRadio
         * 0x12a, albumTitle 0x12b, albumArtistName 0x12c. Ids scattered across these names share
         * one numbering, not the alphabet.
         */
        @IdRes
        public static final int albumArtistName=0x7f12012c;

        @IdRes
        public static final int albumCover=0x7f120128;

        @IdRes
        public static final int albumImage=0x7f120181;

        @IdRes
        public static final int albumList=0x7f120145;

        /**
         * albumName (0x25e) and albumType (0x25f) differ by one. artistTitle (0x25b) is just
         * before them, and tutorial_txt_start (2131886682 = 0x25a) just before that.
         */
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

        /**
         * albumViewAllLayout (0x1ae) precedes album_btn_viewAll (0x1af) because at the sixth
         * character 'V' (0x56) is below '_' (0x5f). Here name order and value order happen to
         * agree.
         */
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

        /**
         * allAlbums (0x178) sits one below viewAllAlbums (2131886457 = 0x179) and two below
         * txtLibraryTracks (2131886459 = 0x17b), although the names are far apart in the list.
         */
        @IdRes
        public static final int allAlbums=0x7f120178;

        @IdRes
        public static final int always=0x7f120064;

        @IdRes
        public static final int anchored=0x7f120077;

        /**
         * android_pay_dark 0x08f, android_pay_light 0x090, android_pay_light_with_border 0x091 and
         * classic 0x092 are consecutive. android_pay itself is 0x098, near buyButton 0x085,
         * book_now 0x088, buy_now 0x089 and buy_with 0x08a.
         */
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

        /**
         * Bio-section ids by value: artist_section_bio 0x157, biography 0x158, txtArtistBioTitle
         * (2131886425 = 0x159), artist_data 0x15a, artistBio 0x15b.
         */
        @IdRes
        public static final int artistBio=0x7f12015b;

        @IdRes
        public static final int artistCover=0x7f120131;

        @IdRes
        public static final int artistDetails=0x7f12012f;

        @IdRes
        public static final int artistName=0x7f120132;

        /**
         * 0x138 sits between txtArtistName (2131886391 = 0x137) and play_radio (2131886394 =
         * 0x13a). txtplayRadio (0x13b) and txtArtistsNames (0x13c) follow.
         */
        @IdRes
        public static final int artistRadioButton=0x7f120138;

        @IdRes
        public static final int artistSection=0x7f1201a3;

        @IdRes
        public static final int artistTitle=0x7f12025b;

        /**
         * artist_cover (0x17e) and artistCover (0x131) differ only by an underscore and a capital
         * letter, yet they are distinct ids. Using one in place of the other looks up a different
         * view.
         */
        @IdRes
        public static final int artist_cover=0x7f12017e;

        @IdRes
        public static final int artist_data=0x7f12015a;

        @IdRes
        public static final int artist_details=0x7f120129;

        /**
         * Related-artist ids by value: artist_section_related_artist 0x14d, relatedArtist
         * (2131886414 = 0x14e), txtArtistRelatedTitle 0x14f, artist_expand_related_artists 0x150,
         * artist_related_artist_emptyText 0x153, relatedArtistsReadMore (2131886421 = 0x155),
         * artist_expand_related_artists2 0x156.
         */
        @IdRes
        public static final int artist_expand_related_artists=0x7f120150;

        @IdRes
        public static final int artist_expand_related_artists2=0x7f120156;

        /**
         * Top-album ids by value: artist_section_top_albums 0x144, albumList 0x145,
         * txtArtistTopAlbumsTitle (2131886406 = 0x146), artist_expand_top_albums 0x147,
         * albumReadMore 0x14b, artist_expand_top_albums2 0x14c. The id with suffix 2 is a separate
         * view, five entries above the one without it.
         */
        @IdRes
        public static final int artist_expand_top_albums=0x7f120147;

        @IdRes
        public static final int artist_expand_top_albums2=0x7f12014c;

        /**
         * Top-track ids by value: artist_section_top_tracks 0x13d, top_trackers_title (2131886398
         * = 0x13e), txtArtistTopTracksTitle 0x13f, artist_expand_top_tracks 0x140, trackReadMore
         * (2131886402 = 0x142), artist_expand_top_tracks2 0x143.
         */
        @IdRes
        public static final int artist_expand_top_tracks=0x7f120140;

        @IdRes
        public static final int artist_expand_top_tracks2=0x7f120143;

        /**
         * Artist header ids by value: artistDetails 0x12f, artist_round_icon 0x130, artistCover
         * 0x131, artistName 0x132, artist_main_layout 0x133, artist_topLayout 0x135,
         * artist_imageBlur 0x136.
         */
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

        /**
         * audio_list_view (0x111) and audio_empty_message (0x113) alternate with text_list_view
         * (2131886352 = 0x110) and text_empty_message (2131886354 = 0x112). tab_host (2131886351 =
         * 0x10f) comes just before them.
         */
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

        /**
         * bottom 0x01d, center 0x01e, center_horizontal 0x01f and center_vertical 0x020 are
         * consecutive. The decimal right (2131886115 = 0x023), start (0x024) and top (0x025)
         * continue in the same low range.
         */
        @IdRes
        public static final int bottom=0x7f12001d;

        @IdRes
        public static final int bottom_separator=0x7f1202f8;

        /**
         * btn1, btn2 and btn3 take 0x2c9 to 0x2cb. They come right after card1 to card4 (0x2c4 to
         * 0x2c7) and TheSplashLayout (0x2c8).
         */
        @IdRes
        public static final int btn1=0x7f1202c9;

        @IdRes
        public static final int btn2=0x7f1202ca;

        @IdRes
        public static final int btn3=0x7f1202cb;

        /**
         * Order follows character codes: btnLogout ('L' 0x4c), then btnPlayRadio ('P' 0x50), then
         * the btn_ names ('_' 0x5f). Among those, btn_Play comes first because capital 'P' is
         * below every lowercase letter.
         */
        @IdRes
        public static final int btnLogout=0x7f1201c8;

        @IdRes
        public static final int btnPlayRadio=0x7f12012a;

        /**
         * Player control ids by value: btn_Play 0x24a, btn_next 0x24b, btn_prev 0x24c,
         * btn_thumb_up 0x24d, btn_thumb_down 0x24e. thumb_up is listed after thumb_down by name
         * but holds the lower id.
         */
        @IdRes
        public static final int btn_Play=0x7f12024a;

        /**
         * With btn_goAlbum (0x185), btn_goArtist (0x186) and btn_saveTracker (0x188), this field
         * (0x187) completes a run of four. The run sits just after arc_base (0x183) and arc_layout
         * (0x184).
         */
        @IdRes
        public static final int btn_addToPlaylist=0x7f120187;

        @IdRes
        public static final int btn_goAlbum=0x7f120185;

        @IdRes
        public static final int btn_goArtist=0x7f120186;

        @IdRes
        public static final int btn_next=0x7f12024b;

        /**
         * btn_pay_bill (0x1c5), accountNumber (0x1c7) and btnLogout (0x1c8) are close by value
         * though spread across the list.
         */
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

        /**
         * Values go button_0 0x102, button_1 0x103, button_play_pause_toggle 0x104, button_2
         * 0x105, button_3 0x106. The toggle's id falls between button_1 and button_2, while its
         * name sorts after button_3.
         */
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
         * card1 to card4 take 0x2c4 to 0x2c7. The digit in each name matches its offset from
         * 0x2c3; for example card3 = 0x2c3 + 3 = 0x2c6.
         */
        @IdRes
        public static final int card1=0x7f1202c4;

        @IdRes
        public static final int card2=0x7f1202c5;

        @IdRes
        public static final int card3=0x7f1202c6;

        @IdRes
        public static final int card4=0x7f1202c7;

        /**
         * The nine cast_button_type_ ids take 0x004 to 0x00c in name order. With the three
         * cast_featurehighlight_ ids (0x00d to 0x00f) and cast_notification_id (0x010), they cover
         * 0x004 to 0x010 without a gap.
         */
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

        /**
         * centerCrop (0x049) and centerInside (0x04a) are adjacent. Capital 'C' and 'I' sort them
         * ahead of center_horizontal in the list, though their ids are higher.
         */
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

        /**
         * chronometer (0x2a6) follows time (2131886757 = 0x2a5). Before that, 0x2a2 to 0x2a4 are
         * notification_main_column_container, notification_main_column and right_side, all written
         * in decimal.
         */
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

        /**
         * anchored (0x077) and collapsed (0x078) are adjacent by value though far apart by name.
         * collapseActionView (0x065) sorts just before collapsed but lies well below it.
         */
        @IdRes
        public static final int collapseActionView=0x7f120065;

        @IdRes
        public static final int collapsed=0x7f120078;

        /**
         * The fourteen com_mixpanel_android_ ids hold values from 0x115 (notification_gradient) to
         * 0x123 (multiple_choice_answer_text). Their name order does not match their value order.
         */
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

        /**
         * The last field written in hex in this class. From the next field on, ids are decimal;
         * that changes how the literal reads, not what it is.
         */
        @IdRes
        public static final int com_mixpanel_android_progress_text=0x7f12011f;

        /**
         * 2131886744 − 2131886080 = 664 = 0x298, so this is 0x7f120298, five below action0's
         * 0x29d.
         */
        @IdRes
        public static final int noti_btn_play = 2131886744;
        /**
         * 2131886760 is 0x7f1202a8. right_icon (2131886761 = 0x2a9) and actions (hex 0x2aa) follow
         * it directly.
         */
        @IdRes
        public static final int notification_background = 2131886760;
        @IdRes
        public static final int notification_main_column = 2131886755;
        @IdRes
        public static final int notification_main_column_container = 2131886754;
        /**
         * 2131886846 is 0x7f1202fe, one below view_pager (2131886847 = 0x2ff).
         */
        @IdRes
        public static final int offload_webview = 2131886846;
        /**
         * 2131886316 − 2131886080 = 236 = 0xec, so ok is 0x7f1200ec, one above cancel (hex
         * 0x7f1200eb).
         */
        @IdRes
        public static final int ok = 2131886316;
        @IdRes
        public static final int omnibox_title_section = 2131886194;
        @IdRes
        public static final int omnibox_url_section = 2131886195;
        /**
         * optionLayout (2131886435 = 0x163) and optionButton (2131886436 = 0x164) are adjacent.
         * optionImage (2131886699 = 0x26b) lies among the row-item ids instead.
         */
        @IdRes
        public static final int optionButton = 2131886436;
        @IdRes
        public static final int optionImage = 2131886699;
        @IdRes
        public static final int optionLayout = 2131886435;
        /**
         * pager is 2131886300 = 0xdc. textView5 (0xdb) and progressBar4 (0xda) sit just below it.
         */
        @IdRes
        public static final int pager = 2131886300;
        @IdRes
        public static final int parallax = 2131886142;
        @IdRes
        public static final int parentPanel = 2131886247;
        @IdRes
        public static final int pin = 2131886143;
        /**
         * By value: place_autocomplete_search_button 2131886767 (0x2af), search_input 0x2b0,
         * clear_button 0x2b1, separator 0x2b2, powered_by_google 0x2b3, progress 0x2b4,
         * prediction_primary_text 0x2b5, prediction_secondary_text 0x2b6. These are eight
         * consecutive ids that name order reshuffles.
         */
        @IdRes
        public static final int place_autocomplete_clear_button = 2131886769;
        @IdRes
        public static final int place_autocomplete_powered_by_google = 2131886771;
        @IdRes
        public static final int place_autocomplete_prediction_primary_text = 2131886773;
        @IdRes
        public static final int place_autocomplete_prediction_secondary_text = 2131886774;
        @IdRes
        public static final int place_autocomplete_progress = 2131886772;
        @IdRes
        public static final int place_autocomplete_search_button = 2131886767;
        @IdRes
        public static final int place_autocomplete_search_input = 2131886768;
        @IdRes
        public static final int place_autocomplete_separator = 2131886770;
        @IdRes
        public static final int plain = 2131886187;
        @IdRes
        public static final int playArtist = 2131886432;
        /**
         * Row ids by value: trackTitle 2131886689 (0x261), trackImage 0x262, playListTitle 0x263,
         * playListCount 0x264, playlistImage 0x265. playListTitle and playlistImage differ in the
         * case of 'L', so they are distinct names.
         */
        @IdRes
        public static final int playListCount = 2131886692;
        @IdRes
        public static final int playListTitle = 2131886691;
        /**
         * play_list_text1 (2131886312 = 0x0e8), play_list_text2 (0x0e9), playlist_name (0x0ea),
         * cancel (hex 0x0eb) and ok (0x0ec) are consecutive.
         */
        @IdRes
        public static final int play_list_text1 = 2131886312;
        @IdRes
        public static final int play_list_text2 = 2131886313;
        /**
         * play_radio (0x13a) and play_radioMenu (2131886464 = 0x180) are unrelated ids despite the
         * shared prefix.
         */
        @IdRes
        public static final int play_radio = 2131886394;
        @IdRes
        public static final int play_radioMenu = 2131886464;
        /**
         * Player panel ids by value: sc_btn_play 2131886647 (0x237), player_closeBtnUp 0x238,
         * player_titleCompactContainer 0x239, sc_btn_next 0x23c, player_layout_header 0x23e,
         * player_labelRadioName 0x23f, sc_imageTrack 0x240, player_closeBtnDown 0x241,
         * sc_contentLayout 0x242, player_titleContainer 0x243.
         */
        @IdRes
        public static final int player_closeBtnDown = 2131886657;
        @IdRes
        public static final int player_closeBtnUp = 2131886648;
        @IdRes
        public static final int player_labelRadioName = 2131886655;
        @IdRes
        public static final int player_layout_header = 2131886654;
        @IdRes
        public static final int player_layout_wait = 2131886674;
        @IdRes
        public static final int player_titleCompactContainer = 2131886649;
        @IdRes
        public static final int player_titleContainer = 2131886659;
        @IdRes
        public static final int playlistImage = 2131886693;
        @IdRes
        public static final int playlist_name = 2131886314;
        @IdRes
        public static final int privacy_policy = 2131886540;
        @IdRes
        public static final int production = 2131886209;
        /**
         * The numeric suffix does not follow value order: progressBar 0x10e, progressBar2 0x258,
         * progressBar3 0x232, progressBar4 0x0da, progressBar5 0x253.
         */
        @IdRes
        public static final int progressBar = 2131886350;
        @IdRes
        public static final int progressBar2 = 2131886680;
        @IdRes
        public static final int progressBar3 = 2131886642;
        @IdRes
        public static final int progressBar4 = 2131886298;
        @IdRes
        public static final int progressBar5 = 2131886675;
        /**
         * progress_circular (2131886100 = 0x014) and progress_horizontal (0x015) sit in the low
         * run, followed by split_action_bar (0x016), textinput_counter (0x017) and textinput_error
         * (0x018).
         */
        @IdRes
        public static final int progress_circular = 2131886100;
        @IdRes
        public static final int progress_horizontal = 2131886101;
        @IdRes
        public static final int radio = 2131886263;
        @IdRes
        public static final int radio_btnArtistStation = 2131886476;
        @IdRes
        public static final int radio_container_history = 2131886481;
        @IdRes
        public static final int radio_history_card = 2131886477;
        @IdRes
        public static final int radio_history_card_header = 2131886478;
        /**
         * Radio ids by value: radio_mainLayout 2131886475 (0x18b), radio_btnArtistStation 0x18c,
         * radio_history_card 0x18d, radio_history_card_header 0x18e, txtStationHistory 0x18f,
         * radio_container_history 0x191, viewMoreStation 0x193, txtGenreStations 0x194,
         * txtEraStations 0x197.
         */
        @IdRes
        public static final int radio_mainLayout = 2131886475;
        @IdRes
        public static final int relatedAlbum = 2131886506;
        @IdRes
        public static final int relatedArtist = 2131886414;
        @IdRes
        public static final int relatedArtistsReadMore = 2131886421;
        @IdRes
        public static final int relativeLayout = 2131886513;
        /**
         * plain (2131886187 = 0x06b), rfc822 (0x06c) and url (0x06d) are consecutive, and withText
         * (0x068) sits just below them.
         */
        @IdRes
        public static final int rfc822 = 2131886188;
        @IdRes
        public static final int right = 2131886115;
        @IdRes
        public static final int right_icon = 2131886761;
        @IdRes
        public static final int right_side = 2131886756;
        @IdRes
        public static final int rl_item_parent = 2131886775;
        @IdRes
        public static final int rl_vertical_item_header = 2131886783;
        @IdRes
        public static final int rowView = 2131886704;
        /**
         * production (2131886209 = 0x081), sandbox (0x082), strict_sandbox (0x083) and test
         * (0x084) are consecutive ids.
         */
        @IdRes
        public static final int sandbox = 2131886210;
        /**
         * satellite (2131886178 = 0x062) and terrain (0x063) are adjacent.
         */
        @IdRes
        public static final int satellite = 2131886178;
        @IdRes
        public static final int saveButton = 2131886381;
        @IdRes
        public static final int sc_btn_next = 2131886652;
        @IdRes
        public static final int sc_btn_option = 2131886661;
        @IdRes
        public static final int sc_btn_play = 2131886647;
        /**
         * sc_btn_shuffle (2131886672 = 0x250), sc_btn_repeat (0x251) and player_layout_wait
         * (0x252) are consecutive. sc_btn_option (0x245) and sc_btn_save (0x246) sit lower.
         */
        @IdRes
        public static final int sc_btn_repeat = 2131886673;
        @IdRes
        public static final int sc_btn_save = 2131886662;
        @IdRes
        public static final int sc_btn_shuffle = 2131886672;
        @IdRes
        public static final int sc_contentLayout = 2131886658;
        @IdRes
        public static final int sc_imageTrack = 2131886656;
        /**
         * screen 2131886135 (0x037), src_atop 0x038, src_in 0x039, src_over 0x03a and wrap_content
         * 0x03b are consecutive, and auto (hex 0x03c) continues the run.
         */
        @IdRes
        public static final int screen = 2131886135;
        /**
         * scroll (2131886131 = 0x033) and snap (0x034) come just before add (hex 0x035).
         */
        @IdRes
        public static final int scroll = 2131886131;
        /**
         * Dialog ids by value: title 0x0a4, buttonPanel 0x0a5, spacer 0x0a6, parentPanel 0x0a7,
         * scrollIndicatorUp 0x0a9, scrollView 0x0aa, textSpacerNoTitle 0x0ab, textSpacerNoButtons
         * 0x0ac, scrollIndicatorDown 0x0ad, topPanel 0x0b0, title_template 0x0b1, alertTitle
         * 0x0b2, titleDividerNoCustom 0x0b3.
         */
        @IdRes
        public static final int scrollIndicatorDown = 2131886253;
        @IdRes
        public static final int scrollIndicatorUp = 2131886249;
        @IdRes
        public static final int scrollView = 2131886250;
        @IdRes
        public static final int scrollable = 2131886204;
        @IdRes
        public static final int scrubber_holder = 2131886291;
        /**
         * id.search (2131886494 = 0x19e) and string.search (0x7f0a0266) share only a name; the
         * type bytes 0x12 and 0x0a keep them apart.
         */
        @IdRes
        public static final int search = 2131886494;
        @IdRes
        public static final int searchHistory_main_layout = 2131886305;
        @IdRes
        public static final int searchTermLabel = 2131886306;
        @IdRes
        public static final int searchView = 2131886493;
        /**
         * Search-bar ids by value: search_bar 2131886273 (0x0c1), search_badge 0x0c2,
         * search_button 0x0c3, search_edit_frame 0x0c4, search_mag_icon 0x0c5, search_plate 0x0c6,
         * search_src_text 0x0c7, search_close_btn 0x0c8, submit_area 0x0c9, search_go_btn 0x0ca,
         * search_voice_btn 0x0cb.
         */
        @IdRes
        public static final int search_badge = 2131886274;
        @IdRes
        public static final int search_bar = 2131886273;
        @IdRes
        public static final int search_button = 2131886275;
        /**
         * search_close (0x19f) and search_close_btn (0x0c8) are unrelated ids despite the shared
         * prefix; each finds only views that carry its own id.
         */
        @IdRes
        public static final int search_close = 2131886495;
        @IdRes
        public static final int search_close_btn = 2131886280;
        @IdRes
        public static final int search_edit_frame = 2131886276;
        @IdRes
        public static final int search_go_btn = 2131886282;
        @IdRes
        public static final int search_history_layout = 2131886496;
        @IdRes
        public static final int search_history_listView = 2131886497;
        @IdRes
        public static final int search_mag_icon = 2131886277;
        @IdRes
        public static final int search_plate = 2131886278;
        @IdRes
        public static final int search_src_text = 2131886279;
        @IdRes
        public static final int search_voice_btn = 2131886283;
        /**
         * seekBarScrubber (2131886660 = 0x244) and seek_bar (2131886336 = 0x100) are distinct.
         * status_text 0x0fb, seek_bar_controls 0x0fc and start_text 0x0fd lie near seek_bar.
         */
        @IdRes
        public static final int seekBarScrubber = 2131886660;
        @IdRes
        public static final int seek_bar = 2131886336;
        @IdRes
        public static final int seek_bar_controls = 2131886332;
        @IdRes
        public static final int select_dialog_listview = 2131886284;
        @IdRes
        public static final int selectionDetails = 2131886214;
        /**
         * shortcut 2131886262 (0x0b6), radio 0x0b7 and submenuarrow 0x0b8 lead straight into
         * action_bar_root, written in hex as 0x0b9.
         */
        @IdRes
        public static final int shortcut = 2131886262;
        /**
         * tabMode (2131886120 = 0x028), showCustom (0x02c), showHome (0x02d), showTitle (0x02e)
         * and useLogo (0x02f) sit close together in the low range.
         */
        @IdRes
        public static final int showCustom = 2131886124;
        @IdRes
        public static final int showHome = 2131886125;
        @IdRes
        public static final int showTitle = 2131886126;
        /**
         * slide (2131886149 = 0x045) and sliding_layout (2131886287 = 0x0cf) are unrelated.
         * sliding_layout is one above view (0x0ce).
         */
        @IdRes
        public static final int slide = 2131886149;
        @IdRes
        public static final int sliding_layout = 2131886287;
        /**
         * yes (2131886548 = 0x1d4), smallLabel (0x1d5) and touch_outside (0x1d7) are close by
         * value.
         */
        @IdRes
        public static final int smallLabel = 2131886549;
        @IdRes
        public static final int snackbar_action = 2131886554;
        @IdRes
        public static final int snackbar_text = 2131886553;
        @IdRes
        public static final int snap = 2131886132;
        @IdRes
        public static final int songName = 2131886466;
        @IdRes
        public static final int spacer = 2131886246;
        @IdRes
        public static final int split_action_bar = 2131886102;
        @IdRes
        public static final int src_atop = 2131886136;
        @IdRes
        public static final int src_in = 2131886137;
        @IdRes
        public static final int src_over = 2131886138;
        @IdRes
        public static final int standard = 2131886197;
        @IdRes
        public static final int start = 2131886116;
        /**
         * start_layout (2131886679 = 0x257) and start (0x024) are unrelated ids.
         */
        @IdRes
        public static final int start_layout = 2131886679;
        @IdRes
        public static final int start_text = 2131886333;
        @IdRes
        public static final int stationImage = 2131886695;
        @IdRes
        public static final int stationTitle = 2131886698;
        @IdRes
        public static final int status_bar_latest_event_content = 2131886751;
        @IdRes
        public static final int status_text = 2131886331;
        @IdRes
        public static final int strict_sandbox = 2131886211;
        /**
         * text_input_password_toggle (2131886560 = 0x1e0) and strut (0x1e4) are near each other by
         * value, not by name.
         */
        @IdRes
        public static final int strut = 2131886564;
        @IdRes
        public static final int submenuarrow = 2131886264;
        @IdRes
        public static final int submit_area = 2131886281;
        @IdRes
        public static final int subtitle_view = 2131886349;
        /**
         * swipeContainer (2131886516 = 0x1b4) sits one below accountLayout (hex 0x1b5).
         */
        @IdRes
        public static final int swipeContainer = 2131886516;
        @IdRes
        public static final int tabMode = 2131886120;
        @IdRes
        public static final int tab_host = 2131886351;
        /**
         * About-screen ids by value: terms_conditions 2131886539 (0x1cb), privacy_policy 0x1cc,
         * textView12 0x1cd, txt_version 0x1ce, toolbar_action_add 0x1cf, toolbar_title 0x1d0.
         */
        @IdRes
        public static final int terms_conditions = 2131886539;
        @IdRes
        public static final int terrain = 2131886179;
        @IdRes
        public static final int test = 2131886212;
        /**
         * text (2131886356 = 0x114) is one below com_mixpanel_android_notification_gradient (hex
         * 0x115).
         */
        @IdRes
        public static final int text = 2131886356;
        @IdRes
        public static final int text1 = 2131886167;
        @IdRes
        public static final int text2 = 2131886168;
        @IdRes
        public static final int textSpacerNoButtons = 2131886252;
        @IdRes
        public static final int textSpacerNoTitle = 2131886251;
        @IdRes
        public static final int textTitle = 2131886343;
        @IdRes
        public static final int textView = 2131886514;
        /**
         * textView12 (0x1cd) sorts before textView2 (0x259) because names compare one character at
         * a time and '1' (0x31) is below '2' (0x32).
         */
        @IdRes
        public static final int textView12 = 2131886541;
        @IdRes
        public static final int textView2 = 2131886681;
        @IdRes
        public static final int textView3 = 2131886534;
        @IdRes
        public static final int textView4 = 2131886633;
        @IdRes
        public static final int textView5 = 2131886299;
        @IdRes
        public static final int textView7 = 2131886537;
        @IdRes
        public static final int text_empty_message = 2131886354;
        @IdRes
        public static final int text_input_password_toggle = 2131886560;
        @IdRes
        public static final int text_list_view = 2131886352;
        @IdRes
        public static final int textinput_counter = 2131886103;
        @IdRes
        public static final int textinput_error = 2131886104;
        @IdRes
        public static final int thing_proto = 2131886169;
        @IdRes
        public static final int time = 2131886757;
        @IdRes
        public static final int title = 2131886244;
        @IdRes
        public static final int titleDividerNoCustom = 2131886259;
        @IdRes
        public static final int title_template = 2131886257;
        @IdRes
        public static final int title_view = 2131886348;
        /**
         * toolbar is 2131886323 = 0x0f3. The other toolbar ids lie elsewhere: transparent_toolbar
         * 0x125, toolbar_action_menu 0x126, toolbar_action_search 0x127, toolbar_action_add 0x1cf.
         */
        @IdRes
        public static final int toolbar = 2131886323;
        @IdRes
        public static final int toolbar_action_add = 2131886543;
        @IdRes
        public static final int toolbar_action_menu = 2131886374;
        @IdRes
        public static final int toolbar_action_search = 2131886375;
        @IdRes
        public static final int toolbar_title = 2131886544;
        @IdRes
        public static final int top = 2131886117;
        @IdRes
        public static final int topPanel = 2131886256;
        /**
         * top_trackers (2131886448 = 0x170) and top_trackers_title (0x13e) are distinct ids in
         * different value ranges.
         */
        @IdRes
        public static final int top_trackers = 2131886448;
        @IdRes
        public static final int top_trackers_title = 2131886398;
        @IdRes
        public static final int touch_outside = 2131886551;
        /**
         * Row ids continue: stationImage 0x267, stationTitle 0x26a, optionImage 0x26b, artist (hex
         * 0x26c), artistsName (hex 0x26d), trackNumber 0x26f, rowView 0x270, trackDesc 2131886706
         * (0x272), trackDownloaded 0x273.
         */
        @IdRes
        public static final int trackDesc = 2131886706;
        @IdRes
        public static final int trackDownloaded = 2131886707;
        @IdRes
        public static final int trackImage = 2131886690;
        @IdRes
        public static final int trackNumber = 2131886703;
        @IdRes
        public static final int trackReadMore = 2131886402;
        @IdRes
        public static final int trackSection = 2131886512;
        @IdRes
        public static final int trackTitle = 2131886689;
        /**
         * transition_current_scene (0x019), transition_scene_layoutid_cache (0x01a), up (0x01b)
         * and view_offset_helper (0x01c) lead straight into bottom, written in hex as 0x7f12001d.
         */
        @IdRes
        public static final int transition_current_scene = 2131886105;
        @IdRes
        public static final int transition_scene_layoutid_cache = 2131886106;
        /**
         * transparent_toolbar 2131886373 (0x125), toolbar_action_menu 0x126 and
         * toolbar_action_search 0x127 sit just below albumCover (hex 0x128).
         */
        @IdRes
        public static final int transparent_toolbar = 2131886373;
        @IdRes
        public static final int triangle = 2131886205;
        /**
         * Tutorial ids by value: vNavigation 0x22c, tutorial_skip_button 2131886639 (0x22f),
         * progressBar3 0x232, waiting_title 0x233, tutorial_txt_title 0x255, tutorial_txt_desc
         * 0x256, start_layout 0x257, progressBar2 0x258, textView2 0x259, tutorial_txt_start
         * 0x25a.
         */
        @IdRes
        public static final int tutorial_skip_button = 2131886639;
        @IdRes
        public static final int tutorial_txt_desc = 2131886678;
        @IdRes
        public static final int tutorial_txt_start = 2131886682;
        @IdRes
        public static final int tutorial_txt_title = 2131886677;
        /**
         * tw__allow_btn is 2131886804 = 0x2d4. Below it sit tw__not_now_btn 0x2d3,
         * tw__share_email_desc 0x2d2, tw__spinner 0x2d1 and tw__web_view 0x2d0. Above it,
         * tw__app_image through tw__app_store_name take 0x2d5 to 0x2d9.
         */
        @IdRes
        public static final int tw__allow_btn = 2131886804;
        @IdRes
        public static final int tw__app_image = 2131886805;
        @IdRes
        public static final int tw__app_info_layout = 2131886806;
        @IdRes
        public static final int tw__app_install_button = 2131886807;
        @IdRes
        public static final int tw__app_name = 2131886808;
        @IdRes
        public static final int tw__app_store_name = 2131886809;
        @IdRes
        public static final int tw__author_attribution = 2131886841;
        @IdRes
        public static final int tw__author_avatar = 2131886813;
        @IdRes
        public static final int tw__card_view = 2131886817;
        @IdRes
        public static final int tw__char_count = 2131886820;
        @IdRes
        public static final int tw__composer_close = 2131886811;
        @IdRes
        public static final int tw__composer_header = 2131886810;
        @IdRes
        public static final int tw__composer_profile_divider = 2131886814;
        @IdRes
        public static final int tw__composer_scroll_view = 2131886815;
        @IdRes
        public static final int tw__composer_toolbar = 2131886819;
        @IdRes
        public static final int tw__composer_toolbar_divider = 2131886818;
        /**
         * Composer ids by value: tw__composer_view 0x2cf, then tw__composer_header 2131886810
         * (0x2da), close 0x2db, tw__twitter_logo 0x2dc, tw__author_avatar 0x2dd, profile_divider
         * 0x2de, scroll_view 0x2df, tw__edit_tweet 0x2e0, tw__card_view 0x2e1, toolbar_divider
         * 0x2e2, toolbar 0x2e3, tw__char_count 0x2e4, tw__post_tweet 0x2e5.
         */
        @IdRes
        public static final int tw__composer_view = 2131886799;
        /**
         * Video ids by value: tw__author_attribution 0x2f9, tw__state_control 0x2fa,
         * tw__current_time 2131886843 (0x2fb), tw__progress 0x2fc, tw__duration 0x2fd.
         * offload_webview (0x2fe) comes next.
         */
        @IdRes
        public static final int tw__current_time = 2131886843;
        @IdRes
        public static final int tw__duration = 2131886845;
        @IdRes
        public static final int tw__edit_tweet = 2131886816;
        @IdRes
        public static final int tw__gif_badge = 2131886823;
        @IdRes
        public static final int tw__not_now_btn = 2131886803;
        @IdRes
        public static final int tw__post_tweet = 2131886821;
        @IdRes
        public static final int tw__progress = 2131886844;
        /**
         * id.tw__share_email_desc (2131886802 = 0x2d2) and string.tw__share_email_desc
         * (0x7f0a00a5) share a name only. One matches a view; the other is read with getString.
         */
        @IdRes
        public static final int tw__share_email_desc = 2131886802;
        @IdRes
        public static final int tw__spinner = 2131886801;
        @IdRes
        public static final int tw__state_control = 2131886842;
        /**
         * tw__tweet_action_bar (2131886796 = 0x2cc), tw__tweet_like_button (0x2cd) and
         * tw__tweet_share_button (0x2ce) precede tw__composer_view (0x2cf).
         */
        @IdRes
        public static final int tw__tweet_action_bar = 2131886796;
        @IdRes
        public static final int tw__tweet_author_avatar = 2131886834;
        @IdRes
        public static final int tw__tweet_author_full_name = 2131886835;
        @IdRes
        public static final int tw__tweet_author_screen_name = 2131886837;
        @IdRes
        public static final int tw__tweet_author_verified = 2131886836;
        @IdRes
        public static final int tw__tweet_like_button = 2131886797;
        @IdRes
        public static final int tw__tweet_media = 2131886831;
        @IdRes
        public static final int tw__tweet_media_badge = 2131886832;
        @IdRes
        public static final int tw__tweet_media_container = 2131886830;
        @IdRes
        public static final int tw__tweet_retweeted_by = 2131886833;
        @IdRes
        public static final int tw__tweet_share_button = 2131886798;
        @IdRes
        public static final int tw__tweet_text = 2131886839;
        @IdRes
        public static final int tw__tweet_timestamp = 2131886838;
        /**
         * Tweet ids by value: tw__tweet_view 2131886829 (0x2ed), media_container 0x2ee, media
         * 0x2ef, media_badge 0x2f0, retweeted_by 0x2f1, author_avatar 0x2f2, author_full_name
         * 0x2f3, author_verified 0x2f4, author_screen_name 0x2f5, timestamp 0x2f6, tw__tweet_text
         * 0x2f7. bottom_separator (hex 0x2f8) follows.
         */
        @IdRes
        public static final int tw__tweet_view = 2131886829;
        @IdRes
        public static final int tw__twitter_logo = 2131886812;
        /**
         * tw__gif_badge (0x2e7), tw__video_duration (2131886824 = 0x2e8), video_view (0x2e9),
         * video_progress_view (0x2ea) and video_control_view (0x2eb) are consecutive.
         * call_to_action_view (hex 0x2ec) follows.
         */
        @IdRes
        public static final int tw__video_duration = 2131886824;
        @IdRes
        public static final int tw__web_view = 2131886800;
        /**
         * Search-result ids by value: searchView 2131886493 (0x19d), search 0x19e, search_close
         * 0x19f, search_history_layout 0x1a0, search_history_listView 0x1a1, artistSection (hex
         * 0x1a3), txtArtistTitle 0x1a4, artistsReadMore (hex 0x1a7), albumSection (hex 0x1a9),
         * relatedAlbum 0x1aa, txtAlbumTitle 0x1ab.
         */
        @IdRes
        public static final int txtAlbumTitle = 2131886507;
        @IdRes
        public static final int txtArtistBioTitle = 2131886425;
        @IdRes
        public static final int txtArtistName = 2131886391;
        @IdRes
        public static final int txtArtistRelatedTitle = 2131886415;
        @IdRes
        public static final int txtArtistTitle = 2131886500;
        @IdRes
        public static final int txtArtistTopAlbumsTitle = 2131886406;
        @IdRes
        public static final int txtArtistTopTracksTitle = 2131886399;
        @IdRes
        public static final int txtArtistsNames = 2131886396;
        /**
         * Home ids by value: viewMoreReleases 2131886446 (0x16e), txtTopTracksTitle 0x16f,
         * top_trackers 0x170, txtCuratedPlaylistTitle 0x172, viewMorePlaylists 0x174, allAlbums
         * (hex 0x178), viewAllAlbums 0x179, txtLibraryTracks 0x17b.
         */
        @IdRes
        public static final int txtCuratedPlaylistTitle = 2131886450;
        @IdRes
        public static final int txtEraStations = 2131886487;
        @IdRes
        public static final int txtGenreStations = 2131886484;
        @IdRes
        public static final int txtLibraryTracks = 2131886459;
        @IdRes
        public static final int txtStationHistory = 2131886479;
        @IdRes
        public static final int txtTopTracksTitle = 2131886447;
        /**
         * txt_version sorts after txtTopTracksTitle and before txtplayRadio because capital 'T'
         * (0x54) is below '_' (0x5f), which is below lowercase 'p' (0x70).
         */
        @IdRes
        public static final int txt_version = 2131886542;
        @IdRes
        public static final int txtplayRadio = 2131886395;
        /**
         * scrollable (2131886204 = 0x07c), triangle (0x07d) and underline (0x07e) are consecutive.
         */
        @IdRes
        public static final int underline = 2131886206;
        @IdRes
        public static final int up = 2131886107;
        @IdRes
        public static final int url = 2131886189;
        @IdRes
        public static final int useLogo = 2131886127;
        @IdRes
        public static final int vNavigation = 2131886636;
        /**
         * vertical_ellipses 2131886781 (0x2bd), vertical_list 0x2be, rl_vertical_item_header
         * 0x2bf, vertical_item_name 0x2c0 and vertical_item_all 0x2c1 are consecutive. card1 (hex
         * 0x2c4) follows shortly after.
         */
        @IdRes
        public static final int vertical_ellipses = 2131886781;
        @IdRes
        public static final int vertical_item_all = 2131886785;
        @IdRes
        public static final int vertical_item_name = 2131886784;
        @IdRes
        public static final int vertical_list = 2131886782;
        /**
         * videoView (2131886310 = 0x0e6), videoView1 (0x0d6) and video_view (0x2e9) are three
         * unrelated ids whose names differ by case, a digit and an underscore.
         */
        @IdRes
        public static final int videoView = 2131886310;
        @IdRes
        public static final int videoView1 = 2131886294;
        @IdRes
        public static final int video_control_view = 2131886827;
        @IdRes
        public static final int video_progress_view = 2131886826;
        @IdRes
        public static final int video_view = 2131886825;
        @IdRes
        public static final int view = 2131886286;
        @IdRes
        public static final int viewAllAlbums = 2131886457;
        @IdRes
        public static final int viewMorePlaylists = 2131886452;
        @IdRes
        public static final int viewMoreReleases = 2131886446;
        @IdRes
        public static final int viewMoreStation = 2131886483;
        /**
         * Consecutive by value: view_pager 2131886847 (0x2ff), view_indicator_container 0x300,
         * view_indicator 0x301, vpi_left_arrow 0x302, vpi_right_arrow 0x303, visible 0x304. The
         * entry crosses 0x2ff to 0x300 while the type byte stays 0x12, because the entry field has
         * 16 bits.
         */
        @IdRes
        public static final int view_indicator = 2131886849;
        @IdRes
        public static final int view_indicator_container = 2131886848;
        @IdRes
        public static final int view_offset_helper = 2131886108;
        @IdRes
        public static final int view_pager = 2131886847;
        @IdRes
        public static final int visible = 2131886852;
        /**
         * volume_item_container is 2131886728 = 0x288, apart from the other ids near it in name
         * order.
         */
        @IdRes
        public static final int volume_item_container = 2131886728;
        @IdRes
        public static final int vpi_left_arrow = 2131886850;
        @IdRes
        public static final int vpi_right_arrow = 2131886851;
        @IdRes
        public static final int waiting_title = 2131886643;
        /**
         * webActivity_btnClose (2131886303 = 0x0df), webview (0x0e0), searchHistory_main_layout
         * (0x0e1) and searchTermLabel (0x0e2) are consecutive.
         */
        @IdRes
        public static final int webActivity_btnClose = 2131886303;
        @IdRes
        public static final int webview = 2131886304;
        /**
         * standard (2131886197 = 0x075) and wide (0x076) are followed by anchored (hex 0x077) and
         * collapsed (hex 0x078).
         */
        @IdRes
        public static final int wide = 2131886198;
        /**
         * width (2131886234 = 0x09a) sits one below action_bar_title (hex 0x09b).
         */
        @IdRes
        public static final int width = 2131886234;
        @IdRes
        public static final int withText = 2131886184;
        @IdRes
        public static final int wrap_content = 2131886139;
        /**
         * id.yes (0x1d4) and string.yes (0x7f0a02ae) are different ids. Only the string one gives
         * text through getString.
         */
        @IdRes
        public static final int yes = 2131886548;
    }




    /**
     * Drawable ids with type byte 0x02. The first 37 fields are decimal, from 2130837504 to
     * 2130837540. Since 0x7f020000 = 2130837504, those are entries 0x000 to 0x024, and the hex
     * field after them continues at 0x025. Resources.getDrawable and similar calls turn the id
     * into an image.
     */
    public static final class drawable {
        /**
         * 2130837504 − 2130837504 = 0, so this is entry 0x000. Each later decimal field adds one;
         * abc_ic_star_half_black_36dp at 2130837540 is entry 36 = 0x024.
         */
        @DrawableRes
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
        @DrawableRes
        public static final int abc_action_bar_item_background_material = 2130837505;
        @DrawableRes
        public static final int abc_btn_borderless_material = 2130837506;
        @DrawableRes
        public static final int abc_btn_check_material = 2130837507;
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_000 = 2130837508;
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_015 = 2130837509;
        @DrawableRes
        public static final int abc_btn_colored_material = 2130837510;
        @DrawableRes
        public static final int abc_btn_default_mtrl_shape = 2130837511;
        @DrawableRes
        public static final int abc_btn_radio_material = 2130837512;
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_000 = 2130837513;
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_015 = 2130837514;
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
        @DrawableRes
        public static final int abc_cab_background_internal_bg = 2130837517;
        @DrawableRes
        public static final int abc_cab_background_top_material = 2130837518;
        @DrawableRes
        public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
        @DrawableRes
        public static final int abc_cancelled = 2130837520;
        @DrawableRes
        public static final int abc_control_background_material = 2130837521;
        @DrawableRes
        public static final int abc_dialog_material_background = 2130837522;
        @DrawableRes
        public static final int abc_edit_text_material = 2130837523;
        @DrawableRes
        public static final int abc_ic_ab_back_material = 2130837524;
        @DrawableRes
        public static final int abc_ic_arrow_drop_right_black_24dp = 2130837525;
        @DrawableRes
        public static final int abc_ic_clear_material = 2130837526;
        @DrawableRes
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837527;
        @DrawableRes
        public static final int abc_ic_go_search_api_material = 2130837528;
        @DrawableRes
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837529;
        @DrawableRes
        public static final int abc_ic_menu_cut_mtrl_alpha = 2130837530;
        @DrawableRes
        public static final int abc_ic_menu_overflow_material = 2130837531;
        @DrawableRes
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837532;
        @DrawableRes
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837533;
        @DrawableRes
        public static final int abc_ic_menu_share_mtrl_alpha = 2130837534;
        @DrawableRes
        public static final int abc_ic_search_api_material = 2130837535;
        @DrawableRes
        public static final int abc_ic_star_black_16dp = 2130837536;
        @DrawableRes
        public static final int abc_ic_star_black_36dp = 2130837537;
        @DrawableRes
        public static final int abc_ic_star_black_48dp = 2130837538;
        @DrawableRes
        public static final int abc_ic_star_half_black_16dp = 2130837539;
        @DrawableRes
        public static final int abc_ic_star_half_black_36dp = 2130837540;

		/**
		 * 0x7f020025 = 2130837541, one above the last decimal field. The switch of literal style
		 * neither skips nor reuses an entry.
		 */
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
		/**
		 * avd_hide_password (0x05c) and avd_show_password (0x05d) sit in the main run. Their _1 to
		 * _3 variants hold 0x2eb to 0x2ed and 0x2ee to 0x2f0, far from their base names by value.
		 */
		@DrawableRes
		public static final int avd_hide_password=0x7f02005c;
		@DrawableRes
		public static final int avd_hide_password_1=0x7f0202eb;
		@DrawableRes
		public static final int avd_hide_password_2=0x7f0202ec;
		@DrawableRes
		public static final int avd_hide_password_3=0x7f0202ed;
		@DrawableRes
		public static final int avd_show_password=0x7f02005d;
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
		/**
		 * The 54 cast_ drawables run from 0x066 here to 0x09b at cast_skip_ad_label_border, one id
		 * per field in name order: 0x09b − 0x066 + 1 = 54.
		 */
		@DrawableRes
		public static final int cast_abc_scrubber_control_off_mtrl_alpha=0x7f020066;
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
		/**
		 * cast_ic_notification_0, _1 and _2 take 0x085 to 0x087. cast_ic_notification_connecting
		 * follows at 0x088 because digits (0x30 to 0x39) sort below letters.
		 */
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
		/**
		 * The com_mixpanel_android_ drawables run 0x09c to 0x0c6, one per field: 0x0c6 − 0x09c + 1
		 * = 43 ids.
		 */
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
		 * The common_google_signin_btn_ drawables use nine icon ids (0x0c8 to 0x0d0) and then nine
		 * text ids (0x0d1 to 0x0d9). Each set is ordered dark, dark_focused, dark_normal,
		 * dark_normal_background, disabled, light, light_focused, light_normal,
		 * light_normal_background.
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
		/**
		 * 0x7f0200e5 continues the one-per-field run between design_snackbar_background (0x0e4)
		 * and dgts__addressbook_header (0x0e6).
		 */
		@DrawableRes
		public static final int ixvirio=0x7f0200e5;
		/**
		 * The ten dgts__ drawables hold 0x0e6 to 0x0ef in name order.
		 */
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
		 * ds_status_updating0 to 3 take 0x102 to 0x105, so frame n is 0x102 + n; for example
		 * updating2 = 0x104. status_updating (0x25c) with status_updating1 to 3 (0x25d to 0x25f)
		 * is a separate set whose numbering starts at 1.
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
		/**
		 * ic_collapse is 0x11c, and frames ic_collapse_00000 to ic_collapse_00015 take 0x11d to
		 * 0x12c. Frame n is 0x11d + n, so 00015 is 0x11d + 15 = 0x12c. Zero-padded names keep name
		 * order equal to frame order.
		 */
		@DrawableRes
		public static final int ic_collapse=0x7f02011c;
		@DrawableRes
		public static final int ic_collapse_00000=0x7f02011d;
		@DrawableRes
		public static final int ic_collapse_00001=0x7f02011e;

        @DrawableRes
        public static final int ic_collapse_00002=0x7f02011f;

        @DrawableRes
        public static final int ic_collapse_00003=0x7f020120;

        @DrawableRes
        public static final int ic_collapse_00004=0x7f020121;

        @DrawableRes
        public static final int ic_collapse_00005=0x7f020122;

        @DrawableRes
        public static final int ic_collapse_00006=0x7f020123;

        @DrawableRes
        public static final int ic_collapse_00007=0x7f020124;

        @DrawableRes
        public static final int ic_collapse_00008=0x7f020125;

        @DrawableRes
        public static final int ic_collapse_00009=0x7f020126;

        @DrawableRes
        public static final int ic_collapse_00010=0x7f020127;

        @DrawableRes
        public static final int ic_collapse_00011=0x7f020128;

        @DrawableRes
        public static final int ic_collapse_00012=0x7f020129;

        @DrawableRes
        public static final int ic_collapse_00013=0x7f02012a;

        @DrawableRes
        public static final int ic_collapse_00014=0x7f02012b;

        @DrawableRes
        public static final int ic_collapse_00015=0x7f02012c;

        /**
         * Same layout as ic_collapse: ic_expand is 0x12d and its frames are 0x12e + n, ending at
         * 0x12e + 15 = 0x13d.
         */
        @DrawableRes
        public static final int ic_expand=0x7f02012d;

        @DrawableRes
        public static final int ic_expand_00000=0x7f02012e;

        @DrawableRes
        public static final int ic_expand_00001=0x7f02012f;

        @DrawableRes
        public static final int ic_expand_00002=0x7f020130;

        @DrawableRes
        public static final int ic_expand_00003=0x7f020131;

        @DrawableRes
        public static final int ic_expand_00004=0x7f020132;

        @DrawableRes
        public static final int ic_expand_00005=0x7f020133;

        @DrawableRes
        public static final int ic_expand_00006=0x7f020134;

        @DrawableRes
        public static final int ic_expand_00007=0x7f020135;

        @DrawableRes
        public static final int ic_expand_00008=0x7f020136;

        @DrawableRes
        public static final int ic_expand_00009=0x7f020137;

        @DrawableRes
        public static final int ic_expand_00010=0x7f020138;

        @DrawableRes
        public static final int ic_expand_00011=0x7f020139;

        @DrawableRes
        public static final int ic_expand_00012=0x7f02013a;

        @DrawableRes
        public static final int ic_expand_00013=0x7f02013b;

        @DrawableRes
        public static final int ic_expand_00014=0x7f02013c;

        @DrawableRes
        public static final int ic_expand_00015=0x7f02013d;

        @DrawableRes
        public static final int ic_launcher=0x7f02013e;

        @DrawableRes
        public static final int ic_media_pause=0x7f02013f;

        @DrawableRes
        public static final int ic_media_play=0x7f020140;

        /**
         * Dark and light frames alternate. Frame n dark is 0x141 + 2n and light is 0x142 + 2n, so
         * frame 22 dark is 0x141 + 44 = 0x16d and light is 0x16e. Two-digit padding keeps _10
         * after _09 in name order.
         */
        @DrawableRes
        public static final int ic_media_route_connecting_00_dark=0x7f020141;

        @DrawableRes
        public static final int ic_media_route_connecting_00_light=0x7f020142;

        @DrawableRes
        public static final int ic_media_route_connecting_01_dark=0x7f020143;

        @DrawableRes
        public static final int ic_media_route_connecting_01_light=0x7f020144;

        @DrawableRes
        public static final int ic_media_route_connecting_02_dark=0x7f020145;

        @DrawableRes
        public static final int ic_media_route_connecting_02_light=0x7f020146;

        @DrawableRes
        public static final int ic_media_route_connecting_03_dark=0x7f020147;

        @DrawableRes
        public static final int ic_media_route_connecting_03_light=0x7f020148;

        @DrawableRes
        public static final int ic_media_route_connecting_04_dark=0x7f020149;

        @DrawableRes
        public static final int ic_media_route_connecting_04_light=0x7f02014a;

        @DrawableRes
        public static final int ic_media_route_connecting_05_dark=0x7f02014b;

        @DrawableRes
        public static final int ic_media_route_connecting_05_light=0x7f02014c;

        @DrawableRes
        public static final int ic_media_route_connecting_06_dark=0x7f02014d;

        @DrawableRes
        public static final int ic_media_route_connecting_06_light=0x7f02014e;

        @DrawableRes
        public static final int ic_media_route_connecting_07_dark=0x7f02014f;

        @DrawableRes
        public static final int ic_media_route_connecting_07_light=0x7f020150;

        @DrawableRes
        public static final int ic_media_route_connecting_08_dark=0x7f020151;

        @DrawableRes
        public static final int ic_media_route_connecting_08_light=0x7f020152;

        @DrawableRes
        public static final int ic_media_route_connecting_09_dark=0x7f020153;

        @DrawableRes
        public static final int ic_media_route_connecting_09_light=0x7f020154;

        @DrawableRes
        public static final int ic_media_route_connecting_10_dark=0x7f020155;

        @DrawableRes
        public static final int ic_media_route_connecting_10_light=0x7f020156;

        @DrawableRes
        public static final int ic_media_route_connecting_11_dark=0x7f020157;

        @DrawableRes
        public static final int ic_media_route_connecting_11_light=0x7f020158;

        @DrawableRes
        public static final int ic_media_route_connecting_12_dark=0x7f020159;

        @DrawableRes
        public static final int ic_media_route_connecting_12_light=0x7f02015a;

        @DrawableRes
        public static final int ic_media_route_connecting_13_dark=0x7f02015b;

        @DrawableRes
        public static final int ic_media_route_connecting_13_light=0x7f02015c;

        @DrawableRes
        public static final int ic_media_route_connecting_14_dark=0x7f02015d;

        @DrawableRes
        public static final int ic_media_route_connecting_14_light=0x7f02015e;

        @DrawableRes
        public static final int ic_media_route_connecting_15_dark=0x7f02015f;

        @DrawableRes
        public static final int ic_media_route_connecting_15_light=0x7f020160;

        @DrawableRes
        public static final int ic_media_route_connecting_16_dark=0x7f020161;

        @DrawableRes
        public static final int ic_media_route_connecting_16_light=0x7f020162;

        @DrawableRes
        public static final int ic_media_route_connecting_17_dark=0x7f020163;

        @DrawableRes
        public static final int ic_media_route_connecting_17_light=0x7f020164;

        @DrawableRes
        public static final int ic_media_route_connecting_18_dark=0x7f020165;

        @DrawableRes
        public static final int ic_media_route_connecting_18_light=0x7f020166;

        @DrawableRes
        public static final int ic_media_route_connecting_19_dark=0x7f020167;

        @DrawableRes
        public static final int ic_media_route_connecting_19_light=0x7f020168;

        @DrawableRes
        public static final int ic_media_route_connecting_20_dark=0x7f020169;

        @DrawableRes
        public static final int ic_media_route_connecting_20_light=0x7f02016a;

        @DrawableRes
        public static final int ic_media_route_connecting_21_dark=0x7f02016b;

        @DrawableRes
        public static final int ic_media_route_connecting_21_light=0x7f02016c;

        @DrawableRes
        public static final int ic_media_route_connecting_22_dark=0x7f02016d;

        @DrawableRes
        public static final int ic_media_route_connecting_22_light=0x7f02016e;

        /**
         * ic_media_route_disabled_mono_dark (0x16f) and ic_media_route_off_mono_dark (0x170) fill
         * the gap between the connecting frames and the on frames.
         */
        @DrawableRes
        public static final int ic_media_route_disabled_mono_dark=0x7f02016f;

        @DrawableRes
        public static final int ic_media_route_off_mono_dark=0x7f020170;

        /**
         * The on frames use the same pattern from 0x171: frame n dark is 0x171 + 2n and light is
         * 0x172 + 2n. Frame 22 light is 0x172 + 44 = 0x19e.
         */
        @DrawableRes
        public static final int ic_media_route_on_00_dark=0x7f020171;

        @DrawableRes
        public static final int ic_media_route_on_00_light=0x7f020172;

        @DrawableRes
        public static final int ic_media_route_on_01_dark=0x7f020173;

        @DrawableRes
        public static final int ic_media_route_on_01_light=0x7f020174;

        @DrawableRes
        public static final int ic_media_route_on_02_dark=0x7f020175;

        @DrawableRes
        public static final int ic_media_route_on_02_light=0x7f020176;

        @DrawableRes
        public static final int ic_media_route_on_03_dark=0x7f020177;

        @DrawableRes
        public static final int ic_media_route_on_03_light=0x7f020178;

        @DrawableRes
        public static final int ic_media_route_on_04_dark=0x7f020179;

        @DrawableRes
        public static final int ic_media_route_on_04_light=0x7f02017a;

        @DrawableRes
        public static final int ic_media_route_on_05_dark=0x7f02017b;

        @DrawableRes
        public static final int ic_media_route_on_05_light=0x7f02017c;

        @DrawableRes
        public static final int ic_media_route_on_06_dark=0x7f02017d;

        @DrawableRes
        public static final int ic_media_route_on_06_light=0x7f02017e;

        @DrawableRes
        public static final int ic_media_route_on_07_dark=0x7f02017f;

        @DrawableRes
        public static final int ic_media_route_on_07_light=0x7f020180;

        @DrawableRes
        public static final int ic_media_route_on_08_dark=0x7f020181;

        @DrawableRes
        public static final int ic_media_route_on_08_light=0x7f020182;

        @DrawableRes
        public static final int ic_media_route_on_09_dark=0x7f020183;

        @DrawableRes
        public static final int ic_media_route_on_09_light=0x7f020184;

        @DrawableRes
        public static final int ic_media_route_on_10_dark=0x7f020185;

        @DrawableRes
        public static final int ic_media_route_on_10_light=0x7f020186;

        @DrawableRes
        public static final int ic_media_route_on_11_dark=0x7f020187;

        @DrawableRes
        public static final int ic_media_route_on_11_light=0x7f020188;

        @DrawableRes
        public static final int ic_media_route_on_12_dark=0x7f020189;

        @DrawableRes
        public static final int ic_media_route_on_12_light=0x7f02018a;

        @DrawableRes
        public static final int ic_media_route_on_13_dark=0x7f02018b;

        @DrawableRes
        public static final int ic_media_route_on_13_light=0x7f02018c;

        @DrawableRes
        public static final int ic_media_route_on_14_dark=0x7f02018d;

        @DrawableRes
        public static final int ic_media_route_on_14_light=0x7f02018e;

        @DrawableRes
        public static final int ic_media_route_on_15_dark=0x7f02018f;

        @DrawableRes
        public static final int ic_media_route_on_15_light=0x7f020190;

        @DrawableRes
        public static final int ic_media_route_on_16_dark=0x7f020191;

        @DrawableRes
        public static final int ic_media_route_on_16_light=0x7f020192;

        @DrawableRes
        public static final int ic_media_route_on_17_dark=0x7f020193;

        @DrawableRes
        public static final int ic_media_route_on_17_light=0x7f020194;

        @DrawableRes
        public static final int ic_media_route_on_18_dark=0x7f020195;

        @DrawableRes
        public static final int ic_media_route_on_18_light=0x7f020196;

        @DrawableRes
        public static final int ic_media_route_on_19_dark=0x7f020197;

        @DrawableRes
        public static final int ic_media_route_on_19_light=0x7f020198;

        @DrawableRes
        public static final int ic_media_route_on_20_dark=0x7f020199;

        @DrawableRes
        public static final int ic_media_route_on_20_light=0x7f02019a;

        @DrawableRes
        public static final int ic_media_route_on_21_dark=0x7f02019b;

        @DrawableRes
        public static final int ic_media_route_on_21_light=0x7f02019c;

        @DrawableRes
        public static final int ic_media_route_on_22_dark=0x7f02019d;

        @DrawableRes
        public static final int ic_media_route_on_22_light=0x7f02019e;

        /**
         * Sorts after the numbered frames because 'l' (0x6c) is above every digit. Its id 0x19f is
         * one past the last frame.
         */
        @DrawableRes
        public static final int ic_media_route_on_light=0x7f02019f;

        @DrawableRes
        public static final int ic_menu_camera=0x7f0201a0;

        @DrawableRes
        public static final int ic_menu_gallery=0x7f0201a1;

        @DrawableRes
        public static final int ic_menu_manage=0x7f0201a2;

        @DrawableRes
        public static final int ic_menu_send=0x7f0201a3;

        @DrawableRes
        public static final int ic_menu_share=0x7f0201a4;

        @DrawableRes
        public static final int ic_menu_slideshow=0x7f0201a5;

        @DrawableRes
        public static final int ic_notifications_black_24dp=0x7f0201a6;

        @DrawableRes
        public static final int ic_pause_dark=0x7f0201a7;

        @DrawableRes
        public static final int ic_pause_light=0x7f0201a8;

        @DrawableRes
        public static final int ic_play_dark=0x7f0201a9;

        @DrawableRes
        public static final int ic_play_light=0x7f0201aa;

        @DrawableRes
        public static final int ic_plusone_medium_off_client=0x7f0201ab;

        @DrawableRes
        public static final int ic_plusone_small_off_client=0x7f0201ac;

        @DrawableRes
        public static final int ic_plusone_standard_off_client=0x7f0201ad;

        @DrawableRes
        public static final int ic_plusone_tall_off_client=0x7f0201ae;

        @DrawableRes
        public static final int ic_rok=0x7f0201af;

        @DrawableRes
        public static final int ic_service_player=0x7f0201b0;

        @DrawableRes
        public static final int ic_speaker_dark=0x7f0201b1;

        @DrawableRes
        public static final int ic_speaker_group_dark=0x7f0201b2;

        @DrawableRes
        public static final int ic_speaker_group_light=0x7f0201b3;

        @DrawableRes
        public static final int ic_speaker_light=0x7f0201b4;

        @DrawableRes
        public static final int ic_stat_easywifi=0x7f0201b5;

        @DrawableRes
        public static final int ic_sync_black_24dp=0x7f0201b6;

        @DrawableRes
        public static final int ic_tv_dark=0x7f0201b7;

        @DrawableRes
        public static final int ic_tv_light=0x7f0201b8;

        @DrawableRes
        public static final int ic_updatedstop=0x7f0201b9;

        /**
         * Each base icon's _active partner is one id higher: icon_abc 0x1ba and 0x1bb, icon_lte
         * 0x1bd and 0x1be, icon_wifi 0x1bf and 0x1c0. icon_background (0x1bc) sits between the
         * first two pairs.
         */
        @DrawableRes
        public static final int icon_abc=0x7f0201ba;

        @DrawableRes
        public static final int icon_abc_active=0x7f0201bb;

        @DrawableRes
        public static final int icon_background=0x7f0201bc;

        @DrawableRes
        public static final int icon_lte=0x7f0201bd;

        @DrawableRes
        public static final int icon_lte_active=0x7f0201be;

        @DrawableRes
        public static final int icon_wifi=0x7f0201bf;

        @DrawableRes
        public static final int icon_wifi_active=0x7f0201c0;

        @DrawableRes
        public static final int list_view_divider=0x7f0201c1;

        @DrawableRes
        public static final int login_bg=0x7f0201c2;

        @DrawableRes
        public static final int login_rectangle=0x7f0201c3;

        @DrawableRes
        public static final int logo_with_padding=0x7f0201c4;

        @DrawableRes
        public static final int menu=0x7f0201c5;

        @DrawableRes
        public static final int menu_button_selector=0x7f0201c6;

        @DrawableRes
        public static final int menu_help=0x7f0201c7;

        @DrawableRes
        public static final int menu_history=0x7f0201c8;

        @DrawableRes
        public static final int menu_home=0x7f0201c9;

        @DrawableRes
        public static final int menu_lib=0x7f0201ca;

        @DrawableRes
        public static final int menu_playlist=0x7f0201cb;

        @DrawableRes
        public static final int menu_radio=0x7f0201cc;

        @DrawableRes
        public static final int menu_search=0x7f0201cd;

        @DrawableRes
        public static final int menu_setting=0x7f0201ce;

        @DrawableRes
        public static final int more=0x7f0201cf;

        @DrawableRes
        public static final int mr_dialog_material_background_dark=0x7f0201d0;

        @DrawableRes
        public static final int mr_dialog_material_background_light=0x7f0201d1;

        @DrawableRes
        public static final int mr_ic_audiotrack_light=0x7f0201d2;

        @DrawableRes
        public static final int mr_ic_cast_dark=0x7f0201d3;

        @DrawableRes
        public static final int mr_ic_cast_light=0x7f0201d4;

        @DrawableRes
        public static final int mr_ic_close_dark=0x7f0201d5;

        @DrawableRes
        public static final int mr_ic_close_light=0x7f0201d6;

        @DrawableRes
        public static final int mr_ic_media_route_connecting_dark=0x7f0201d7;

        @DrawableRes
        public static final int mr_ic_media_route_connecting_light=0x7f0201d8;

        @DrawableRes
        public static final int mr_ic_media_route_mono_dark=0x7f0201d9;

        @DrawableRes
        public static final int mr_ic_media_route_mono_light=0x7f0201da;

        @DrawableRes
        public static final int mr_ic_media_route_on_dark=0x7f0201db;

        @DrawableRes
        public static final int mr_ic_media_route_on_light=0x7f0201dc;

        @DrawableRes
        public static final int mr_ic_pause_dark=0x7f0201dd;

        @DrawableRes
        public static final int mr_ic_pause_light=0x7f0201de;

        @DrawableRes
        public static final int mr_ic_play_dark=0x7f0201df;

        @DrawableRes
        public static final int mr_ic_play_light=0x7f0201e0;

        @DrawableRes
        public static final int musicgraph=0x7f0201e1;

        @DrawableRes
        public static final int nav_image=0x7f0201e2;

        @DrawableRes
        public static final int navigation_empty_icon=0x7f0201e3;

        /**
         * notification_action_background (0x1e4) through notification_icon_background (0x1eb) run
         * in order. notification_template_icon_bg and notification_template_icon_low_bg then hold
         * 0x2e9 and 0x2ea, and notification_tile_bg resumes at 0x1ec.
         */
        @DrawableRes
        public static final int notification_action_background=0x7f0201e4;

        @DrawableRes
        public static final int notification_bg=0x7f0201e5;

        @DrawableRes
        public static final int notification_bg_low=0x7f0201e6;

        @DrawableRes
        public static final int notification_bg_low_normal=0x7f0201e7;

        @DrawableRes
        public static final int notification_bg_low_pressed=0x7f0201e8;

        @DrawableRes
        public static final int notification_bg_normal=0x7f0201e9;

        @DrawableRes
        public static final int notification_bg_normal_pressed=0x7f0201ea;

        @DrawableRes
        public static final int notification_icon_background=0x7f0201eb;

        @DrawableRes
        public static final int notification_template_icon_bg=0x7f0202e9;

        @DrawableRes
        public static final int notification_template_icon_low_bg=0x7f0202ea;

        @DrawableRes
        public static final int notification_tile_bg=0x7f0201ec;

        @DrawableRes
        public static final int notify_panel_notification_icon_bg=0x7f0201ed;

        @DrawableRes
        public static final int offload_legend=0x7f0201ee;

        @DrawableRes
        public static final int places_ic_clear=0x7f0201ef;

        @DrawableRes
        public static final int places_ic_search=0x7f0201f0;

        @DrawableRes
        public static final int playlist_holder=0x7f0201f1;

        @DrawableRes
        public static final int plus_icon=0x7f0201f2;

        @DrawableRes
        public static final int powered_by_google_dark=0x7f0201f3;

        @DrawableRes
        public static final int powered_by_google_light=0x7f0201f4;

        @DrawableRes
        public static final int progress_billing=0x7f0201f5;

        @DrawableRes
        public static final int progress_circular_background=0x7f0201f6;

        @DrawableRes
        public static final int progress_dark=0x7f0201f7;

        @DrawableRes
        public static final int progress_light=0x7f0201f8;

        @DrawableRes
        public static final int progress_particle=0x7f0201f9;

        @DrawableRes
        public static final int progress_timer=0x7f0201fa;

        @DrawableRes
        public static final int progress_usage=0x7f0201fb;

        /**
         * The 41 quantum_ic_ drawables hold 0x1fc to 0x224, one per field in name order: 0x224 −
         * 0x1fc + 1 = 41.
         */
        @DrawableRes
        public static final int quantum_ic_art_track_grey600_48=0x7f0201fc;

        @DrawableRes
        public static final int quantum_ic_bigtop_updates_white_24=0x7f0201fd;

        @DrawableRes
        public static final int quantum_ic_cast_connected_white_24=0x7f0201fe;

        @DrawableRes
        public static final int quantum_ic_cast_white_36=0x7f0201ff;

        @DrawableRes
        public static final int quantum_ic_clear_white_24=0x7f020200;

        @DrawableRes
        public static final int quantum_ic_closed_caption_grey600_36=0x7f020201;

        @DrawableRes
        public static final int quantum_ic_closed_caption_white_36=0x7f020202;

        @DrawableRes
        public static final int quantum_ic_forward_10_white_24=0x7f020203;

        @DrawableRes
        public static final int quantum_ic_forward_30_grey600_36=0x7f020204;

        @DrawableRes
        public static final int quantum_ic_forward_30_white_24=0x7f020205;

        @DrawableRes
        public static final int quantum_ic_forward_30_white_36=0x7f020206;

        @DrawableRes
        public static final int quantum_ic_keyboard_arrow_down_white_36=0x7f020207;

        @DrawableRes
        public static final int quantum_ic_pause_circle_filled_grey600_36=0x7f020208;

        @DrawableRes
        public static final int quantum_ic_pause_circle_filled_white_36=0x7f020209;

        @DrawableRes
        public static final int quantum_ic_pause_grey600_36=0x7f02020a;

        @DrawableRes
        public static final int quantum_ic_pause_grey600_48=0x7f02020b;

        @DrawableRes
        public static final int quantum_ic_pause_white_24=0x7f02020c;

        @DrawableRes
        public static final int quantum_ic_play_arrow_grey600_36=0x7f02020d;

        @DrawableRes
        public static final int quantum_ic_play_arrow_grey600_48=0x7f02020e;

        @DrawableRes
        public static final int quantum_ic_play_arrow_white_24=0x7f02020f;

        @DrawableRes
        public static final int quantum_ic_play_circle_filled_grey600_36=0x7f020210;

        @DrawableRes
        public static final int quantum_ic_play_circle_filled_white_36=0x7f020211;

        @DrawableRes
        public static final int quantum_ic_refresh_white_24=0x7f020212;

        @DrawableRes
        public static final int quantum_ic_replay_10_white_24=0x7f020213;

        @DrawableRes
        public static final int quantum_ic_replay_30_grey600_36=0x7f020214;

        @DrawableRes
        public static final int quantum_ic_replay_30_white_24=0x7f020215;

        @DrawableRes
        public static final int quantum_ic_replay_30_white_36=0x7f020216;

        @DrawableRes
        public static final int quantum_ic_replay_white_24=0x7f020217;

        @DrawableRes
        public static final int quantum_ic_skip_next_grey600_36=0x7f020218;

        @DrawableRes
        public static final int quantum_ic_skip_next_white_24=0x7f020219;

        @DrawableRes
        public static final int quantum_ic_skip_next_white_36=0x7f02021a;

        @DrawableRes
        public static final int quantum_ic_skip_previous_grey600_36=0x7f02021b;

        @DrawableRes
        public static final int quantum_ic_skip_previous_white_24=0x7f02021c;

        @DrawableRes
        public static final int quantum_ic_skip_previous_white_36=0x7f02021d;

        @DrawableRes
        public static final int quantum_ic_stop_grey600_36=0x7f02021e;

        @DrawableRes
        public static final int quantum_ic_stop_grey600_48=0x7f02021f;

        @DrawableRes
        public static final int quantum_ic_stop_white_24=0x7f020220;

        @DrawableRes
        public static final int quantum_ic_volume_off_grey600_36=0x7f020221;

        @DrawableRes
        public static final int quantum_ic_volume_off_white_36=0x7f020222;

        @DrawableRes
        public static final int quantum_ic_volume_up_grey600_36=0x7f020223;

        @DrawableRes
        public static final int quantum_ic_volume_up_white_36=0x7f020224;

        @DrawableRes
        public static final int radio_icon=0x7f020225;

        @DrawableRes
        public static final int reset_button = 0x7f020226;

        @DrawableRes
        public static final int right_arrow = 0x7f020227;

        @DrawableRes
        public static final int ripple_bg = 0x7f020228;

        /**
         * rok and the rok_ drawables take 0x229 to 0x23c, with rok first as a prefix of the
         * others. roklogo (0x23d) and roklogo2 (0x23e) follow.
         */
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

        /**
         * rok_repeat (0x237) precedes rok_repeat1 (0x238) because it is a prefix of it.
         */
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

        /**
         * seekbar_thumb (0x249), seekbar_thumb_green (0x24a) and seekbar_thumb_transparent (0x24b)
         * are consecutive, with the bare name first.
         */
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
         * Frames 00000 to 00059 are 60 drawables at 0x271 to 0x2ac. Frame n is 0x271 + n, so frame
         * 59 = 0x271 + 0x3b = 0x2ac. Five-digit padding keeps name order equal to frame order.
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

        @DrawableRes
        public static final int tw__heart_animation_detail_60fps_00059 = 0x7f0202ac;

        /**
         * tw__gif_badge (0x270) and tw__ic_gif_badge (0x2ad) are separate drawables.
         * id.tw__gif_badge (2131886823 = 0x7f1202e7) is a view id, not either image.
         */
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

        /**
         * tw__login_btn (0x2c5) and its six variants (0x2c6 to 0x2cb) run in name order: default,
         * default_light, disabled, light, pressed, pressed_light.
         */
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

        /**
         * vpi__tab_indicator is 0x2da. The six holo tab states, selected and unselected each with
         * focused, plain and pressed, follow at 0x2db to 0x2e0.
         */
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
         * wifi_0 to wifi_4 hold 0x2e4 to 0x2e8, so level n is 0x2e4 + n; for example wifi_3 =
         * 0x2e7. The values 0x2e9 to 0x2f0 belong to notification_template_icon_bg,
         * notification_template_icon_low_bg and the avd_ password frames.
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

    /**
     * Dimension ids with type byte 0x0b. Resources.getDimension, getDimensionPixelSize and
     * getDimensionPixelOffset read the stored size and convert it to pixels for the current
     * display. Name order differs from value order: abc_alert_dialog_button_bar_height holds entry
     * 0x0000 yet appears eighteenth.
     */
    public static final class dimen {
        @DimenRes
        public static final int abc_action_bar_content_inset_material = 0x7f0b001a;

        @DimenRes
        public static final int abc_action_bar_content_inset_with_nav = 0x7f0b001b;

        /**
         * abc_action_bar_default_height_material (0x0006) and abc_action_bar_progress_bar_size
         * (0x0007) hold low entries that sit among 0x001a to 0x0039 by name.
         */
        @DimenRes
        public static final int abc_action_bar_default_height_material = 0x7f0b0006;

        @DimenRes
        public static final int abc_action_bar_default_padding_end_material = 0x7f0b001c;

        @DimenRes
        public static final int abc_action_bar_default_padding_start_material = 0x7f0b001d;

        /**
         * Starts a run that climbs one per field from 0x002f here to 0x0039 at
         * abc_action_button_min_width_overflow_material. Only abc_action_bar_progress_bar_size
         * (0x0007) interrupts it.
         */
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
         * abc_config_prefDialogWidth 0x0013, the four abc_dialog_fixed_ dimensions (0x0014 to
         * 0x0017) and the two abc_dialog_min_width_ ones (0x0018, 0x0019) form a low run. It leads
         * straight into abc_action_bar_content_inset_material at 0x001a.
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
         * Holds 0x002a out of sequence. Its neighbours abc_select_dialog_padding_start_material
         * (0x0057) and abc_text_size_body_1_material (0x0058) are consecutive.
         */
        @DimenRes
        public static final int abc_switch_padding = 0x7f0b002a;

        /**
         * abc_text_size_body_1_material (0x0058) through abc_text_size_medium_material (0x0062)
         * climb one per field. body_1 precedes body_2, and display_1 to display_4 run in digit
         * order.
         */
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
     * Theme and layout attribute ids with type byte 0x01. An attribute id names an attribute, not
     * a value; the value comes from a theme or from view XML, for example through
     * Theme.resolveAttribute or obtainStyledAttributes. Entries 0x0000 to 0x0008 are spread over
     * the list by name: from MediaRouteControllerWindowBackground (0x0000) through arc_origin,
     * castExpandedControllerToolbarStyle, centered, dgts__accentColor, dgts__logoDrawable,
     * drawerArrowStyle and height to isLightTheme (0x0008).
     */
    public static final class attr {
		/**
		 * Listed first because capital 'M' (0x4d) sorts below every lowercase letter.
		 */
		@AttrRes
		public static final int MediaRouteControllerWindowBackground = 0x7f010000;
		/**
		 * The actionBar attributes lie within 0x005c to 0x0068, with actionBarTabStyle (0x005c)
		 * lowest. actionOverflowButtonStyle (0x005f) and actionOverflowMenuStyle (0x0060) take two
		 * entries inside that span.
		 */
		@AttrRes
		public static final int actionBarDivider = 0x7f010067;
		@AttrRes
		public static final int actionBarItemBackground = 0x7f010068;
		@AttrRes
		public static final int actionBarPopupTheme = 0x7f010061;
		@AttrRes
		public static final int actionBarSize = 0x7f010066;
		@AttrRes
		public static final int actionBarSplitStyle = 0x7f010063;
		@AttrRes
		public static final int actionBarStyle = 0x7f010062;
		@AttrRes
		public static final int actionBarTabBarStyle = 0x7f01005d;
		@AttrRes
		public static final int actionBarTabStyle = 0x7f01005c;
		@AttrRes
		public static final int actionBarTabTextStyle = 0x7f01005e;
		@AttrRes
		public static final int actionBarTheme = 0x7f010064;
		@AttrRes
		public static final int actionBarWidgetTheme = 0x7f010065;
		@AttrRes
		public static final int actionButtonStyle = 0x7f010082;
		@AttrRes
		public static final int actionDropDownStyle = 0x7f01007e;
		@AttrRes
		public static final int actionLayout = 0x7f010179;
		@AttrRes
		public static final int actionMenuTextAppearance = 0x7f010069;
		@AttrRes
		public static final int actionMenuTextColor = 0x7f01006a;
		/**
		 * actionMode ids by value: Style 0x006b, CloseButtonStyle 0x006c, Background 0x006d,
		 * SplitBackground 0x006e, then drawables Close 0x006f, Cut 0x0070, Copy 0x0071, Paste
		 * 0x0072, SelectAll 0x0073, Share 0x0074, Find 0x0075, WebSearch 0x0076, and finally
		 * PopupWindowStyle 0x0077.
		 */
		@AttrRes
		public static final int actionModeBackground = 0x7f01006d;
		@AttrRes
		public static final int actionModeCloseButtonStyle = 0x7f01006c;
		@AttrRes
		public static final int actionModeCloseDrawable = 0x7f01006f;
		@AttrRes
		public static final int actionModeCopyDrawable = 0x7f010071;
		@AttrRes
		public static final int actionModeCutDrawable = 0x7f010070;
		@AttrRes
		public static final int actionModeFindDrawable = 0x7f010075;
		@AttrRes
		public static final int actionModePasteDrawable = 0x7f010072;
		@AttrRes
		public static final int actionModePopupWindowStyle = 0x7f010077;
		@AttrRes
		public static final int actionModeSelectAllDrawable = 0x7f010073;
		@AttrRes
		public static final int actionModeShareDrawable = 0x7f010074;
		@AttrRes
		public static final int actionModeSplitBackground = 0x7f01006e;
		@AttrRes
		public static final int actionModeStyle = 0x7f01006b;
		@AttrRes
		public static final int actionModeWebSearchDrawable = 0x7f010076;
		@AttrRes
		public static final int actionOverflowButtonStyle = 0x7f01005f;
		@AttrRes
		public static final int actionOverflowMenuStyle = 0x7f010060;
		/**
		 * actionLayout (0x0179), actionViewClass (0x017a) and actionProviderClass (0x017b) are
		 * consecutive, though the name order puts actionProviderClass before actionViewClass.
		 */
		@AttrRes
		public static final int actionProviderClass = 0x7f01017b;
		@AttrRes
		public static final int actionViewClass = 0x7f01017a;
		@AttrRes
		public static final int activityChooserViewStyle = 0x7f01008a;
		@AttrRes
		public static final int actualImageScaleType = 0x7f01013b;
		/**
		 * adSize (0x003f) sorts before adSizes (0x0040) as its prefix. adUnitId (0x0041) follows.
		 */
		@AttrRes
		public static final int adSize = 0x7f01003f;
		@AttrRes
		public static final int adSizes = 0x7f010040;
		@AttrRes
		public static final int adUnitId = 0x7f010041;
		@AttrRes
		public static final int alertDialogButtonGroupStyle = 0x7f0100ae;
		@AttrRes
		public static final int alertDialogCenterButtons = 0x7f0100af;
		@AttrRes
		public static final int alertDialogStyle = 0x7f0100ad;
		@AttrRes
		public static final int alertDialogTheme = 0x7f0100b0;
		@AttrRes
		public static final int allowShortcuts = 0x7f01014f;
		@AttrRes
		public static final int allowStacking = 0x7f0100c8;
		@AttrRes
		public static final int alpha = 0x7f010104;
		@AttrRes
		public static final int ambientEnabled = 0x7f010170;
		@AttrRes
		public static final int appTheme = 0x7f01020e;
		/**
		 * arc_ ids by value: arc_color 0x021d, arc_radius 0x021e, arc_axisRadius 0x021f,
		 * arc_freeAngle 0x0220, arc_reverseAngle 0x0221, arc_angle 0x0222. arc_origin holds the
		 * low entry 0x0001.
		 */
		@AttrRes
		public static final int arc_angle = 0x7f010222;
		@AttrRes
		public static final int arc_axisRadius = 0x7f01021f;
		@AttrRes
		public static final int arc_color = 0x7f01021d;
		@AttrRes
		public static final int arc_freeAngle = 0x7f010220;
		@AttrRes
		public static final int arc_origin = 0x7f010001;
		@AttrRes
		public static final int arc_radius = 0x7f01021e;
		@AttrRes
		public static final int arc_reverseAngle = 0x7f010221;
		@AttrRes
		public static final int arrowHeadLength = 0x7f010123;
		@AttrRes
		public static final int arrowShaftLength = 0x7f010124;
		@AttrRes
		public static final int autoCompleteTextViewStyle = 0x7f0100b5;
		@AttrRes
		public static final int background = 0x7f01002a;
		@AttrRes
		public static final int backgroundImage = 0x7f01013c;
		@AttrRes
		public static final int backgroundSplit = 0x7f01002c;
		@AttrRes
		public static final int backgroundStacked = 0x7f01002b;
		@AttrRes
		public static final int backgroundTint = 0x7f010206;
		@AttrRes
		public static final int backgroundTintMode = 0x7f010207;
		@AttrRes
		public static final int barLength = 0x7f010125;
		@AttrRes
		public static final int behavior_autoHide = 0x7f01012e;
		/**
		 * behavior_peekHeight (0x00c3), behavior_hideable (0x00c4) and behavior_skipCollapsed
		 * (0x00c5) are consecutive. behavior_autoHide (0x012e) and behavior_overlapTop (0x018d)
		 * lie apart from them.
		 */
		@AttrRes
		public static final int behavior_hideable = 0x7f0100c4;
		@AttrRes
		public static final int behavior_overlapTop = 0x7f01018d;
		@AttrRes
		public static final int behavior_peekHeight = 0x7f0100c3;
		@AttrRes
		public static final int behavior_skipCollapsed = 0x7f0100c5;
		@AttrRes
		public static final int borderWidth = 0x7f01012c;
		@AttrRes
		public static final int borderlessButtonStyle = 0x7f010087;
		@AttrRes
		public static final int bottomSheetDialogTheme = 0x7f01011c;
		@AttrRes
		public static final int bottomSheetStyle = 0x7f01011d;
		@AttrRes
		public static final int buttonBarButtonStyle = 0x7f010084;
		@AttrRes
		public static final int buttonBarNegativeButtonStyle = 0x7f0100b3;
		@AttrRes
		public static final int buttonBarNeutralButtonStyle = 0x7f0100b4;
		@AttrRes
		public static final int buttonBarPositiveButtonStyle = 0x7f0100b2;
		@AttrRes
		public static final int buttonBarStyle = 0x7f010083;
		@AttrRes
		public static final int buttonGravity = 0x7f0101f8;
		@AttrRes
		public static final int buttonPanelSideLayout = 0x7f010042;
		@AttrRes
		public static final int buttonSize = 0x7f0101a3;
		@AttrRes
		public static final int buttonStyle = 0x7f0100b6;
		@AttrRes
		public static final int buttonStyleSmall = 0x7f0100b7;
		@AttrRes
		public static final int buttonTint = 0x7f010105;
		@AttrRes
		public static final int buttonTintMode = 0x7f010106;
		/**
		 * buyButtonHeight 0x0212, buyButtonWidth 0x0213, buyButtonText 0x0214 and
		 * buyButtonAppearance 0x0215 are consecutive in an order unlike their names.
		 */
		@AttrRes
		public static final int buyButtonAppearance = 0x7f010215;
		@AttrRes
		public static final int buyButtonHeight = 0x7f010212;
		@AttrRes
		public static final int buyButtonText = 0x7f010214;
		@AttrRes
		public static final int buyButtonWidth = 0x7f010213;
		/**
		 * cameraBearing 0x0161 and TargetLat, TargetLng, Tilt, Zoom through 0x0165 are
		 * consecutive. cameraMinZoomPreference (0x0171) and cameraMaxZoomPreference (0x0172) sit
		 * apart, just before the latLngBounds attributes.
		 */
		@AttrRes
		public static final int cameraBearing = 0x7f010161;
		@AttrRes
		public static final int cameraMaxZoomPreference = 0x7f010172;
		@AttrRes
		public static final int cameraMinZoomPreference = 0x7f010171;
		@AttrRes
		public static final int cameraTargetLat = 0x7f010162;
		@AttrRes
		public static final int cameraTargetLng = 0x7f010163;
		@AttrRes
		public static final int cameraTilt = 0x7f010164;
		@AttrRes
		public static final int cameraZoom = 0x7f010165;
		/**
		 * The card attributes take 0x00c9 to 0x00ce. cardPreventCornerOverlap (0x00ce) is listed
		 * before cardUseCompatPadding (0x00cd) by name. contentPadding (0x00cf) and its Left,
		 * Right, Top and Bottom sides (0x00d0 to 0x00d3) follow.
		 */
		@AttrRes
		public static final int cardBackgroundColor = 0x7f0100c9;
		@AttrRes
		public static final int cardCornerRadius = 0x7f0100ca;
		@AttrRes
		public static final int cardElevation = 0x7f0100cb;
		@AttrRes
		public static final int cardMaxElevation = 0x7f0100cc;
		@AttrRes
		public static final int cardPreventCornerOverlap = 0x7f0100ce;
		@AttrRes
		public static final int cardUseCompatPadding = 0x7f0100cd;
		/**
		 * Most cast attributes, 26 of the 30 listed, fill 0x00d4 to 0x00ed. The three cast style
		 * attributes take 0x0117 to 0x0119, and castExpandedControllerToolbarStyle holds 0x0002.
		 */
		@AttrRes
		public static final int castBackground = 0x7f0100df;
		@AttrRes
		public static final int castBackgroundColor = 0x7f0100d6;
		@AttrRes
		public static final int castButtonBackgroundColor = 0x7f0100d7;
		@AttrRes
		public static final int castButtonColor = 0x7f0100e1;
		@AttrRes
		public static final int castButtonText = 0x7f0100d9;
		@AttrRes
		public static final int castButtonTextAppearance = 0x7f0100d8;
		@AttrRes
		public static final int castClosedCaptionsButtonDrawable = 0x7f0100ed;
		@AttrRes
		public static final int castControlButtons = 0x7f0100de;
		@AttrRes
		public static final int castExpandedControllerStyle = 0x7f010119;
		@AttrRes
		public static final int castExpandedControllerToolbarStyle = 0x7f010002;
		@AttrRes
		public static final int castFocusRadius = 0x7f0100db;
		@AttrRes
		public static final int castForward30ButtonDrawable = 0x7f0100eb;
		@AttrRes
		public static final int castIntroOverlayStyle = 0x7f010117;
		@AttrRes
		public static final int castLargePauseButtonDrawable = 0x7f0100e6;
		@AttrRes
		public static final int castLargePlayButtonDrawable = 0x7f0100e5;
		@AttrRes
		public static final int castLargeStopButtonDrawable = 0x7f0100e7;
		@AttrRes
		public static final int castMiniControllerStyle = 0x7f010118;
		@AttrRes
		public static final int castMuteToggleButtonDrawable = 0x7f0100ec;
		@AttrRes
		public static final int castPauseButtonDrawable = 0x7f0100e3;
		/**
		 * Button drawable attributes by value: Play 0x00e2, Pause 0x00e3, Stop 0x00e4, LargePlay
		 * 0x00e5, LargePause 0x00e6, LargeStop 0x00e7, SkipPrevious 0x00e8, SkipNext 0x00e9,
		 * Rewind30 0x00ea, Forward30 0x00eb, MuteToggle 0x00ec, ClosedCaptions 0x00ed.
		 */
		@AttrRes
		public static final int castPlayButtonDrawable = 0x7f0100e2;
		@AttrRes
		public static final int castProgressBarColor = 0x7f0100e0;
		@AttrRes
		public static final int castRewind30ButtonDrawable = 0x7f0100ea;
		@AttrRes
		public static final int castSeekBarProgressDrawable = 0x7f0100d4;
		@AttrRes
		public static final int castSeekBarThumbDrawable = 0x7f0100d5;
		@AttrRes
		public static final int castShowImageThumbnail = 0x7f0100dc;
		@AttrRes
		public static final int castSkipNextButtonDrawable = 0x7f0100e9;
		@AttrRes
		public static final int castSkipPreviousButtonDrawable = 0x7f0100e8;
		@AttrRes
		public static final int castStopButtonDrawable = 0x7f0100e4;
		@AttrRes
		public static final int castSubtitleTextAppearance = 0x7f0100dd;
		@AttrRes
		public static final int castTitleTextAppearance = 0x7f0100da;
		@AttrRes
		public static final int centered = 0x7f010003;
		@AttrRes
		public static final int checkboxStyle = 0x7f0100b8;
		@AttrRes
		public static final int checkedTextViewStyle = 0x7f0100b9;
		@AttrRes
		public static final int circleCrop = 0x7f01015f;
		@AttrRes
		public static final int clipPadding = 0x7f0101e0;
		@AttrRes
		public static final int closeIcon = 0x7f010192;
		@AttrRes
		public static final int closeItemLayout = 0x7f01003c;
		@AttrRes
		public static final int collapseContentDescription = 0x7f0101fa;
		@AttrRes
		public static final int collapseIcon = 0x7f0101f9;
		@AttrRes
		public static final int collapsedTitleGravity = 0x7f0100ff;
		@AttrRes
		public static final int collapsedTitleTextAppearance = 0x7f0100f9;
		@AttrRes
		public static final int color = 0x7f01011f;
		/**
		 * Color attributes by value: colorPrimary 0x00a3, colorPrimaryDark 0x00a4, colorAccent
		 * 0x00a5, colorControlNormal 0x00a6, colorControlActivated 0x00a7, colorControlHighlight
		 * 0x00a8, colorButtonNormal 0x00a9, colorSwitchThumbNormal 0x00aa, controlBackground
		 * 0x00ab, colorBackgroundFloating 0x00ac.
		 */
		@AttrRes
		public static final int colorAccent = 0x7f0100a5;
		@AttrRes
		public static final int colorBackgroundFloating = 0x7f0100ac;
		@AttrRes
		public static final int colorButtonNormal = 0x7f0100a9;
		@AttrRes
		public static final int colorControlActivated = 0x7f0100a7;
		@AttrRes
		public static final int colorControlHighlight = 0x7f0100a8;
		@AttrRes
		public static final int colorControlNormal = 0x7f0100a6;
		@AttrRes
		public static final int colorPrimary = 0x7f0100a3;
		@AttrRes
		public static final int colorPrimaryDark = 0x7f0100a4;
		@AttrRes
		public static final int colorScheme = 0x7f0101a4;
		@AttrRes
		public static final int colorSwitchThumbNormal = 0x7f0100aa;
		@AttrRes
		public static final int commitIcon = 0x7f010197;
		@AttrRes
		public static final int contentDescriptionOff = 0x7f0101ed;
		@AttrRes
		public static final int contentDescriptionOn = 0x7f0101ec;
		/**
		 * contentInset ids by value: Start 0x0034, End 0x0035, Left 0x0036, Right 0x0037,
		 * StartWithNavigation 0x0038, EndWithActions 0x0039.
		 */
		@AttrRes
		public static final int contentInsetEnd = 0x7f010035;
		@AttrRes
		public static final int contentInsetEndWithActions = 0x7f010039;
		@AttrRes
		public static final int contentInsetLeft = 0x7f010036;
		@AttrRes
		public static final int contentInsetRight = 0x7f010037;
		@AttrRes
		public static final int contentInsetStart = 0x7f010034;
		@AttrRes
		public static final int contentInsetStartWithNavigation = 0x7f010038;
		@AttrRes
		public static final int contentPadding = 0x7f0100cf;
		@AttrRes
		public static final int contentPaddingBottom = 0x7f0100d3;
		@AttrRes
		public static final int contentPaddingLeft = 0x7f0100d0;
		@AttrRes
		public static final int contentPaddingRight = 0x7f0100d1;
		@AttrRes
		public static final int contentPaddingTop = 0x7f0100d2;
		@AttrRes
		public static final int contentProviderUri = 0x7f010111;
		@AttrRes
		public static final int contentScrim = 0x7f0100fa;
		@AttrRes
		public static final int controlBackground = 0x7f0100ab;
		@AttrRes
		public static final int corpusId = 0x7f01010f;
		@AttrRes
		public static final int corpusVersion = 0x7f010110;
		/**
		 * counterEnabled 0x01d6, counterMaxLength 0x01d7, counterTextAppearance 0x01d8 and
		 * counterOverflowTextAppearance 0x01d9 are consecutive. The Overflow one sorts ahead of
		 * the Text one by name but holds the last id.
		 */
		@AttrRes
		public static final int counterEnabled = 0x7f0101d6;
		@AttrRes
		public static final int counterMaxLength = 0x7f0101d7;
		@AttrRes
		public static final int counterOverflowTextAppearance = 0x7f0101d9;
		@AttrRes
		public static final int counterTextAppearance = 0x7f0101d8;
		@AttrRes
		public static final int customNavigationLayout = 0x7f01002d;
		@AttrRes
		public static final int defaultIntentAction = 0x7f01014c;
		@AttrRes
		public static final int defaultIntentActivity = 0x7f01014e;
		@AttrRes
		public static final int defaultIntentData = 0x7f01014d;
		@AttrRes
		public static final int defaultQueryHint = 0x7f010191;
		/**
		 * dgts__StateButtonStyle (0x01b6) sorts before dgts__accentColor (0x0004) because capital
		 * 'S' (0x53) is below lowercase 'a' (0x61).
		 */
		@AttrRes
		public static final int dgts__StateButtonStyle = 0x7f0101b6;
		@AttrRes
		public static final int dgts__accentColor = 0x7f010004;
		@AttrRes
		public static final int dgts__logoDrawable = 0x7f010005;
		@AttrRes
		public static final int dialogPreferredPadding = 0x7f01007c;
		@AttrRes
		public static final int dialogTheme = 0x7f01007b;
		@AttrRes
		public static final int displayOptions = 0x7f010023;
		@AttrRes
		public static final int divider = 0x7f010029;
		@AttrRes
		public static final int dividerHorizontal = 0x7f010089;
		@AttrRes
		public static final int dividerPadding = 0x7f01015c;
		@AttrRes
		public static final int dividerVertical = 0x7f010088;
		@AttrRes
		public static final int documentMaxAgeSecs = 0x7f010115;
		@AttrRes
		public static final int drawableSize = 0x7f010121;
		@AttrRes
		public static final int drawerArrowStyle = 0x7f010006;
		@AttrRes
		public static final int dropDownListViewStyle = 0x7f01009b;
		@AttrRes
		public static final int dropdownListPreferredItemHeight = 0x7f01007f;
		@AttrRes
		public static final int editTextBackground = 0x7f010090;
		@AttrRes
		public static final int editTextColor = 0x7f01008f;
		@AttrRes
		public static final int editTextStyle = 0x7f0100ba;
		@AttrRes
		public static final int elevation = 0x7f01003a;
		@AttrRes
		public static final int environment = 0x7f01020f;
		@AttrRes
		public static final int errorEnabled = 0x7f0101d4;
		@AttrRes
		public static final int errorTextAppearance = 0x7f0101d5;
		@AttrRes
		public static final int expandActivityOverflowButtonDrawable = 0x7f01003e;
		@AttrRes
		public static final int expanded = 0x7f010048;
		/**
		 * expandedTitleMargin 0x00f3, then its Start 0x00f4, Top 0x00f5, End 0x00f6 and Bottom
		 * 0x00f7. expandedTitleTextAppearance is 0x00f8, while expandedTitleGravity jumps to
		 * 0x0100.
		 */
		@AttrRes
		public static final int expandedTitleGravity = 0x7f010100;
		@AttrRes
		public static final int expandedTitleMargin = 0x7f0100f3;
		@AttrRes
		public static final int expandedTitleMarginBottom = 0x7f0100f7;
		@AttrRes
		public static final int expandedTitleMarginEnd = 0x7f0100f6;
		@AttrRes
		public static final int expandedTitleMarginStart = 0x7f0100f4;
		@AttrRes
		public static final int expandedTitleMarginTop = 0x7f0100f5;
		@AttrRes
		public static final int expandedTitleTextAppearance = 0x7f0100f8;
		@AttrRes
		public static final int externalRouteEnabledDrawable = 0x7f010177;
		@AttrRes
		public static final int fabSize = 0x7f01012a;
		/**
		 * fades 0x0200, fadeDelay 0x0201 and fadeLength 0x0202 are consecutive. By name they list
		 * as fadeDelay, fadeDuration, fadeLength, fades, which puts fadeDuration (0x0130) among
		 * them.
		 */
		@AttrRes
		public static final int fadeDelay = 0x7f010201;
		@AttrRes
		public static final int fadeDuration = 0x7f010130;
		@AttrRes
		public static final int fadeLength = 0x7f010202;
		@AttrRes
		public static final int fades = 0x7f010200;
		@AttrRes
		public static final int failureImage = 0x7f010136;
		@AttrRes
		public static final int failureImageScaleType = 0x7f010137;
		@AttrRes
		public static final int featureType = 0x7f0101a2;
		@AttrRes
		public static final int fillColor = 0x7f0100ee;
		@AttrRes
		public static final int finishStateText = 0x7f0101b3;
		/**
		 * footerColor 0x01e1, footerLineHeight 0x01e2, footerIndicatorStyle 0x01e3,
		 * footerIndicatorHeight 0x01e4, footerIndicatorUnderlinePadding 0x01e5 and footerPadding
		 * 0x01e6 are consecutive.
		 */
		@AttrRes
		public static final int footerColor = 0x7f0101e1;
		@AttrRes
		public static final int footerIndicatorHeight = 0x7f0101e4;
		@AttrRes
		public static final int footerIndicatorStyle = 0x7f0101e3;
		@AttrRes
		public static final int footerIndicatorUnderlinePadding = 0x7f0101e5;
		@AttrRes
		public static final int footerLineHeight = 0x7f0101e2;
		@AttrRes
		public static final int footerPadding = 0x7f0101e6;
		@AttrRes
		public static final int foregroundInsidePadding = 0x7f01012f;
		@AttrRes
		public static final int fragmentMode = 0x7f010211;
		@AttrRes
		public static final int fragmentStyle = 0x7f010210;
		@AttrRes
		public static final int gapBetweenBars = 0x7f010122;
		@AttrRes
		public static final int gapWidth = 0x7f010159;
		@AttrRes
		public static final int goIcon = 0x7f010193;
		@AttrRes
		public static final int headerLayout = 0x7f010183;
		@AttrRes
		public static final int height = 0x7f010007;
		@AttrRes
		public static final int hideOnContentScroll = 0x7f010033;
		@AttrRes
		public static final int hintAnimationEnabled = 0x7f0101da;
		@AttrRes
		public static final int hintEnabled = 0x7f0101d3;
		@AttrRes
		public static final int hintTextAppearance = 0x7f0101d2;
		@AttrRes
		public static final int homeAsUpIndicator = 0x7f010081;
		@AttrRes
		public static final int homeLayout = 0x7f01002e;
		@AttrRes
		public static final int icon = 0x7f010027;
		@AttrRes
		public static final int iconifiedByDefault = 0x7f01018f;
		@AttrRes
		public static final int imageAspectRatio = 0x7f01015e;
		@AttrRes
		public static final int imageAspectRatioAdjust = 0x7f01015d;
		@AttrRes
		public static final int imageButtonStyle = 0x7f010091;
		@AttrRes
		public static final int indeterminateProgressStyle = 0x7f010030;
		@AttrRes
		public static final int indexPrefixes = 0x7f01019f;
		@AttrRes
		public static final int initialActivityCount = 0x7f01003d;
		@AttrRes
		public static final int inputEnabled = 0x7f010152;
		@AttrRes
		public static final int insetForeground = 0x7f01018c;
		@AttrRes
		public static final int isLightTheme = 0x7f010008;
		@AttrRes
		public static final int itemBackground = 0x7f010181;
		@AttrRes
		public static final int itemIconTint = 0x7f01017f;
		@AttrRes
		public static final int itemPadding = 0x7f010032;
		@AttrRes
		public static final int itemTextAppearance = 0x7f010182;
		@AttrRes
		public static final int itemTextColor = 0x7f010180;
		@AttrRes
		public static final int keylines = 0x7f010107;
		/**
		 * The south-west pair comes first by value, 0x0173 and 0x0174, then the north-east pair,
		 * 0x0175 and 0x0176, although NorthEast sorts before SouthWest by name.
		 */
		@AttrRes
		public static final int latLngBoundsNorthEastLatitude = 0x7f010175;
		@AttrRes
		public static final int latLngBoundsNorthEastLongitude = 0x7f010176;
		@AttrRes
		public static final int latLngBoundsSouthWestLatitude = 0x7f010173;
		@AttrRes
		public static final int latLngBoundsSouthWestLongitude = 0x7f010174;
		/**
		 * layout (0x018e) and layoutManager (0x0188) sit far above the layout_ attributes, which
		 * run from layout_collapseMode 0x0102 to layout_dodgeInsetEdges 0x010e.
		 */
		@AttrRes
		public static final int layout = 0x7f01018e;
		@AttrRes
		public static final int layoutManager = 0x7f010188;
		@AttrRes
		public static final int layout_anchor = 0x7f01010a;
		@AttrRes
		public static final int layout_anchorGravity = 0x7f01010c;
		@AttrRes
		public static final int layout_behavior = 0x7f010109;
		@AttrRes
		public static final int layout_collapseMode = 0x7f010102;
		@AttrRes
		public static final int layout_collapseParallaxMultiplier = 0x7f010103;
		@AttrRes
		public static final int layout_dodgeInsetEdges = 0x7f01010e;
	}
	
   
    /**
     * Boolean resource ids with type byte 0x0e, read with Resources.getBoolean. The 25 fields use
     * each entry from 0x0000 to 0x0018 once, in listed order.
     */
    public static final class bool {
		@BoolRes
		public static final int abc_action_bar_embed_tabs = 0x7f0e0000;
		@BoolRes
		public static final int abc_allow_stacked_button_bar = 0x7f0e0001;
		@BoolRes
		public static final int abc_config_actionMenuItemAllCaps = 0x7f0e0002;
		@BoolRes
		public static final int abc_config_closeDialogWhenTouchOutside = 0x7f0e0003;
		@BoolRes
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f0e0004;
		/**
		 * The five default_ booleans take 0x0005 to 0x0009, right after the five abc_ ones at
		 * 0x0000 to 0x0004.
		 */
		@BoolRes
		public static final int default_circle_indicator_centered = 0x7f0e0005;
		@BoolRes
		public static final int default_circle_indicator_snap = 0x7f0e0006;
		@BoolRes
		public static final int default_line_indicator_centered = 0x7f0e0007;
		@BoolRes
		public static final int default_title_indicator_selected_bold = 0x7f0e0008;
		@BoolRes
		public static final int default_underline_indicator_fades = 0x7f0e0009;
		/**
		 * The fifteen ds_ booleans take 0x000a to 0x0018, each adding one. For example ds_logging,
		 * the tenth, is 0x000a + 9 = 0x0013.
		 */
		@BoolRes
		public static final int ds_auto_connect_default = 0x7f0e000a;
		@BoolRes
		public static final int ds_auto_signup = 0x7f0e000b;
		@BoolRes
		public static final int ds_display_app_logo_in_title_all_platforms = 0x7f0e000c;
		@BoolRes
		public static final int ds_eula_notification_clearable = 0x7f0e000d;
		@BoolRes
		public static final int ds_eula_notification_enabled = 0x7f0e000e;
		@BoolRes
		public static final int ds_external_db_enabled = 0x7f0e000f;
		@BoolRes
		public static final int ds_global_tc_required = 0x7f0e0010;
		@BoolRes
		public static final int ds_help_setting_visible = 0x7f0e0011;
		@BoolRes
		public static final int ds_hnd_no_response_available = 0x7f0e0012;
		@BoolRes
		public static final int ds_logging = 0x7f0e0013;
		@BoolRes
		public static final int ds_passive_mode_default = 0x7f0e0014;
		@BoolRes
		public static final int ds_require_phone_number = 0x7f0e0015;
		@BoolRes
		public static final int ds_scanner_behavior = 0x7f0e0016;
		@BoolRes
		public static final int ds_store_personal_creds_locally = 0x7f0e0017;
		/**
		 * Last id, 0x7f0e0018, that is 2131623936 + 24 = 2131623960.
		 */
		@BoolRes
		public static final int ds_use_adaptive_auto_connect_setting = 0x7f0e0018;
	}
}
