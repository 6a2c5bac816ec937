/*
 * Declares named int constants under the class name R$drawable, so other code can refer to each
 * entry by name instead of by a raw hexadecimal number. The class holds no mutable state and no
 * methods, so there is no call order to keep: every member is a static final int set once when it
 * is declared. The names are grouped by prefix and listed in ascending name order. The values rise
 * with the names and all share the upper 16 bits 0x7F08. Because every initializer is a constant
 * expression, Java copies these values into any class that reads them when that class is compiled.
 */
package dormedor.com.amr_adapter_tiktok;

/**
 * Declared final and given only static members, so nothing can extend it or add per-object data.
 * Callers read the fields as R$drawable.name. The '$' is an ordinary identifier character here, so
 * the class is a top-level class and not a nested one.
 */
public final class R$drawable {

	/**
	 * The only constructor is private and empty, so code outside the class cannot create
	 * instances. Nothing inside creates one either, which leaves the constants as the class's only
	 * purpose.
	 */
	private R$drawable() {}

	/**
	 * Each field is static final with a literal initializer, which makes it a compile-time
	 * constant. A class that reads it stores the number itself, not a lookup, so after editing a
	 * value here every class that reads it must be recompiled. Otherwise it keeps the old number.
	 * Being constants, these fields may also be used as case labels in a switch.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7F080033;

	/**
	 * Values rise one line after another, so no two names share a number. For example,
	 * abc_ab_share_pack_mtrl_alpha is 0x7F080033 and this one is 0x7F080034. Keep that property
	 * when adding entries: two names with the same value could not be told apart by a switch or a
	 * map keyed on the int.
	 */
	public static final int abc_action_bar_item_background_material=0x7F080034;

	public static final int abc_btn_borderless_material=0x7F080035;

	public static final int abc_btn_check_material=0x7F080036;

	/**
	 * The names are ordered character by character, and the ordering shows that '_' sorts before
	 * lowercase letters. abc_btn_check_material (0x7F080036) comes first, then
	 * abc_btn_check_material_anim (0x7F080037), then abc_btn_check_to_on_mtrl_000 (0x7F080038),
	 * because 'm' comes before 't' after the shared prefix.
	 */
	public static final int abc_btn_check_material_anim=0x7F080037;

	public static final int abc_btn_check_to_on_mtrl_000=0x7F080038;

	public static final int abc_btn_check_to_on_mtrl_015=0x7F080039;

	public static final int abc_btn_colored_material=0x7F08003A;

	public static final int abc_btn_default_mtrl_shape=0x7F08003B;

	public static final int abc_btn_radio_material=0x7F08003C;

	public static final int abc_btn_radio_material_anim=0x7F08003D;

	public static final int abc_btn_radio_to_on_mtrl_000=0x7F08003E;

	public static final int abc_btn_radio_to_on_mtrl_015=0x7F08003F;

	/**
	 * The numeric suffixes are zero-padded to the same width, so text order matches number order.
	 * 00001 sorts before 00012, and the values follow as 0x7F080040 and 0x7F080041. An unpadded
	 * suffix would not keep that match, as the tt_slide_up_ run further down shows.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7F080040;

	public static final int abc_btn_switch_to_on_mtrl_00012=0x7F080041;

	public static final int abc_cab_background_internal_bg=0x7F080042;

	public static final int abc_cab_background_top_material=0x7F080043;

	public static final int abc_cab_background_top_mtrl_alpha=0x7F080044;

	public static final int abc_control_background_material=0x7F080045;

	public static final int abc_dialog_material_background=0x7F080046;

	public static final int abc_edit_text_material=0x7F080047;

	public static final int abc_ic_ab_back_material=0x7F080048;

	public static final int abc_ic_arrow_drop_right_black_24dp=0x7F080049;

	public static final int abc_ic_clear_material=0x7F08004A;

	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7F08004B;

	public static final int abc_ic_go_search_api_material=0x7F08004C;

	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7F08004D;

	public static final int abc_ic_menu_cut_mtrl_alpha=0x7F08004E;

	public static final int abc_ic_menu_overflow_material=0x7F08004F;

	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7F080050;

	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7F080051;

	public static final int abc_ic_menu_share_mtrl_alpha=0x7F080052;

	public static final int abc_ic_search_api_material=0x7F080053;

	public static final int abc_ic_voice_search_api_material=0x7F080054;

	public static final int abc_item_background_holo_dark=0x7F080055;

	public static final int abc_item_background_holo_light=0x7F080056;

	public static final int abc_list_divider_material=0x7F080057;

	public static final int abc_list_divider_mtrl_alpha=0x7F080058;

	public static final int abc_list_focused_holo=0x7F080059;

	public static final int abc_list_longpressed_holo=0x7F08005A;

	public static final int abc_list_pressed_holo_dark=0x7F08005B;

	public static final int abc_list_pressed_holo_light=0x7F08005C;

	public static final int abc_list_selector_background_transition_holo_dark=0x7F08005D;

	public static final int abc_list_selector_background_transition_holo_light=0x7F08005E;

	public static final int abc_list_selector_disabled_holo_dark=0x7F08005F;

	public static final int abc_list_selector_disabled_holo_light=0x7F080060;

	public static final int abc_list_selector_holo_dark=0x7F080061;

	public static final int abc_list_selector_holo_light=0x7F080062;

	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7F080063;

	public static final int abc_popup_background_mtrl_mult=0x7F080064;

	public static final int abc_ratingbar_indicator_material=0x7F080065;

	public static final int abc_ratingbar_material=0x7F080066;

	public static final int abc_ratingbar_small_material=0x7F080067;

	public static final int abc_scrubber_control_off_mtrl_alpha=0x7F080068;

	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7F080069;

	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7F08006A;

	public static final int abc_scrubber_primary_mtrl_alpha=0x7F08006B;

	public static final int abc_scrubber_track_mtrl_alpha=0x7F08006C;

	public static final int abc_seekbar_thumb_material=0x7F08006D;

	public static final int abc_seekbar_tick_mark_material=0x7F08006E;

	public static final int abc_seekbar_track_material=0x7F08006F;

	public static final int abc_spinner_mtrl_am_alpha=0x7F080070;

	public static final int abc_spinner_textfield_background_material=0x7F080071;

	public static final int abc_star_black_48dp=0x7F080072;

	public static final int abc_star_half_black_48dp=0x7F080073;

	public static final int abc_switch_thumb_material=0x7F080074;

	public static final int abc_switch_track_mtrl_alpha=0x7F080075;

	public static final int abc_tab_indicator_material=0x7F080076;

	public static final int abc_tab_indicator_mtrl_alpha=0x7F080077;

	/**
	 * The name order holds inside long shared prefixes too. abc_text_cursor_material (0x7F080078)
	 * and the abc_text_select_handle_ entries come before abc_textfield_activated_mtrl_alpha
	 * (0x7F08007C), because the '_' after "text" sorts ahead of the 'f' in "textfield".
	 */
	public static final int abc_text_cursor_material=0x7F080078;

