package com.garritro;

import android.support.annotation.DrawableRes;

/**
 * Drawable resource ids kept as compile-time constants. Because every field is static final and
 * set to a literal, each value can be used where Java requires a constant expression, such as an
 * annotation argument or a switch case label. The cost is that javac copies the number into every
 * class that reads it, so a class compiled against an older value keeps that value until it is
 * recompiled.
 */
public final class R2 {

    /**
     * Lowercase nested class, so references read as R2.drawable.name. It holds only int constants,
     * one per drawable, and has no behaviour of its own.
     */
    public static final class drawable {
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
         * Across this list the ids mostly rise with the names in sorted order. The bare name
         * ic_expand sorts ahead of ic_expand_00000, so it takes 0x7f02012d, just before the frame
         * run.
         */
        @DrawableRes
        public static final int ic_expand=0x7f02012d;

        /**
         * Sixteen expand frames, 00000 to 00015, with consecutive ids. Frame n is 0x7f02012e + n,
         * so frame 15 is 0x7f02012e + 15 = 0x7f02013d. Code that steps through frames by adding to
         * the first id depends on this run staying unbroken. Looking each frame up by name does
         * not.
         */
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
         * Twenty-three connecting frames, 00 to 22, each with a dark and a light variant. Dark and
         * light alternate, so the dark id of frame n is 0x7f020141 + 2n and the light id is one
         * more. For frame 22 that gives 0x7f020141 + 44 = 0x7f02016d (dark) and 0x7f02016e
         * (light). Adding or removing a variant for one frame shifts every id after it.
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
         * The disabled and off icons exist only in a dark mono form. A theme lookup that builds
         * names from a _light suffix would find no match here.
         */
        @DrawableRes
        public static final int ic_media_route_disabled_mono_dark=0x7f02016f;

        @DrawableRes
        public static final int ic_media_route_off_mono_dark=0x7f020170;

        /**
         * The on frames use the same dark/light interleave, starting at 0x7f020171. The dark id of
         * frame n is 0x7f020171 + 2n, so frame 22 dark is 0x7f020171 + 44 = 0x7f02019d and frame
         * 22 light is 0x7f02019e.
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
         * This single light icon has no frame number. Sorted after the numbered frames, it takes
         * the next id, 0x7f02019f. It is not part of the 00 to 22 sequence.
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

        /**
         * Unlike the paired mr_ icons around it, the audiotrack icon appears only in a light form.
         */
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

        /**
         * notification_icon_background ends this run at 0x7f0201eb. The next entry in name order
         * carries a much higher id.
         */
        @DrawableRes
        public static final int notification_icon_background=0x7f0201eb;

        /**
         * These two ids, 0x7f0202e9 and 0x7f0202ea, lie outside the sequence around them. The
         * entries before and after are 0x7f0201eb and 0x7f0201ec. So a position in this list does
         * not predict an id, and neither does a neighbour's value plus one. Each name has to be
         * read for its own value.
         */
        @DrawableRes
        public static final int notification_template_icon_bg=0x7f0202e9;

        @DrawableRes
        public static final int notification_template_icon_low_bg=0x7f0202ea;

        /**
         * The run resumes at 0x7f0201ec, right after 0x7f0201eb, as if the two template entries
         * above were not there.
         */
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
         * The quantum_ icons encode colour and size in the name suffix, for example white_24 or
         * grey600_36. The same glyph can appear several times with different ids. Choosing a
         * variant means choosing the exact name, since no id is derived from another here.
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

        /**
         * Forward and replay icons exist in 10 and 30 variants with different colour and size
         * sets. For example, replay_10 has only white_24, while replay_30 has grey600_36, white_24
         * and white_36. Code that picks an icon from a step value has to stay within the names
         * present here.
         */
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

        /**
         * Last drawable in this class, at 0x7f020225. Nothing in this file reserves ids above it,
         * so a newly added drawable's id comes from the resource build, not from counting on from
         * here.
         */
        @DrawableRes
        public static final int radio_icon=0x7f020225;
    }
}
