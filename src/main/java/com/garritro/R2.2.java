package com.garritro;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;

/**
 * Every field here is a static final int with a literal value, so it is a compile-time constant.
 * That makes it legal in switch case labels and annotation attributes. The compiler copies the
 * number into each class that reads it, so a changed value only reaches callers after they are
 * recompiled too. Each value has to match the resource table packaged with the app, or lookups by
 * these constants will find a different resource or none.
 */
public final class R2 {

    /**
     * Drawable values run one apart in declaration order, 37 entries from 2130837504 to
     * 2130837540. For example, abc_ab_share_pack_mtrl_alpha is 2130837504, the next entry is
     * 2130837505, and abc_ic_star_half_black_36dp is 2130837540. A value inserted into the middle
     * would have to shift every later value to keep this run.
     */
    public static final class drawable {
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
    }

    /**
     * Ids are declared in name order, but their values are not ordered. Moving a field changes
     * nothing, because callers use the value, not the position. The values shown span 2131886100
     * (progress_circular) to 2131886852 (visible). All values are below Integer.MAX_VALUE,
     * 2147483647, so they stay positive ints and need no L suffix. No two fields here share a
     * value. If two did, either name would resolve to the same view.
     */
    public static final class id {
        @IdRes
        public static final int noti_btn_play = 2131886744;
        @IdRes
        public static final int notification_background = 2131886760;
        /**
         * This value is one more than notification_main_column_container's (2131886754), even
         * though it is declared first. Declaration order says nothing about value order.
         */
        @IdRes
        public static final int notification_main_column = 2131886755;
        @IdRes
        public static final int notification_main_column_container = 2131886754;
        @IdRes
        public static final int offload_webview = 2131886846;
        @IdRes
        public static final int ok = 2131886316;
        @IdRes
        public static final int omnibox_title_section = 2131886194;
        @IdRes
        public static final int omnibox_url_section = 2131886195;
        @IdRes
        public static final int optionButton = 2131886436;
        @IdRes
        public static final int optionImage = 2131886699;
        @IdRes
        public static final int optionLayout = 2131886435;
        /**
         * pager (2131886300) and view_pager (2131886847) are distinct ids despite the similar
         * names.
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
         * The eight place_autocomplete_ ids take every value from 2131886767 through 2131886774,
         * but not in name order. search_button is the lowest value, 2131886767, and
         * prediction_secondary_text is the highest, 2131886774.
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
        @IdRes
        public static final int playListCount = 2131886692;
        @IdRes
        public static final int playListTitle = 2131886691;
        @IdRes
        public static final int play_list_text1 = 2131886312;
        @IdRes
        public static final int play_list_text2 = 2131886313;
        @IdRes
        public static final int play_radio = 2131886394;
        @IdRes
        public static final int play_radioMenu = 2131886464;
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
         * The numbered suffixes on progressBar through progressBar5 do not follow their values.
         * They are 2131886350, 2131886680, 2131886642, 2131886298 and 2131886675, so the suffix
         * cannot be used to work out an id.
         */
        @IdRes
        public static final int progressBar = 2131886350;
        @IdRes
        public static final int progressBar2 = 2131886680;
        @IdRes
        public static final int progressBar3 = 2131886642;
        /**
         * progressBar4 has the lowest value of the numbered progress bars, 2131886298, and is
         * declared fourth.
         */
        @IdRes
        public static final int progressBar4 = 2131886298;
        @IdRes
        public static final int progressBar5 = 2131886675;
        /**
         * This is the lowest id value declared here, 2131886100. progress_horizontal follows at
         * 2131886101 and split_action_bar at 2131886102.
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
        @IdRes
        public static final int sandbox = 2131886210;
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
        @IdRes
        public static final int screen = 2131886135;
        @IdRes
        public static final int scroll = 2131886131;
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
        @IdRes
        public static final int search = 2131886494;
        @IdRes
        public static final int searchHistory_main_layout = 2131886305;
        @IdRes
        public static final int searchTermLabel = 2131886306;
        @IdRes
        public static final int searchView = 2131886493;
        @IdRes
        public static final int search_badge = 2131886274;
        @IdRes
        public static final int search_bar = 2131886273;
        @IdRes
        public static final int search_button = 2131886275;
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
        @IdRes
        public static final int shortcut = 2131886262;
        @IdRes
        public static final int showCustom = 2131886124;
        @IdRes
        public static final int showHome = 2131886125;
        @IdRes
        public static final int showTitle = 2131886126;
        @IdRes
        public static final int slide = 2131886149;
        @IdRes
        public static final int sliding_layout = 2131886287;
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
        @IdRes
        public static final int strut = 2131886564;
        @IdRes
        public static final int submenuarrow = 2131886264;
        @IdRes
        public static final int submit_area = 2131886281;
        @IdRes
        public static final int subtitle_view = 2131886349;
        @IdRes
        public static final int swipeContainer = 2131886516;
        @IdRes
        public static final int tabMode = 2131886120;
        @IdRes
        public static final int tab_host = 2131886351;
        @IdRes
        public static final int terms_conditions = 2131886539;
        @IdRes
        public static final int terrain = 2131886179;
        @IdRes
        public static final int test = 2131886212;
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
        /**
         * textView, textView2 through textView5, textView7 and textView12 are independent ids.
         * There is no textView6 through textView11, and the suffixes do not follow the values:
         * textView12 is 2131886541 while textView2 is 2131886681.
         */
        @IdRes
        public static final int textView = 2131886514;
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
        @IdRes
        public static final int top_trackers = 2131886448;
        @IdRes
        public static final int top_trackers_title = 2131886398;
        @IdRes
        public static final int touch_outside = 2131886551;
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
        @IdRes
        public static final int transition_current_scene = 2131886105;
        @IdRes
        public static final int transition_scene_layoutid_cache = 2131886106;
        @IdRes
        public static final int transparent_toolbar = 2131886373;
        @IdRes
        public static final int triangle = 2131886205;
        @IdRes
        public static final int tutorial_skip_button = 2131886639;
        @IdRes
        public static final int tutorial_txt_desc = 2131886678;
        @IdRes
        public static final int tutorial_txt_start = 2131886682;
        @IdRes
        public static final int tutorial_txt_title = 2131886677;
        /**
         * The tw__ ids all fall between 2131886796 and 2131886845, but the range has gaps. Other
         * ids use some of those values, such as video_view at 2131886825.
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
        @IdRes
        public static final int tw__composer_view = 2131886799;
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
        @IdRes
        public static final int tw__share_email_desc = 2131886802;
        @IdRes
        public static final int tw__spinner = 2131886801;
        @IdRes
        public static final int tw__state_control = 2131886842;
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
        @IdRes
        public static final int tw__tweet_view = 2131886829;
        @IdRes
        public static final int tw__twitter_logo = 2131886812;
        @IdRes
        public static final int tw__video_duration = 2131886824;
        @IdRes
        public static final int tw__web_view = 2131886800;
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
        @IdRes
        public static final int txt_version = 2131886542;
        @IdRes
        public static final int txtplayRadio = 2131886395;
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
        @IdRes
        public static final int vertical_ellipses = 2131886781;
        @IdRes
        public static final int vertical_item_all = 2131886785;
        @IdRes
        public static final int vertical_item_name = 2131886784;
        @IdRes
        public static final int vertical_list = 2131886782;
        /**
         * videoView (2131886310), videoView1 (2131886294) and video_view (2131886825) are three
         * separate constants with unrelated values. Using one in place of another refers to a
         * different view.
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
        @IdRes
        public static final int view_indicator = 2131886849;
        @IdRes
        public static final int view_indicator_container = 2131886848;
        @IdRes
        public static final int view_offset_helper = 2131886108;
        @IdRes
        public static final int view_pager = 2131886847;
        /**
         * This is the highest id value declared here, 2131886852.
         */
        @IdRes
        public static final int visible = 2131886852;
        @IdRes
        public static final int volume_item_container = 2131886728;
        @IdRes
        public static final int vpi_left_arrow = 2131886850;
        @IdRes
        public static final int vpi_right_arrow = 2131886851;
        @IdRes
        public static final int waiting_title = 2131886643;
        @IdRes
        public static final int webActivity_btnClose = 2131886303;
        @IdRes
        public static final int webview = 2131886304;
        @IdRes
        public static final int wide = 2131886198;
        @IdRes
        public static final int width = 2131886234;
        @IdRes
        public static final int withText = 2131886184;
        @IdRes
        public static final int wrap_content = 2131886139;
        @IdRes
        public static final int yes = 2131886548;
    }
}