	public static final int abc_text_select_handle_left_mtrl=0x7F080079;

	public static final int abc_text_select_handle_middle_mtrl=0x7F08007A;

	public static final int abc_text_select_handle_right_mtrl=0x7F08007B;

	public static final int abc_textfield_activated_mtrl_alpha=0x7F08007C;

	public static final int abc_textfield_default_mtrl_alpha=0x7F08007D;

	public static final int abc_textfield_search_activated_mtrl_alpha=0x7F08007E;

	public static final int abc_textfield_search_default_mtrl_alpha=0x7F08007F;

	public static final int abc_textfield_search_material=0x7F080080;

	/**
	 * abc_vector_test, at 0x7F080081, is the last abc_ entry. The ad_ entries continue upward from
	 * 0x7F080082, so comparing an int against the abc_ bounds 0x7F080033 to 0x7F080081 picks out
	 * that group only while no other name is placed inside that span.
	 */
	public static final int abc_vector_test=0x7F080081;

	/**
	 * From here on the values are not always consecutive. ad_button is 0x7F080082 but
	 * ad_button_full is 0x7F080085. Code must never derive one constant from another by adding an
	 * offset, such as ad_button + 1, because that int matches no name declared in this class.
	 */
	public static final int ad_button=0x7F080082;

	public static final int ad_button_full=0x7F080085;

	public static final int ad_button_tk=0x7F080086;

	public static final int ad_circle=0x7F080087;

	public static final int ad_close=0x7F080088;

	/**
	 * Another step larger than one: ad_close is 0x7F080088 and ad_close_black is 0x7F08008A.
	 * ad_close_timer follows at 0x7F08008B. Looping over a numeric range therefore visits ints
	 * that have no name here, so any loop should work from the named fields, not from counting.
	 */
	public static final int ad_close_black=0x7F08008A;

	public static final int ad_close_timer=0x7F08008B;

	public static final int ad_flurry_starburst=0x7F08008C;

	public static final int ad_image_back=0x7F08008D;

	public static final int ad_mopub_daa=0x7F08008E;

	public static final int ad_privacy_default_icon=0x7F08008F;

	public static final int ad_sound_off=0x7F080090;

	public static final int ad_sound_on=0x7F080091;

	public static final int ad_test_suite_back=0x7F080092;

	public static final int ad_waterfall_circle=0x7F080093;

	/**
	 * The admob_ names sort after every ad_ name because '_' (0x5F) is lower than 'm' (0x6D). That
	 * is why admob_close_button_black_circle_white_cross, at 0x7F080094, follows
	 * ad_waterfall_circle at 0x7F080093.
	 */
	public static final int admob_close_button_black_circle_white_cross=0x7F080094;

	public static final int admob_close_button_white_circle_black_cross=0x7F080095;

	/**
	 * The al_exo_ group starts at 0x7F0800A0, a jump of eleven past
	 * admob_close_button_white_circle_black_cross at 0x7F080095. Its members are in three runs,
	 * controls, notification and styled_controls, and within each run the names are in ascending
	 * order with consecutive values.
	 */
	public static final int al_exo_controls_fastforward=0x7F0800A0;

	public static final int al_exo_controls_fullscreen_enter=0x7F0800A1;

	public static final int al_exo_controls_fullscreen_exit=0x7F0800A2;

	public static final int al_exo_controls_next=0x7F0800A3;

	public static final int al_exo_controls_pause=0x7F0800A4;

	public static final int al_exo_controls_play=0x7F0800A5;

	public static final int al_exo_controls_previous=0x7F0800A6;

	public static final int al_exo_controls_repeat_all=0x7F0800A7;

	public static final int al_exo_controls_repeat_off=0x7F0800A8;

	public static final int al_exo_controls_repeat_one=0x7F0800A9;

	public static final int al_exo_controls_rewind=0x7F0800AA;

	public static final int al_exo_controls_shuffle_off=0x7F0800AB;

	public static final int al_exo_controls_shuffle_on=0x7F0800AC;

	public static final int al_exo_controls_vr=0x7F0800AD;

	/**
	 * The al_exo_notification_ run follows al_exo_controls_vr directly: 0x7F0800AD is followed by
	 * 0x7F0800AE. The step is one because "controls" sorts before "notification" and nothing is
	 * declared between them.
	 */
	public static final int al_exo_notification_fastforward=0x7F0800AE;

	public static final int al_exo_notification_next=0x7F0800AF;

	public static final int al_exo_notification_pause=0x7F0800B0;

	public static final int al_exo_notification_play=0x7F0800B1;

	public static final int al_exo_notification_previous=0x7F0800B2;

	public static final int al_exo_notification_rewind=0x7F0800B3;

	public static final int al_exo_notification_small_icon=0x7F0800B4;

	public static final int al_exo_notification_stop=0x7F0800B5;

	/**
	 * The al_exo_styled_controls_ run repeats many of the action words of the controls run, such
	 * as play, pause, rewind and repeat_all, under separate names and separate values. Code that
	 * means a member of one run must name that run's field, since the two runs never share a
	 * number.
	 */
	public static final int al_exo_styled_controls_audiotrack=0x7F0800B6;

	public static final int al_exo_styled_controls_check=0x7F0800B7;

	public static final int al_exo_styled_controls_fastforward=0x7F0800B8;

	public static final int al_exo_styled_controls_fullscreen_enter=0x7F0800B9;

	public static final int al_exo_styled_controls_fullscreen_exit=0x7F0800BA;

	public static final int al_exo_styled_controls_next=0x7F0800BB;

	public static final int al_exo_styled_controls_overflow_hide=0x7F0800BC;

	public static final int al_exo_styled_controls_overflow_show=0x7F0800BD;

	public static final int al_exo_styled_controls_pause=0x7F0800BE;

	public static final int al_exo_styled_controls_play=0x7F0800BF;

	public static final int al_exo_styled_controls_previous=0x7F0800C0;

	public static final int al_exo_styled_controls_repeat_all=0x7F0800C1;

	public static final int al_exo_styled_controls_repeat_off=0x7F0800C2;

	public static final int al_exo_styled_controls_repeat_one=0x7F0800C3;

	public static final int al_exo_styled_controls_rewind=0x7F0800C4;

	public static final int al_exo_styled_controls_settings=0x7F0800C5;

	public static final int al_exo_styled_controls_shuffle_off=0x7F0800C6;

	public static final int al_exo_styled_controls_shuffle_on=0x7F0800C7;

	public static final int al_exo_styled_controls_speed=0x7F0800C8;

	public static final int al_exo_styled_controls_subtitle_off=0x7F0800C9;

	public static final int al_exo_styled_controls_subtitle_on=0x7F0800CA;

	public static final int al_exo_styled_controls_vr=0x7F0800CB;

	/**
	 * The group after al_exo_ starts at 0x7F0800E9, well past al_exo_styled_controls_vr at
	 * 0x7F0800CB. It is again ordered by name, so its _exo_ entries come before its _ic_ entries,
	 * and its _rounded_ entries come last.
	 */
	public static final int applovin_creative_debugger_report_ad_rounded_button=0x7F0800E9;

	public static final int applovin_exo_edit_mode_logo=0x7F0800EA;

	public static final int applovin_exo_ic_audiotrack=0x7F0800EB;

	public static final int applovin_exo_ic_check=0x7F0800EC;

	public static final int applovin_exo_ic_chevron_left=0x7F0800ED;

	public static final int applovin_exo_ic_chevron_right=0x7F0800EE;

	public static final int applovin_exo_ic_default_album_image=0x7F0800EF;

	public static final int applovin_exo_ic_forward=0x7F0800F0;

	public static final int applovin_exo_ic_fullscreen_enter=0x7F0800F1;

	public static final int applovin_exo_ic_fullscreen_exit=0x7F0800F2;

	public static final int applovin_exo_ic_pause_circle_filled=0x7F0800F3;

	public static final int applovin_exo_ic_play_circle_filled=0x7F0800F4;

	public static final int applovin_exo_ic_rewind=0x7F0800F5;

	public static final int applovin_exo_ic_settings=0x7F0800F6;

	public static final int applovin_exo_ic_skip_next=0x7F0800F7;

	public static final int applovin_exo_ic_skip_previous=0x7F0800F8;

	public static final int applovin_exo_ic_speed=0x7F0800F9;

	public static final int applovin_exo_ic_subtitle_off=0x7F0800FA;

	public static final int applovin_exo_ic_subtitle_on=0x7F0800FB;

	public static final int applovin_exo_icon_circular_play=0x7F0800FC;

	public static final int applovin_exo_icon_fastforward=0x7F0800FD;

	public static final int applovin_exo_icon_fullscreen_enter=0x7F0800FE;

	public static final int applovin_exo_icon_fullscreen_exit=0x7F0800FF;

	public static final int applovin_exo_icon_next=0x7F080100;

	public static final int applovin_exo_icon_pause=0x7F080101;

	public static final int applovin_exo_icon_play=0x7F080102;

	public static final int applovin_exo_icon_previous=0x7F080103;

	public static final int applovin_exo_icon_repeat_all=0x7F080104;

	public static final int applovin_exo_icon_repeat_off=0x7F080105;

	public static final int applovin_exo_icon_repeat_one=0x7F080106;

	public static final int applovin_exo_icon_rewind=0x7F080107;

	public static final int applovin_exo_icon_shuffle_off=0x7F080108;

	public static final int applovin_exo_icon_shuffle_on=0x7F080109;

	public static final int applovin_exo_icon_stop=0x7F08010A;

	public static final int applovin_exo_icon_vr=0x7F08010B;

	/**
	 * The _exo_ sub-run ends at 0x7F08010C with this entry, and the _ic_ sub-run begins at
	 * 0x7F08010D. The split falls where "exo" and "ic" meet in name order.
	 */
	public static final int applovin_exo_rounded_rectangle=0x7F08010C;

	public static final int applovin_ic_baseline_add_circle_outline=0x7F08010D;

	public static final int applovin_ic_check_mark_bordered=0x7F08010E;

	public static final int applovin_ic_check_mark_borderless=0x7F08010F;

	public static final int applovin_ic_disclosure_arrow=0x7F080110;

	/**
	 * The _ic_mediation_ run runs from 0x7F080111 to 0x7F08012D in name order. Within it the
	 * values mostly rise by one, but not everywhere, as the pair just below shows.
	 */
	public static final int applovin_ic_mediation_adcolony=0x7F080111;

	public static final int applovin_ic_mediation_admob=0x7F080112;

	public static final int applovin_ic_mediation_amazon_marketplace=0x7F080113;

	public static final int applovin_ic_mediation_applovin=0x7F080114;

	public static final int applovin_ic_mediation_bidmachine=0x7F080115;

	public static final int applovin_ic_mediation_chartboost=0x7F080116;

	public static final int applovin_ic_mediation_criteo=0x7F080117;

	public static final int applovin_ic_mediation_facebook=0x7F080118;

	public static final int applovin_ic_mediation_fyber=0x7F080119;

	public static final int applovin_ic_mediation_google_ad_manager=0x7F08011A;

	public static final int applovin_ic_mediation_hyprmx=0x7F08011B;

	public static final int applovin_ic_mediation_inmobi=0x7F08011C;

	public static final int applovin_ic_mediation_ironsource=0x7F08011D;

	public static final int applovin_ic_mediation_line=0x7F08011E;

	public static final int applovin_ic_mediation_maio=0x7F08011F;

	public static final int applovin_ic_mediation_mintegral=0x7F080120;

	public static final int applovin_ic_mediation_mobilefuse=0x7F080121;

	public static final int applovin_ic_mediation_mytarget=0x7F080122;

	public static final int applovin_ic_mediation_nend=0x7F080123;

	public static final int applovin_ic_mediation_ogury_presage=0x7F080124;

	public static final int applovin_ic_mediation_pangle=0x7F080125;

	public static final int applovin_ic_mediation_placeholder=0x7F080126;

	public static final int applovin_ic_mediation_smaato=0x7F080127;

	/**
	 * The value steps by two here: applovin_ic_mediation_smaato is 0x7F080127 and this entry is
	 * 0x7F080129. 0x7F080128 is not assigned to any name in this class, so a lookup by that number
	 * finds nothing here.
	 */
	public static final int applovin_ic_mediation_tiktok=0x7F080129;

	public static final int applovin_ic_mediation_unity=0x7F08012A;

	public static final int applovin_ic_mediation_verve=0x7F08012B;

	public static final int applovin_ic_mediation_vungle=0x7F08012C;

	public static final int applovin_ic_mediation_yandex=0x7F08012D;

	/**
	 * The mute_to_unmute and unmute_to_mute names at 0x7F08012E and 0x7F080134 are separate
	 * entries. The ordering puts the pause, play, privacy and replay names between them, so
	 * related pairs cannot be assumed to be adjacent in value.
	 */
	public static final int applovin_ic_mute_to_unmute=0x7F08012E;

	public static final int applovin_ic_pause_icon=0x7F08012F;

	public static final int applovin_ic_play_icon=0x7F080130;

	public static final int applovin_ic_privacy_icon=0x7F080131;

	public static final int applovin_ic_privacy_icon_layered_list=0x7F080132;

	public static final int applovin_ic_replay_icon=0x7F080133;

	public static final int applovin_ic_unmute_to_mute=0x7F080134;

	public static final int applovin_ic_warning=0x7F080135;

	public static final int applovin_ic_warning_outline=0x7F080136;

	public static final int applovin_ic_white_small=0x7F080137;

	public static final int applovin_ic_x_mark=0x7F080138;

	/**
	 * The _rounded_ entries close the group that began at 0x7F0800E9, ending at 0x7F08013B. The
	 * btn_ group that follows starts much higher.
	 */
	public static final int applovin_rounded_black_background=0x7F080139;

	public static final int applovin_rounded_button=0x7F08013A;

	public static final int applovin_rounded_text_view_border=0x7F08013B;

	/**
	 * The btn_ group starts at 0x7F080162, a jump of 0x27 past 0x7F08013B. Within it,
	 * btn_checkbox_ entries run from 0x7F080162 to 0x7F080165 and btn_radio_ entries from
	 * 0x7F08016E to 0x7F080171, with another jump between them.
	 */
	public static final int btn_checkbox_checked_mtrl=0x7F080162;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7F080163;

	public static final int btn_checkbox_unchecked_mtrl=0x7F080164;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7F080165;

	/**
	 * The off, off_to_on, on and on_to_off radio names are ordered by text, so the two still-state
	 * names alternate with the two transition names. Their values, 0x7F08016E to 0x7F080171,
	 * follow that same interleaved order.
	 */
	public static final int btn_radio_off_mtrl=0x7F08016E;

	public static final int btn_radio_off_to_on_mtrl_animation=0x7F08016F;

	public static final int btn_radio_on_mtrl=0x7F080170;

	public static final int btn_radio_on_to_off_mtrl_animation=0x7F080171;

	/**
	 * The common_ group begins at 0x7F08017F. Its icon and text variants follow the same dark,
	 * dark_focused, dark_normal, dark_normal_background pattern, each at the next value.
	 */
	public static final int common_full_open_on_phone=0x7F08017F;

	public static final int common_google_signin_btn_icon_dark=0x7F080180;

	public static final int common_google_signin_btn_icon_dark_focused=0x7F080181;

	public static final int common_google_signin_btn_icon_dark_normal=0x7F080182;

	public static final int common_google_signin_btn_icon_dark_normal_background=0x7F080183;

	/**
	 * The _disabled entry falls between the dark and light sets because 'di' sorts after 'da' and
	 * before 'l'. That places it at 0x7F080184, between dark_normal_background at 0x7F080183 and
	 * light at 0x7F080185.
	 */
	public static final int common_google_signin_btn_icon_disabled=0x7F080184;

	public static final int common_google_signin_btn_icon_light=0x7F080185;

	public static final int common_google_signin_btn_icon_light_focused=0x7F080186;

	public static final int common_google_signin_btn_icon_light_normal=0x7F080187;

	public static final int common_google_signin_btn_icon_light_normal_background=0x7F080188;

	public static final int common_google_signin_btn_text_dark=0x7F080189;

	public static final int common_google_signin_btn_text_dark_focused=0x7F08018A;

	public static final int common_google_signin_btn_text_dark_normal=0x7F08018B;

	public static final int common_google_signin_btn_text_dark_normal_background=0x7F08018C;

	public static final int common_google_signin_btn_text_disabled=0x7F08018D;

	public static final int common_google_signin_btn_text_light=0x7F08018E;

	public static final int common_google_signin_btn_text_light_focused=0x7F08018F;

	public static final int common_google_signin_btn_text_light_normal=0x7F080190;

	public static final int common_google_signin_btn_text_light_normal_background=0x7F080191;

	/**
	 * The next value, 0x7F0802D0, is far above common_'s last value of 0x7F080191. Whatever code
	 * stores or compares these ints must treat them as opaque labels, not as indexes into a dense
	 * table sized by the first and last values.
	 */
	public static final int googleg_disabled_color_18=0x7F0802D0;

	public static final int googleg_standard_color_18=0x7F0802D1;

	/**
	 * The ic_call_ entries run from 0x7F08031D to 0x7F080322. Each base name is followed directly
	 * by its _low variant, because appending "_low" keeps a name immediately after its base in the
	 * ordering.
	 */
	public static final int ic_call_answer=0x7F08031D;

	public static final int ic_call_answer_low=0x7F08031E;

	public static final int ic_call_answer_video=0x7F08031F;

	public static final int ic_call_answer_video_low=0x7F080320;

	public static final int ic_call_decline=0x7F080321;

	public static final int ic_call_decline_low=0x7F080322;

	/**
	 * The notification_ group starts at 0x7F0804FD. notify_panel_notification_icon_bg comes after
	 * all notification_ names, since after the shared "notif" the 'i' of "notification" sorts
	 * before the 'y' of "notify".
	 */
	public static final int notification_action_background=0x7F0804FD;

	public static final int notification_bg=0x7F0804FE;

	public static final int notification_bg_low=0x7F0804FF;

	public static final int notification_bg_low_normal=0x7F080500;

	public static final int notification_bg_low_pressed=0x7F080501;

	public static final int notification_bg_normal=0x7F080502;

	public static final int notification_bg_normal_pressed=0x7F080503;

	public static final int notification_icon_background=0x7F080504;

	public static final int notification_template_icon_bg=0x7F080505;

	public static final int notification_template_icon_low_bg=0x7F080506;

	public static final int notification_tile_bg=0x7F080507;

	public static final int notify_panel_notification_icon_bg=0x7F080508;

	/**
	 * tooltip_frame_dark and tooltip_frame_light take 0x7F080571 and 0x7F080572, between the
	 * notify_ entry at 0x7F080508 and the first tt_ entry at 0x7F0805D9. All three groups keep the
	 * shared 0x7F08 upper half.
	 */
	public static final int tooltip_frame_dark=0x7F080571;

	public static final int tooltip_frame_light=0x7F080572;

	/**
	 * The tt_ group is the largest block and runs to the end of the class. Every value stays below
	 * 0x80000000, so each is a positive int, and none of the values in the class is 0 or negative.
	 * A 0 or negative int held where one of these is expected therefore matches no name here.
	 */
	public static final int tt_ad_arrow_backward=0x7F0805D9;

	public static final int tt_ad_arrow_backward_wrapper=0x7F0805DA;

	public static final int tt_ad_arrow_forward=0x7F0805DB;

	public static final int tt_ad_arrow_forward_wrapper=0x7F0805DC;

	/**
	 * Digits inside names sort as text, not as numbers. The _300_250 entry (0x7F0805DD) precedes
	 * _320_50 (0x7F0805DE) because "30" sorts before "32", whatever the numbers after them.
	 */
	public static final int tt_ad_closed_background_300_250=0x7F0805DD;

	public static final int tt_ad_closed_background_320_50=0x7F0805DE;

	public static final int tt_ad_closed_logo_red=0x7F0805DF;

	public static final int tt_ad_cover_btn_begin_bg=0x7F0805E0;

	public static final int tt_ad_download_progress_bar_horizontal=0x7F0805E1;

	public static final int tt_ad_feedback=0x7F0805E2;

	public static final int tt_ad_landing_loading_three_left=0x7F0805E3;

	public static final int tt_ad_landing_loading_three_mid=0x7F0805E4;

	public static final int tt_ad_landing_loading_three_right=0x7F0805E5;

	public static final int tt_ad_link=0x7F0805E6;

	public static final int tt_ad_loading_rect=0x7F0805E7;

	public static final int tt_ad_loading_three_left=0x7F0805E8;

	public static final int tt_ad_loading_three_mid=0x7F0805E9;

	public static final int tt_ad_loading_three_right=0x7F0805EA;

	public static final int tt_ad_logo=0x7F0805EB;

	public static final int tt_ad_logo_new=0x7F0805EC;

	public static final int tt_ad_logo_reward_full=0x7F0805ED;

	public static final int tt_ad_refresh=0x7F0805EE;

	public static final int tt_ad_report_info_bg=0x7F0805EF;

	public static final int tt_ad_report_info_button_bg=0x7F0805F0;

	public static final int tt_ad_skip_btn_bg=0x7F0805F1;

	public static final int tt_ad_skip_btn_bg2=0x7F0805F2;

	public static final int tt_ad_threedots=0x7F0805F3;

	public static final int tt_ad_xmark=0x7F0805F4;

	public static final int tt_app_open_top_bg=0x7F0805F5;

	public static final int tt_back_video=0x7F0805F6;

	public static final int tt_backup_btn_1=0x7F0805F7;

	public static final int tt_backup_btn_2=0x7F0805F8;

	public static final int tt_blue_hand=0x7F0805F9;

	public static final int tt_browser_download_selector=0x7F0805FA;

	public static final int tt_browser_progress_style=0x7F0805FB;

	public static final int tt_button_back=0x7F0805FC;

	public static final int tt_button_blue_back=0x7F0805FD;

	public static final int tt_circle_solid_mian=0x7F0805FE;

	public static final int tt_close_btn=0x7F0805FF;

	public static final int tt_close_move_detail=0x7F080600;

	public static final int tt_close_move_details_normal=0x7F080601;

	public static final int tt_close_move_details_pressed=0x7F080602;

	public static final int tt_comment_tv=0x7F080603;

	public static final int tt_custom_dialog_bg=0x7F080604;

	public static final int tt_detail_video_btn_bg=0x7F080605;

	public static final int tt_dislike_bottom_seletor=0x7F080606;

	public static final int tt_dislike_cancle_bg_selector=0x7F080607;

	public static final int tt_dislike_dialog_bg=0x7F080608;

	public static final int tt_dislike_icon=0x7F080609;

	/**
	 * A trailing digit makes a separate, later name: tt_dislike_icon is 0x7F080609 and
	 * tt_dislike_icon2 is 0x7F08060A. Both must be named explicitly; one cannot be derived from
	 * the other.
	 */
	public static final int tt_dislike_icon2=0x7F08060A;

	public static final int tt_dislike_middle_seletor=0x7F08060B;

	public static final int tt_dislike_top_bg=0x7F08060C;

	public static final int tt_dislike_top_seletor=0x7F08060D;

	public static final int tt_download_corner_bg=0x7F08060E;

	public static final int tt_enlarge_video=0x7F08060F;

	public static final int tt_forward_video=0x7F080610;

	public static final int tt_full_reward_loading_progress_style=0x7F080611;

	public static final int tt_interact_circle=0x7F080612;

	public static final int tt_interact_four_transparent_round_rect=0x7F080613;

	public static final int tt_interact_oval=0x7F080614;

	public static final int tt_interact_round_rect=0x7F080615;

	public static final int tt_interact_round_rect_stroke=0x7F080616;

	public static final int tt_item_background_material=0x7F080617;

	public static final int tt_landingpage_loading_1_progress_style=0x7F080618;

	public static final int tt_landingpage_loading_text_rect=0x7F080619;

	/**
	 * Close prefixes split by single letters. tt_leftbackbutton_ (0x7F08061A) precedes
	 * tt_leftbackicon_ (0x7F08061B) because 'b' comes before 'i', and both precede
	 * tt_lefterbackicon_ (0x7F08061D) because 'b' comes before 'e'.
	 */
	public static final int tt_leftbackbutton_titlebar_photo_preview=0x7F08061A;

	public static final int tt_leftbackicon_selector=0x7F08061B;

	public static final int tt_leftbackicon_selector_for_dark=0x7F08061C;

	public static final int tt_lefterbackicon_titlebar=0x7F08061D;

	public static final int tt_lefterbackicon_titlebar_for_dark=0x7F08061E;

	public static final int tt_lefterbackicon_titlebar_press=0x7F08061F;

	public static final int tt_lefterbackicon_titlebar_press_for_dark=0x7F080620;

	public static final int tt_lefterbackicon_titlebar_press_wrapper=0x7F080621;

	public static final int tt_mute=0x7F080622;

	public static final int tt_mute_btn_bg=0x7F080623;

	public static final int tt_mute_wrapper=0x7F080624;

	public static final int tt_new_pause_video=0x7F080625;

	public static final int tt_new_pause_video_press=0x7F080626;

	public static final int tt_new_play_video=0x7F080627;

	public static final int tt_normalscreen_loading=0x7F080628;

	public static final int tt_pangle_ad_close_btn_bg=0x7F080629;

	public static final int tt_pangle_ad_close_drawable=0x7F08062A;

	public static final int tt_pangle_ad_mute_btn_bg=0x7F08062B;

	public static final int tt_pangle_banner_btn_bg=0x7F08062C;

	public static final int tt_pangle_btn_bg=0x7F08062D;

	public static final int tt_pangle_close_icon=0x7F08062E;

	public static final int tt_pangle_logo_white=0x7F08062F;

	public static final int tt_pangle_star_empty_bg=0x7F080630;

	public static final int tt_pangle_star_full_bg=0x7F080631;

	/**
	 * tt_play_movebar_textpage (0x7F080632) comes before tt_playable_btn_bk (0x7F080633) because
	 * '_' sorts before 'a'. This shows again that an underscore in a name ends the prefix ahead of
	 * any letter.
	 */
	public static final int tt_play_movebar_textpage=0x7F080632;

	public static final int tt_playable_btn_bk=0x7F080633;

	public static final int tt_playable_progress_style=0x7F080634;

	public static final int tt_privacy_back_icon=0x7F080635;

	public static final int tt_privacy_bg=0x7F080636;

	public static final int tt_privacy_btn_bg=0x7F080637;

	public static final int tt_privacy_progress_style=0x7F080638;

	public static final int tt_privacy_webview_bg=0x7F080639;

	public static final int tt_refreshing_video_textpage=0x7F08063A;

	public static final int tt_refreshing_video_textpage_normal=0x7F08063B;

	public static final int tt_refreshing_video_textpage_pressed=0x7F08063C;

	public static final int tt_reward_countdown_bg=0x7F08063D;

	public static final int tt_reward_dislike_icon=0x7F08063E;

	public static final int tt_reward_full_feedback=0x7F08063F;

	public static final int tt_reward_full_mute=0x7F080640;

	public static final int tt_reward_full_new_bar_bg=0x7F080641;

	public static final int tt_reward_full_new_bar_btn_bg=0x7F080642;

	public static final int tt_reward_full_unmute=0x7F080643;

	public static final int tt_reward_full_video_backup_btn_bg=0x7F080644;

	public static final int tt_reward_video_download_btn_bg=0x7F080645;

	public static final int tt_seek_progress=0x7F080646;

	public static final int tt_seek_thumb=0x7F080647;

	public static final int tt_seek_thumb_fullscreen=0x7F080648;

	public static final int tt_seek_thumb_fullscreen_press=0x7F080649;

	public static final int tt_seek_thumb_fullscreen_selector=0x7F08064A;

	public static final int tt_seek_thumb_normal=0x7F08064B;

	public static final int tt_seek_thumb_press=0x7F08064C;

	public static final int tt_shadow_btn_back=0x7F08064D;

	public static final int tt_shadow_btn_back_withoutnight=0x7F08064E;

	public static final int tt_shadow_fullscreen_top=0x7F08064F;

	public static final int tt_shadow_lefterback_titlebar=0x7F080650;

	public static final int tt_shadow_lefterback_titlebar_press=0x7F080651;

	public static final int tt_shadow_lefterback_titlebar_press_withoutnight=0x7F080652;

	public static final int tt_shadow_lefterback_titlebar_withoutnight=0x7F080653;

	public static final int tt_shrink_fullscreen=0x7F080654;

	public static final int tt_shrink_video=0x7F080655;

	public static final int tt_skip_btn=0x7F080656;

	public static final int tt_skip_btn_wrapper=0x7F080657;

	/**
	 * The tt_slide_up_ suffixes are not zero-padded, so they sort as text. _1 is 0x7F080658, then
	 * _10 through _15 take 0x7F080659 to 0x7F08065E, and only then does _2 appear at 0x7F08065F. A
	 * loop building names from 1 to 15 would not meet the values in rising order.
	 */
	public static final int tt_slide_up_1=0x7F080658;

	public static final int tt_slide_up_10=0x7F080659;

	public static final int tt_slide_up_11=0x7F08065A;

	public static final int tt_slide_up_12=0x7F08065B;

	public static final int tt_slide_up_13=0x7F08065C;

	public static final int tt_slide_up_14=0x7F08065D;

	public static final int tt_slide_up_15=0x7F08065E;

	/**
	 * This _2 entry shows the text ordering: its value, 0x7F08065F, is one above tt_slide_up_15 at
	 * 0x7F08065E, not one above tt_slide_up_1. The later single-digit suffixes then rise by one up
	 * to _9 at 0x7F080666.
	 */
	public static final int tt_slide_up_2=0x7F08065F;

	public static final int tt_slide_up_3=0x7F080660;

	public static final int tt_slide_up_4=0x7F080661;

	public static final int tt_slide_up_5=0x7F080662;

	public static final int tt_slide_up_6=0x7F080663;

	public static final int tt_slide_up_7=0x7F080664;

	public static final int tt_slide_up_8=0x7F080665;

	public static final int tt_slide_up_9=0x7F080666;

	public static final int tt_splash_brush_bg=0x7F080667;

	public static final int tt_splash_hand=0x7F080668;

	public static final int tt_splash_hand2=0x7F080669;

	public static final int tt_splash_hand3=0x7F08066A;

	public static final int tt_splash_mute=0x7F08066B;

	public static final int tt_splash_rock=0x7F08066C;

	public static final int tt_splash_shake_hand=0x7F08066D;

	public static final int tt_splash_slide_right_bg=0x7F08066E;

	public static final int tt_splash_slide_right_circle=0x7F08066F;

	/**
	 * tt_splash_slide_up_10, at 0x7F080670, lies in the tt_splash_ run and is a separate value
	 * from tt_slide_up_10 at 0x7F080659. The two similar names must not be confused when referring
	 * to either one.
	 */
	public static final int tt_splash_slide_up_10=0x7F080670;

	public static final int tt_splash_slide_up_arrow=0x7F080671;

	public static final int tt_splash_slide_up_bg=0x7F080672;

	public static final int tt_splash_slide_up_circle=0x7F080673;

	public static final int tt_splash_slide_up_finger=0x7F080674;

	public static final int tt_splash_twist=0x7F080675;

	public static final int tt_splash_unlock_btn_bg=0x7F080676;

	public static final int tt_splash_unlock_icon_empty=0x7F080677;

	public static final int tt_splash_unlock_image_arrow=0x7F080678;

	public static final int tt_splash_unlock_image_arrow_wrapper=0x7F080679;

	public static final int tt_splash_unlock_image_go=0x7F08067A;

	public static final int tt_splash_unmute=0x7F08067B;

	public static final int tt_star=0x7F08067C;

	public static final int tt_star_thick=0x7F08067D;

	public static final int tt_stop_movebar_textpage=0x7F08067E;

	public static final int tt_suggestion_logo=0x7F08067F;

	public static final int tt_titlebar_close=0x7F080680;

	public static final int tt_titlebar_close_drawable=0x7F080681;

	public static final int tt_titlebar_close_for_dark=0x7F080682;

	public static final int tt_titlebar_close_press=0x7F080683;

	public static final int tt_titlebar_close_press_for_dark=0x7F080684;

	public static final int tt_titlebar_close_seletor=0x7F080685;

	public static final int tt_titlebar_close_seletor_for_dark=0x7F080686;

	public static final int tt_unmute=0x7F080687;

	public static final int tt_unmute_wrapper=0x7F080688;

	/**
	 * tt_up_slide (0x7F080689) sorts after tt_unmute_wrapper and before tt_user because after
	 * "tt_u" the letters n, p and s fall in that order. Names that reuse the same words in a
	 * different order land in different places.
	 */
	public static final int tt_up_slide=0x7F080689;

	public static final int tt_user=0x7F08068A;

	public static final int tt_user_info=0x7F08068B;

	public static final int tt_video_black_desc_gradient=0x7F08068C;

	public static final int tt_video_close=0x7F08068D;

	public static final int tt_video_close_drawable=0x7F08068E;

	public static final int tt_video_loading_progress_bar=0x7F08068F;

	public static final int tt_video_progress=0x7F080690;

	public static final int tt_video_progress_drawable=0x7F080691;

	public static final int tt_white_lefterbackicon_titlebar=0x7F080692;

	public static final int tt_white_lefterbackicon_titlebar_press=0x7F080693;

	public static final int tt_white_righterbackicon_titlebar=0x7F080694;

	public static final int tt_white_slide_up=0x7F080695;

	public static final int tt_wriggle_union=0x7F080696;

	/**
	 * tt_wriggle_union_white is the last name in order and has the highest value, 0x7F080697. A
	 * new name that sorts after it would take a value above this one, keeping the rule that values
	 * rise with the names.
	 */
	public static final int tt_wriggle_union_white=0x7F080697;
}
