/*
 * Maps each color resource name to the int ID that the Android resource table assigns it, so
 * callers pass a named field such as R$color.white to Resources or Context lookups instead of a
 * raw number. Each value has 0x7f in its top byte, the app's own package, and 0x06 in the next
 * byte, the type slot these entries share. The low 16 bits are an entry index that climbs by one
 * per field from 0x0000 to 0x0483, giving 1156 IDs. The class has no state and no methods beyond a
 * private constructor, so nothing depends on call order.
 */
package com.zentavex.pdfdocscanner;

/**
 * Declared final with only a private constructor, the class serves purely as a namespace. Nothing
 * can extend it or create an instance, and each member is read statically as R$color.name. The
 * fields are set when the class initializes and never change afterwards, so readers on any thread
 * see the same numbers.
 */
public final class R$color {
  /**
   * Entry 0 of the table: 0x7f060000 splits into package byte 0x7f, type byte 0x06 and entry
   * 0x0000. In decimal it is 2130706432 (0x7f000000) plus 393216 (6 × 65536), which is 2131099648.
   * The top byte is below 0x80, so the sign bit is clear and each ID in the class is a positive
   * int. None equals 0, the value Android reserves to mean no resource, so a zero from a lookup
   * never collides with an entry here.
   */
  public static final int PRINERELBackground = 0x7f060000;

  public static final int PRINERELBlack = 0x7f060001;

  /**
   * As a static final int set from a literal, this is a compile-time constant. javac copies
   * 0x7f060002 straight into each class that reads PRINERELBodyColor, which also lets the field
   * serve as a case label in a switch. A class compiled against one number keeps that number even
   * if this table is later produced with a different one, so code that reads these fields has to
   * be recompiled together with the table.
   */
  public static final int PRINERELBodyColor = 0x7f060002;

  public static final int PRINERELButtonColor = 0x7f060003;

  public static final int PRINERELCloseTimerColor = 0x7f060004;

  public static final int PRINERELNativeAdSponsoredColor = 0x7f060005;

  /**
   * Suffixes repeat between the PRINEREL and AMR names, but not at one fixed distance. Background
   * is 0x00 here and 0x0e under AMR, 14 apart. NativeAdTitleColor is 0x06 here against 0x11 under
   * AMR, only 11 apart. Each name owns its slot on its own, so mapping one set onto the other has
   * to go name by name, never by adding an offset.
   */
  public static final int PRINERELNativeAdTitleColor = 0x7f060006;

  public static final int PRINERELNativeBackground = 0x7f060007;

  public static final int PRINERELNativeButtonColor2 = 0x7f060008;

  public static final int PRINERELSponsoredColor = 0x7f060009;

  /**
   * Reading an ID back into its parts: 0x7f06000a & 0xffff gives 0x000a, entry 10, and (0x7f06000a
   * >>> 16) & 0xff gives 0x06, the type byte. Each constant in this class carries 0x06 in that
   * position, so code that needs to recognise these IDs by value can test that middle byte.
   */
  public static final int PRINERELTitleColor = 0x7f06000a;

  public static final int PRINERELTransparent = 0x7f06000b;

  public static final int PRINERELTransparentBolder = 0x7f06000c;

  /**
   * PRINERELWhite, at entry 0x0d (13), closes the run of 14 PRINEREL names that began at entry 0,
   * and the next slot, 0x0e, opens the AMR names. A number here is the name's position in the
   * table, not a property of the color it names, which is why callers should keep the symbolic
   * field rather than copy the number.
   */
  public static final int PRINERELWhite = 0x7f06000d;

  /**
   * The AMR names take entries 0x0e (14) through 0x1a (26), thirteen IDs in all. The four AMRTK
   * names among them sit at 0x14 to 0x17, directly after AMRNativeButtonColor at 0x13, and
   * AMRTestSuiteTextColor follows them at 0x18.
   */
  public static final int AMRBackground = 0x7f06000e;

  public static final int AMRNativeAdBodyColor = 0x7f06000f;

  public static final int AMRNativeAdSponsoredColor = 0x7f060010;

  public static final int AMRNativeAdTitleColor = 0x7f060011;

  public static final int AMRNativeBackground = 0x7f060012;

  public static final int AMRNativeButtonColor = 0x7f060013;

  public static final int AMRTKNativeAdBodyColor = 0x7f060014;

  public static final int AMRTKNativeButtonColor = 0x7f060015;

  public static final int AMRTKTextColor = 0x7f060016;

  public static final int AMRTKTransparentWhite = 0x7f060017;

  public static final int AMRTestSuiteTextColor = 0x7f060018;

  public static final int AMRTransparent = 0x7f060019;

  public static final int AMRWhite = 0x7f06001a;

  /**
   * Capitalised names come first. The 27 entries from PRINERELBackground through AMRWhite take
   * indices 0x00 to 0x1a, and the lower-case run starts here at 0x1b (27), since every capital
   * letter sorts below every small one.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f06001b;

  /**
   * The abc_ names span entries 0x1b to 0x33, which is 51 − 27 + 1 = 25 IDs. Several come as
   * _dark/_light pairs in adjacent slots, such as 0x1b and 0x1c here. Each member of a pair is its
   * own entry, so moving between dark and light means naming the other field, even where the two
   * IDs happen to be one apart.
   */
  public static final int abc_background_cache_hint_selector_material_light = 0x7f06001c;

  public static final int abc_btn_colored_borderless_text_material = 0x7f06001d;

  public static final int abc_btn_colored_text_material = 0x7f06001e;

  public static final int abc_color_highlight_material = 0x7f06001f;

  public static final int abc_decor_view_status_guard = 0x7f060020;

  public static final int abc_decor_view_status_guard_light = 0x7f060021;

  public static final int abc_hint_foreground_material_dark = 0x7f060022;

  public static final int abc_hint_foreground_material_light = 0x7f060023;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f060024;

  public static final int abc_primary_text_disable_only_material_light = 0x7f060025;

  public static final int abc_primary_text_material_dark = 0x7f060026;

  public static final int abc_primary_text_material_light = 0x7f060027;

  /**
   * abc_search_url_text at 0x28 is followed by three names that extend it, _normal, _pressed and
   * _selected, at 0x29 to 0x2b; in text order a prefix comes first, which matches the order seen
   * here. The ID alone does not say whether the entry is a single color or a state list.
   * Resources.getColor on a state list returns its default color, while getColorStateList returns
   * the whole set of states.
   */
  public static final int abc_search_url_text = 0x7f060028;

  public static final int abc_search_url_text_normal = 0x7f060029;

  public static final int abc_search_url_text_pressed = 0x7f06002a;

  public static final int abc_search_url_text_selected = 0x7f06002b;

  public static final int abc_secondary_text_material_dark = 0x7f06002c;

  public static final int abc_secondary_text_material_light = 0x7f06002d;

  public static final int abc_tint_btn_checkable = 0x7f06002e;

  public static final int abc_tint_default = 0x7f06002f;

  public static final int abc_tint_edittext = 0x7f060030;

  public static final int abc_tint_seek_thumb = 0x7f060031;

  public static final int abc_tint_spinner = 0x7f060032;

  public static final int abc_tint_switch_track = 0x7f060033;

  /**
   * accent_material_dark and accent_material_light take 0x34 and 0x35. In text order 'd' comes
   * before 'l', so where a dark/light pair sits in adjacent slots the light member has the higher
   * ID, 0x35 here.
   */
  public static final int accent_material_dark = 0x7f060034;

  public static final int accent_material_light = 0x7f060035;

  public static final int ad_attribution_bg_color = 0x7f060036;

  /**
   * The al_exo_ names fill 0x37 to 0x3e, eight IDs, and their suffixes match the eight exo_ names
   * at 0x10d to 0x114 one for one. The two runs are 0x10d − 0x37 = 0xd6 = 214 entries apart. Each
   * name is its own entry, so code must pick the set it means; the numbers from one set do not
   * stand in for the other.
   */
  public static final int al_exo_black_opacity_60 = 0x7f060037;

  public static final int al_exo_black_opacity_70 = 0x7f060038;

  public static final int al_exo_bottom_bar_background = 0x7f060039;

  public static final int al_exo_edit_mode_background_color = 0x7f06003a;

  public static final int al_exo_error_message_background_color = 0x7f06003b;

  public static final int al_exo_styled_error_message_background = 0x7f06003c;

  public static final int al_exo_white = 0x7f06003d;

  public static final int al_exo_white_opacity_70 = 0x7f06003e;

  public static final int androidx_core_ripple_material_light = 0x7f06003f;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f060040;

  /**
   * Entries 0x41 to 0x5a, 26 IDs, share the applovin_sdk_ prefix. The part after the prefix is in
   * camel case, and both Java identifiers and Android resource names are case sensitive, so a
   * reference has to match the field name exactly, capitals included, or it will not compile.
   */
  public static final int applovin_sdk_adBadgeTextColor = 0x7f060041;

  public static final int applovin_sdk_adControlbutton_brightBlueColor = 0x7f060042;

  public static final int applovin_sdk_brand_color = 0x7f060043;

  public static final int applovin_sdk_brand_color_dark = 0x7f060044;

  public static final int applovin_sdk_checkmarkColor = 0x7f060045;

  public static final int applovin_sdk_consentFlowGdprAccentActiveColor = 0x7f060046;

  public static final int applovin_sdk_consentFlowGdprAccentColor = 0x7f060047;

  public static final int applovin_sdk_consentFlowGdprAccentDisabledColor = 0x7f060048;

  public static final int applovin_sdk_consentFlowGdprBackground = 0x7f060049;

  public static final int applovin_sdk_consentFlowGdprSwitchThumb = 0x7f06004a;

  public static final int applovin_sdk_consentFlowGdprSwitchTrackDisabled = 0x7f06004b;

  public static final int applovin_sdk_consentFlowGdprTextColor = 0x7f06004c;

  public static final int applovin_sdk_ctaButtonColor = 0x7f06004d;

  public static final int applovin_sdk_ctaButtonPressedColor = 0x7f06004e;

  public static final int applovin_sdk_disclosureButtonColor = 0x7f06004f;

  public static final int applovin_sdk_greenColor = 0x7f060050;

  public static final int applovin_sdk_highlightListItemColor = 0x7f060051;

  public static final int applovin_sdk_highlightTextColor = 0x7f060052;

  public static final int applovin_sdk_listViewBackground = 0x7f060053;

  public static final int applovin_sdk_listViewSectionTextColor = 0x7f060054;

  public static final int applovin_sdk_starColor = 0x7f060055;

  public static final int applovin_sdk_textColorPrimary = 0x7f060056;

  public static final int applovin_sdk_textColorPrimaryDark = 0x7f060057;

  public static final int applovin_sdk_textColorSecondaryDark = 0x7f060058;

  public static final int applovin_sdk_warningColor = 0x7f060059;

  public static final int applovin_sdk_xmarkColor = 0x7f06005a;

  /**
   * Four entries from 0x5b to 0x5e form two dark/light pairs. The floating pair comes first
   * because, at the first character where the names differ, 'f' of background_floating sorts
   * before 'm' of background_material.
   */
  public static final int background_floating_material_dark = 0x7f06005b;

  public static final int background_floating_material_light = 0x7f06005c;

  public static final int background_material_dark = 0x7f06005d;

  public static final int background_material_light = 0x7f06005e;

  /**
   * bg, at entry 0x5f (95), is the shortest name in the table and comes just before
   * bg_btn_selection_end and bg_btn_selection_start at 0x60 and 0x61. _end precedes _start only
   * because 'e' sorts before 's', so the order of these slots carries no start-to-end meaning.
   */
  public static final int bg = 0x7f06005f;

  public static final int bg_btn_selection_end = 0x7f060060;

  public static final int bg_btn_selection_start = 0x7f060061;

  /**
   * black sits at entry 0x62 (98). colorBLack at 0x81, customBlack at 0xba, mbridge_black at 0x369
   * and tt_black at 0x425 are separate entries with separate IDs. An ID picks a table slot, not a
   * color value, so two different IDs may resolve to the same color, and equal colors never make
   * their IDs equal.
   */
  public static final int black = 0x7f060062;

  public static final int blue = 0x7f060063;

  public static final int blue_color_picker = 0x7f060064;

  public static final int blue_light = 0x7f060065;

  public static final int bottom_background_color = 0x7f060066;

  public static final int bright_foreground_disabled_material_dark = 0x7f060067;

  public static final int bright_foreground_disabled_material_light = 0x7f060068;

  public static final int bright_foreground_inverse_material_dark = 0x7f060069;

  public static final int bright_foreground_inverse_material_light = 0x7f06006a;

  public static final int bright_foreground_material_dark = 0x7f06006b;

  public static final int bright_foreground_material_light = 0x7f06006c;

  public static final int brown_color_picker = 0x7f06006d;

  public static final int browser_actions_bg_grey = 0x7f06006e;

  public static final int browser_actions_divider_color = 0x7f06006f;

  public static final int browser_actions_text_color = 0x7f060070;

  public static final int browser_actions_title_color = 0x7f060071;

  public static final int button_material_dark = 0x7f060072;

  public static final int button_material_light = 0x7f060073;

  /**
   * Three zaltetor_ names take 0x74 to 0x76 and three byleab_ names take 0x77 to 0x79. Within the
   * byleab_ group the order follows the text after the prefix: border_color, then
   * border_solid_color, then placeholder_solid_color, since 'c' sorts before 's' and 'b' before
   * 'p'.
   */
  public static final int zaltetor_default_button_color = 0x7f060074;

  public static final int zaltetor_exit_color = 0x7f060075;

  public static final int zaltetor_tutorial_main_color = 0x7f060076;

  public static final int byleab_border_color = 0x7f060077;

  public static final int byleab_border_solid_color = 0x7f060078;

  public static final int byleab_placeholder_solid_color = 0x7f060079;

  /**
   * call_notification_answer_color (0x7a) and call_notification_decline_color (0x7b) are adjacent
   * only because 'a' sorts before 'd'. The cardview_ entries that follow begin at 0x7c.
   */
  public static final int call_notification_answer_color = 0x7f06007a;

  public static final int call_notification_decline_color = 0x7f06007b;

  /**
   * cardview_ takes entries 0x7c to 0x7f. shadow_end_color (0x7e) comes before shadow_start_color
   * (0x7f) for the same letter-order reason as bg_btn_selection_end, so nothing in the IDs tells
   * which end a color is meant for.
   */
  public static final int cardview_dark_background = 0x7f06007c;

  public static final int cardview_light_background = 0x7f06007d;

  public static final int cardview_shadow_end_color = 0x7f06007e;

  public static final int cardview_shadow_start_color = 0x7f06007f;

  /**
   * colorAccent starts the color-prefixed names at entry 0x80 (128). The camel-case run from
   * colorAccent to colorWhite fills 0x80 to 0x93, twenty IDs, before color_Red at 0x94. In ASCII
   * 'W' (0x57) is below '_' (0x5f), so colorWhite sorts ahead of color_Red.
   */
  public static final int colorAccent = 0x7f060080;

  /**
   * colorBLack (0x81) and colorBlackAlt (0x83) differ in letter case as well as suffix. Each
   * spelling reaches only its own entry, and a wrong capital gives a compile error rather than a
   * silent match to a nearby name.
   */
  public static final int colorBLack = 0x7f060081;

  public static final int colorBackground_black = 0x7f060082;

  public static final int colorBlackAlt = 0x7f060083;

  public static final int colorBlackAltLight = 0x7f060084;

  public static final int colorBluishGrey = 0x7f060085;

  public static final int colorControlNormal = 0x7f060086;

  public static final int colorDarkGrey = 0x7f060087;

  /**
   * colorGray at 0x88 and colorGrey at 0x89 are two separate entries, one slot apart. Either
   * spelling compiles and each reads its own value, so the spelling chosen in code decides which
   * color is used.
   */
  public static final int colorGray = 0x7f060088;

  public static final int colorGrey = 0x7f060089;

  public static final int colorLanguageTxt = 0x7f06008a;

  public static final int colorLightGrey = 0x7f06008b;

  public static final int colorOffWhite = 0x7f06008c;

  public static final int colorPrimary = 0x7f06008d;

  public static final int colorPrimaryDark = 0x7f06008e;

  public static final int colorProgressBg1 = 0x7f06008f;

  public static final int colorProgressStatus = 0x7f060090;

  public static final int colorSkyBlue = 0x7f060091;

  public static final int colorSplashNav = 0x7f060092;

  public static final int colorWhite = 0x7f060093;

  public static final int color_Red = 0x7f060094;

  /**
   * The color_cardBg_ names come as _lower/_upper pairs for eight document kinds and fill 0x95 to
   * 0xa4, sixteen IDs. For the kind at position k in the order all, html, pdf, ppt, sheet, txt,
   * word, xml, the lower entry is 0x95 + 2k and the upper is one higher. For xml, k = 7 gives 0x95
   * + 14 = 0xa3 and 0xa4. The arithmetic holds only while no name lands inside this run, so code
   * still reads the fields by name.
   */
  public static final int color_cardBg_allDoc_lower = 0x7f060095;

  public static final int color_cardBg_allDoc_upper = 0x7f060096;

  public static final int color_cardBg_htmlDoc_lower = 0x7f060097;

  public static final int color_cardBg_htmlDoc_upper = 0x7f060098;

  public static final int color_cardBg_pdfDoc_lower = 0x7f060099;

  public static final int color_cardBg_pdfDoc_upper = 0x7f06009a;

  public static final int color_cardBg_pptDoc_lower = 0x7f06009b;

  public static final int color_cardBg_pptDoc_upper = 0x7f06009c;

  public static final int color_cardBg_sheetDoc_lower = 0x7f06009d;

  public static final int color_cardBg_sheetDoc_upper = 0x7f06009e;

  public static final int color_cardBg_txtDoc_lower = 0x7f06009f;

  public static final int color_cardBg_txtDoc_upper = 0x7f0600a0;

  public static final int color_cardBg_wordDoc_lower = 0x7f0600a1;

  public static final int color_cardBg_wordDoc_upper = 0x7f0600a2;

  public static final int color_cardBg_xmlDoc_lower = 0x7f0600a3;

  public static final int color_cardBg_xmlDoc_upper = 0x7f0600a4;

  public static final int color_excel_pdf = 0x7f0600a5;

  public static final int color_image_pdf = 0x7f0600a6;

  public static final int color_qr_pdf = 0x7f0600a7;

  public static final int color_text_pdf = 0x7f0600a8;

  /**
   * The common_google_signin_btn_ names fill 0xa9 to 0xb3, eleven IDs. A text_dark base at 0xa9
   * has four state-suffixed names (default, disabled, focused, pressed) at 0xaa to 0xad. The same
   * five-name pattern for text_light sits at 0xae to 0xb2, and btn_tint takes 0xb3. Each light
   * name is five above its dark counterpart: text_dark_pressed 0xad + 5 = 0xb2,
   * text_light_pressed.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f0600a9;

  public static final int common_google_signin_btn_text_dark_default = 0x7f0600aa;

  public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600ab;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0600ac;

  public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600ad;

  public static final int common_google_signin_btn_text_light = 0x7f0600ae;

  public static final int common_google_signin_btn_text_light_default = 0x7f0600af;

  public static final int common_google_signin_btn_text_light_disabled = 0x7f0600b0;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0600b1;

  public static final int common_google_signin_btn_text_light_pressed = 0x7f0600b2;

  public static final int common_google_signin_btn_tint = 0x7f0600b3;

  public static final int converter_app_black = 0x7f0600b4;

  public static final int converter_app_black_30 = 0x7f0600b5;

  public static final int converter_app_purple = 0x7f0600b6;

  public static final int converter_black_30 = 0x7f0600b7;

  public static final int converter_dark_gray = 0x7f0600b8;

  public static final int converter_split_black = 0x7f0600b9;

  public static final int customBlack = 0x7f0600ba;

  public static final int dark_purple = 0x7f0600bb;

  public static final int design_bottom_navigation_shadow_color = 0x7f0600bc;

  public static final int design_box_stroke_color = 0x7f0600bd;

  /**
   * design_dark_default_color_ covers 13 names at 0xbe to 0xca, and design_default_color_ repeats
   * the same 13 suffixes in the same order at 0xcb to 0xd7. A dark entry therefore maps to its
   * plain entry by adding 13: _primary goes from 0xc5 (197) to 0xd2 (210). The two blocks are
   * adjacent because design_dark sorts just before design_default ('a' before 'e').
   */
  public static final int design_dark_default_color_background = 0x7f0600be;

  public static final int design_dark_default_color_error = 0x7f0600bf;

  public static final int design_dark_default_color_on_background = 0x7f0600c0;

  public static final int design_dark_default_color_on_error = 0x7f0600c1;

  public static final int design_dark_default_color_on_primary = 0x7f0600c2;

  public static final int design_dark_default_color_on_secondary = 0x7f0600c3;

  public static final int design_dark_default_color_on_surface = 0x7f0600c4;

  public static final int design_dark_default_color_primary = 0x7f0600c5;

  public static final int design_dark_default_color_primary_dark = 0x7f0600c6;

  public static final int design_dark_default_color_primary_variant = 0x7f0600c7;

  public static final int design_dark_default_color_secondary = 0x7f0600c8;

  public static final int design_dark_default_color_secondary_variant = 0x7f0600c9;

  public static final int design_dark_default_color_surface = 0x7f0600ca;

  public static final int design_default_color_background = 0x7f0600cb;

  public static final int design_default_color_error = 0x7f0600cc;

  public static final int design_default_color_on_background = 0x7f0600cd;

  public static final int design_default_color_on_error = 0x7f0600ce;

  public static final int design_default_color_on_primary = 0x7f0600cf;

  public static final int design_default_color_on_secondary = 0x7f0600d0;

  public static final int design_default_color_on_surface = 0x7f0600d1;

  public static final int design_default_color_primary = 0x7f0600d2;

  public static final int design_default_color_primary_dark = 0x7f0600d3;

  public static final int design_default_color_primary_variant = 0x7f0600d4;

  public static final int design_default_color_secondary = 0x7f0600d5;

  public static final int design_default_color_secondary_variant = 0x7f0600d6;

  public static final int design_default_color_surface = 0x7f0600d7;

  public static final int design_error = 0x7f0600d8;

  /**
   * Seven design_fab_ names fill 0xd9 to 0xdf. First come three shadow names in letter order end,
   * mid, start. Then come four stroke names, with end before top and, within each, inner before
   * outer.
   */
  public static final int design_fab_shadow_end_color = 0x7f0600d9;

  public static final int design_fab_shadow_mid_color = 0x7f0600da;

  public static final int design_fab_shadow_start_color = 0x7f0600db;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600dc;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600dd;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600de;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600df;

  public static final int design_icon_tint = 0x7f0600e0;

  public static final int design_snackbar_background_color = 0x7f0600e1;

  public static final int dim_foreground_disabled_material_dark = 0x7f0600e2;

  public static final int dim_foreground_disabled_material_light = 0x7f0600e3;

  public static final int dim_foreground_material_dark = 0x7f0600e4;

  public static final int dim_foreground_material_light = 0x7f0600e5;

  public static final int doc_app_blue = 0x7f0600e6;

  public static final int doc_color_picker_border_color = 0x7f0600e7;

  public static final int doc_sign_bottom_menu_text_color = 0x7f0600e8;

  public static final int dot_inactive = 0x7f0600e9;

  public static final int dot_light_screen1 = 0x7f0600ea;

  /**
   * The dracula_ prefix has 23 names at 0xeb to 0x101. The zhihu_ names at 0x462 to 0x479 repeat
   * them and add zhihu_check_original_radio_disable, giving 24. Up to zhihu_capture, the zhihu
   * entry is the dracula entry plus 0x377 (887): dracula_capture 0xf7 becomes 0x46e. After the
   * extra name the gap grows to 888: dracula_item_checkCircle_backgroundColor 0xf8 becomes 0x470.
   * No single offset converts between the two sets.
   */
  public static final int dracula_album_dropdown_count_text = 0x7f0600eb;

  public static final int dracula_album_dropdown_thumbnail_placeholder = 0x7f0600ec;

  public static final int dracula_album_dropdown_title_text = 0x7f0600ed;

  public static final int dracula_album_empty_view = 0x7f0600ee;

  public static final int dracula_album_popup_bg = 0x7f0600ef;

  public static final int dracula_bottom_toolbar_apply = 0x7f0600f0;

  public static final int dracula_bottom_toolbar_apply_text = 0x7f0600f1;

  public static final int dracula_bottom_toolbar_apply_text_disable = 0x7f0600f2;

  public static final int dracula_bottom_toolbar_bg = 0x7f0600f3;

  public static final int dracula_bottom_toolbar_preview = 0x7f0600f4;

  public static final int dracula_bottom_toolbar_preview_text = 0x7f0600f5;

  public static final int dracula_bottom_toolbar_preview_text_disable = 0x7f0600f6;

  public static final int dracula_capture = 0x7f0600f7;

  public static final int dracula_item_checkCircle_backgroundColor = 0x7f0600f8;

  public static final int dracula_item_checkCircle_borderColor = 0x7f0600f9;

  public static final int dracula_item_placeholder = 0x7f0600fa;

  public static final int dracula_page_bg = 0x7f0600fb;

  public static final int dracula_preview_bottom_toolbar_apply = 0x7f0600fc;

  public static final int dracula_preview_bottom_toolbar_apply_text = 0x7f0600fd;

  public static final int dracula_preview_bottom_toolbar_apply_text_disable = 0x7f0600fe;

  public static final int dracula_preview_bottom_toolbar_back_text = 0x7f0600ff;

  public static final int dracula_primary = 0x7f060100;

  public static final int dracula_primary_dark = 0x7f060101;

  public static final int error_color_material_dark = 0x7f060102;

  public static final int error_color_material_light = 0x7f060103;

  /**
   * Four es_ names take 0x104 to 0x107 and five exit_ names follow at 0x108 to 0x10c. es_ comes
   * first because the '_' after "es" (0x5f) sorts below the 'x' of "exit" (0x78).
   */
  public static final int es_card_selected = 0x7f060104;

  public static final int es_main_color = 0x7f060105;

  public static final int es_secondary_color = 0x7f060106;

  public static final int es_whatsapp_color = 0x7f060107;

  public static final int exit_button_color = 0x7f060108;

  public static final int exit_dark_color = 0x7f060109;

  public static final int exit_desc_color = 0x7f06010a;

  public static final int exit_main_color = 0x7f06010b;

  public static final int exit_title_color = 0x7f06010c;

  /**
   * These are the counterparts of the al_exo_ names: the same eight suffixes in the same order at
   * 0x10d to 0x114. al_exo_white at 0x3d therefore pairs with exo_white at 0x3d + 0xd6 = 0x113.
   */
  public static final int exo_black_opacity_60 = 0x7f06010d;

  public static final int exo_black_opacity_70 = 0x7f06010e;

  public static final int exo_bottom_bar_background = 0x7f06010f;

  public static final int exo_edit_mode_background_color = 0x7f060110;

  public static final int exo_error_message_background_color = 0x7f060111;

  public static final int exo_styled_error_message_background = 0x7f060112;

  public static final int exo_white = 0x7f060113;

  public static final int exo_white_opacity_70 = 0x7f060114;

  public static final int foreground_material_dark = 0x7f060115;

  public static final int foreground_material_light = 0x7f060116;

  public static final int green_color_picker = 0x7f060117;

  public static final int grey = 0x7f060118;

  /**
   * halfTransparentBackground takes 0x119, right after grey at 0x118. Names are compared character
   * by character regardless of style, so a camel-case name sits among the underscore names by its
   * first letters alone.
   */
  public static final int halfTransparentBackground = 0x7f060119;

  public static final int highlighted_text_material_dark = 0x7f06011a;

  public static final int highlighted_text_material_light = 0x7f06011b;

  public static final int hm_half_white = 0x7f06011c;

  public static final int hm_purple = 0x7f06011d;

  public static final int hm_red = 0x7f06011e;

  public static final int hm_tutorial_blue = 0x7f06011f;

  public static final int hm_tutorial_white = 0x7f060120;

  public static final int intro_logo_dark_color = 0x7f060121;

  /**
   * kb_tut_text_color at 0x122 precedes the three keyboard_ names at 0x123 to 0x125 because 'b'
   * sorts before 'e'. The shared first letter says nothing about whether these entries belong
   * together.
   */
  public static final int kb_tut_text_color = 0x7f060122;

  public static final int keyboard_background_color = 0x7f060123;

  public static final int keyboard_divider = 0x7f060124;

  public static final int keyboard_pressed = 0x7f060125;

  /**
   * The three l_ names take 0x126 to 0x128. They come before light_gray at 0x129 because '_'
   * (0x5f) is below 'i' (0x69).
   */
  public static final int l_default_bg_color = 0x7f060126;

  public static final int l_dot_unselected_color = 0x7f060127;

  public static final int l_tut_title_color = 0x7f060128;

  public static final int light_gray = 0x7f060129;

  public static final int lighter_gray = 0x7f06012a;

  /**
   * m3_ is the largest prefix here, running from entry 0x12b (299) through 0x2c6 (710), which is
   * 412 IDs and a little over a third of the 1156 in the class. Its numbers are positions in this
   * table, so they stay tied to the table as a whole rather than to the prefix.
   */
  public static final int m3_appbar_overlay_color = 0x7f06012b;

  public static final int m3_assist_chip_icon_tint_color = 0x7f06012c;

  public static final int m3_assist_chip_stroke_color = 0x7f06012d;

  public static final int m3_button_background_color_selector = 0x7f06012e;

  public static final int m3_button_foreground_color_selector = 0x7f06012f;

  public static final int m3_button_outline_color_selector = 0x7f060130;

  public static final int m3_button_ripple_color = 0x7f060131;

  public static final int m3_button_ripple_color_selector = 0x7f060132;

  public static final int m3_calendar_item_disabled_text = 0x7f060133;

  public static final int m3_calendar_item_stroke_color = 0x7f060134;

  public static final int m3_card_foreground_color = 0x7f060135;

  public static final int m3_card_ripple_color = 0x7f060136;

  public static final int m3_card_stroke_color = 0x7f060137;

  public static final int m3_checkbox_button_icon_tint = 0x7f060138;

  public static final int m3_checkbox_button_tint = 0x7f060139;

  public static final int m3_chip_assist_text_color = 0x7f06013a;

  public static final int m3_chip_background_color = 0x7f06013b;

  public static final int m3_chip_ripple_color = 0x7f06013c;

  public static final int m3_chip_stroke_color = 0x7f06013d;

  public static final int m3_chip_text_color = 0x7f06013e;

  public static final int m3_dark_default_color_primary_text = 0x7f06013f;

  public static final int m3_dark_default_color_secondary_text = 0x7f060140;

  public static final int m3_dark_highlighted_text = 0x7f060141;

  public static final int m3_dark_hint_foreground = 0x7f060142;

  public static final int m3_dark_primary_text_disable_only = 0x7f060143;

  public static final int m3_default_color_primary_text = 0x7f060144;

  public static final int m3_default_color_secondary_text = 0x7f060145;

  public static final int m3_dynamic_dark_default_color_primary_text = 0x7f060146;

  public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f060147;

  public static final int m3_dynamic_dark_highlighted_text = 0x7f060148;

  public static final int m3_dynamic_dark_hint_foreground = 0x7f060149;

  public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f06014a;

  public static final int m3_dynamic_default_color_primary_text = 0x7f06014b;

  public static final int m3_dynamic_default_color_secondary_text = 0x7f06014c;

  public static final int m3_dynamic_highlighted_text = 0x7f06014d;

  public static final int m3_dynamic_hint_foreground = 0x7f06014e;

  public static final int m3_dynamic_primary_text_disable_only = 0x7f06014f;

  public static final int m3_efab_ripple_color_selector = 0x7f060150;

  public static final int m3_elevated_chip_background_color = 0x7f060151;

  public static final int m3_fab_efab_background_color_selector = 0x7f060152;

  public static final int m3_fab_efab_foreground_color_selector = 0x7f060153;

  public static final int m3_fab_ripple_color_selector = 0x7f060154;

  public static final int m3_filled_icon_button_container_color_selector = 0x7f060155;

  public static final int m3_highlighted_text = 0x7f060156;

  public static final int m3_hint_foreground = 0x7f060157;

  public static final int m3_icon_button_icon_color_selector = 0x7f060158;

  public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f060159;

  public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f06015a;

  public static final int m3_navigation_bar_ripple_color_selector = 0x7f06015b;

  public static final int m3_navigation_item_background_color = 0x7f06015c;

  public static final int m3_navigation_item_icon_tint = 0x7f06015d;

  public static final int m3_navigation_item_ripple_color = 0x7f06015e;

  public static final int m3_navigation_item_text_color = 0x7f06015f;

  public static final int m3_navigation_rail_item_with_indicator_icon_tint = 0x7f060160;

  public static final int m3_navigation_rail_item_with_indicator_label_tint = 0x7f060161;

  public static final int m3_navigation_rail_ripple_color_selector = 0x7f060162;

  public static final int m3_popupmenu_overlay_color = 0x7f060163;

  public static final int m3_primary_text_disable_only = 0x7f060164;

  public static final int m3_radiobutton_button_tint = 0x7f060165;

  public static final int m3_radiobutton_ripple_tint = 0x7f060166;

  /**
   * m3_ref_palette_black at 0x167 (359) and m3_ref_palette_white at 0x20d (525) bracket the whole
   * m3_ref_palette_ run of 0x20d − 0x167 + 1 = 167 IDs. Between them sit a dynamic block of 76,
   * thirteen error tones, and a static block of 76.
   */
  public static final int m3_ref_palette_black = 0x7f060167;

  /**
   * Tone numbers are ordered as text, not as numbers: neutral0 is 0x168, neutral10 0x169,
   * neutral100 0x16a and neutral12 0x16b. A tone's slot cannot be computed from its number, so
   * look it up by name. This dynamic neutral run holds 24 tones, from 0x168 to 0x17f.
   */
  public static final int m3_ref_palette_dynamic_neutral0 = 0x7f060168;

  public static final int m3_ref_palette_dynamic_neutral10 = 0x7f060169;

  public static final int m3_ref_palette_dynamic_neutral100 = 0x7f06016a;

  public static final int m3_ref_palette_dynamic_neutral12 = 0x7f06016b;

  public static final int m3_ref_palette_dynamic_neutral17 = 0x7f06016c;

  public static final int m3_ref_palette_dynamic_neutral20 = 0x7f06016d;

  public static final int m3_ref_palette_dynamic_neutral22 = 0x7f06016e;

  public static final int m3_ref_palette_dynamic_neutral24 = 0x7f06016f;

  public static final int m3_ref_palette_dynamic_neutral30 = 0x7f060170;

  /**
   * neutral4 lands at 0x171, between neutral30 (0x170) and neutral40 (0x172). '4' sorts after '3',
   * and a name that is a prefix of another, as neutral4 is of neutral40, comes first. neutral6 at
   * 0x174 follows neutral50 for the same reason.
   */
  public static final int m3_ref_palette_dynamic_neutral4 = 0x7f060171;

  public static final int m3_ref_palette_dynamic_neutral40 = 0x7f060172;

  public static final int m3_ref_palette_dynamic_neutral50 = 0x7f060173;

  public static final int m3_ref_palette_dynamic_neutral6 = 0x7f060174;

  public static final int m3_ref_palette_dynamic_neutral60 = 0x7f060175;

  public static final int m3_ref_palette_dynamic_neutral70 = 0x7f060176;

  public static final int m3_ref_palette_dynamic_neutral80 = 0x7f060177;

  public static final int m3_ref_palette_dynamic_neutral87 = 0x7f060178;

  public static final int m3_ref_palette_dynamic_neutral90 = 0x7f060179;

  public static final int m3_ref_palette_dynamic_neutral92 = 0x7f06017a;

  public static final int m3_ref_palette_dynamic_neutral94 = 0x7f06017b;

  public static final int m3_ref_palette_dynamic_neutral95 = 0x7f06017c;

  public static final int m3_ref_palette_dynamic_neutral96 = 0x7f06017d;

  public static final int m3_ref_palette_dynamic_neutral98 = 0x7f06017e;

  public static final int m3_ref_palette_dynamic_neutral99 = 0x7f06017f;

  /**
   * The neutral_variant, primary, secondary and tertiary runs each hold the same 13 tones (0, 10,
   * 100, 20, 30, 40, 50, 60, 70, 80, 90, 95, 99) in that order, starting at 0x180, 0x18d, 0x19a
   * and 0x1a7. Tone 40 is position 5 in each, so it sits at 0x185, 0x192, 0x19f and 0x1ac.
   */
  public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f060180;

  public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f060181;

  public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f060182;

  public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f060183;

  public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060184;

  public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060185;

  public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060186;

  public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f060187;

  public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f060188;

  public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f060189;

  public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f06018a;

  public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f06018b;

  public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f06018c;

  public static final int m3_ref_palette_dynamic_primary0 = 0x7f06018d;

  public static final int m3_ref_palette_dynamic_primary10 = 0x7f06018e;

  public static final int m3_ref_palette_dynamic_primary100 = 0x7f06018f;

  public static final int m3_ref_palette_dynamic_primary20 = 0x7f060190;

  public static final int m3_ref_palette_dynamic_primary30 = 0x7f060191;

  public static final int m3_ref_palette_dynamic_primary40 = 0x7f060192;

  public static final int m3_ref_palette_dynamic_primary50 = 0x7f060193;

  public static final int m3_ref_palette_dynamic_primary60 = 0x7f060194;

  public static final int m3_ref_palette_dynamic_primary70 = 0x7f060195;

  public static final int m3_ref_palette_dynamic_primary80 = 0x7f060196;

  public static final int m3_ref_palette_dynamic_primary90 = 0x7f060197;

  public static final int m3_ref_palette_dynamic_primary95 = 0x7f060198;

  public static final int m3_ref_palette_dynamic_primary99 = 0x7f060199;

  public static final int m3_ref_palette_dynamic_secondary0 = 0x7f06019a;

  public static final int m3_ref_palette_dynamic_secondary10 = 0x7f06019b;

  public static final int m3_ref_palette_dynamic_secondary100 = 0x7f06019c;

  public static final int m3_ref_palette_dynamic_secondary20 = 0x7f06019d;

  public static final int m3_ref_palette_dynamic_secondary30 = 0x7f06019e;

  public static final int m3_ref_palette_dynamic_secondary40 = 0x7f06019f;

  public static final int m3_ref_palette_dynamic_secondary50 = 0x7f0601a0;

  public static final int m3_ref_palette_dynamic_secondary60 = 0x7f0601a1;

  public static final int m3_ref_palette_dynamic_secondary70 = 0x7f0601a2;

  public static final int m3_ref_palette_dynamic_secondary80 = 0x7f0601a3;

  public static final int m3_ref_palette_dynamic_secondary90 = 0x7f0601a4;

  public static final int m3_ref_palette_dynamic_secondary95 = 0x7f0601a5;

  public static final int m3_ref_palette_dynamic_secondary99 = 0x7f0601a6;

  public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f0601a7;

  public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f0601a8;

  public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f0601a9;

  public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f0601aa;

  public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f0601ab;

  public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f0601ac;

  public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f0601ad;

  public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f0601ae;

  public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f0601af;

  public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f0601b0;

  public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f0601b1;

  public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f0601b2;

  public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f0601b3;

  /**
   * The error tones, 13 entries at 0x1b4 to 0x1c0, have no dynamic counterpart and sit between the
   * dynamic and static blocks. That is why each static tone is exactly 0x59 (89) above its dynamic
   * twin: 76 dynamic entries plus these 13. For example, dynamic primary40 at 0x192 pairs with
   * static primary40 at 0x1eb.
   */
  public static final int m3_ref_palette_error0 = 0x7f0601b4;

  public static final int m3_ref_palette_error10 = 0x7f0601b5;

  public static final int m3_ref_palette_error100 = 0x7f0601b6;

  public static final int m3_ref_palette_error20 = 0x7f0601b7;

  public static final int m3_ref_palette_error30 = 0x7f0601b8;

  public static final int m3_ref_palette_error40 = 0x7f0601b9;

  public static final int m3_ref_palette_error50 = 0x7f0601ba;

  public static final int m3_ref_palette_error60 = 0x7f0601bb;

  public static final int m3_ref_palette_error70 = 0x7f0601bc;

  public static final int m3_ref_palette_error80 = 0x7f0601bd;

  public static final int m3_ref_palette_error90 = 0x7f0601be;

  public static final int m3_ref_palette_error95 = 0x7f0601bf;

  public static final int m3_ref_palette_error99 = 0x7f0601c0;

  /**
   * Static neutral repeats the 24 dynamic neutral tones at 0x1c1 to 0x1d8. These include eleven
   * tones (4, 6, 12, 17, 22, 24, 87, 92, 94, 96, 98) that the 13-tone runs lack, which is what
   * makes neutral 24 entries long.
   */
  public static final int m3_ref_palette_neutral0 = 0x7f0601c1;

  public static final int m3_ref_palette_neutral10 = 0x7f0601c2;

  public static final int m3_ref_palette_neutral100 = 0x7f0601c3;

  public static final int m3_ref_palette_neutral12 = 0x7f0601c4;

  public static final int m3_ref_palette_neutral17 = 0x7f0601c5;

  public static final int m3_ref_palette_neutral20 = 0x7f0601c6;

  public static final int m3_ref_palette_neutral22 = 0x7f0601c7;

  public static final int m3_ref_palette_neutral24 = 0x7f0601c8;

  public static final int m3_ref_palette_neutral30 = 0x7f0601c9;

  public static final int m3_ref_palette_neutral4 = 0x7f0601ca;

  public static final int m3_ref_palette_neutral40 = 0x7f0601cb;

  public static final int m3_ref_palette_neutral50 = 0x7f0601cc;

  public static final int m3_ref_palette_neutral6 = 0x7f0601cd;

  public static final int m3_ref_palette_neutral60 = 0x7f0601ce;

  public static final int m3_ref_palette_neutral70 = 0x7f0601cf;

  public static final int m3_ref_palette_neutral80 = 0x7f0601d0;

  public static final int m3_ref_palette_neutral87 = 0x7f0601d1;

  public static final int m3_ref_palette_neutral90 = 0x7f0601d2;

  public static final int m3_ref_palette_neutral92 = 0x7f0601d3;

  public static final int m3_ref_palette_neutral94 = 0x7f0601d4;

  public static final int m3_ref_palette_neutral95 = 0x7f0601d5;

  public static final int m3_ref_palette_neutral96 = 0x7f0601d6;

  public static final int m3_ref_palette_neutral98 = 0x7f0601d7;

  public static final int m3_ref_palette_neutral99 = 0x7f0601d8;

  public static final int m3_ref_palette_neutral_variant0 = 0x7f0601d9;

  public static final int m3_ref_palette_neutral_variant10 = 0x7f0601da;

  public static final int m3_ref_palette_neutral_variant100 = 0x7f0601db;

  public static final int m3_ref_palette_neutral_variant20 = 0x7f0601dc;

  public static final int m3_ref_palette_neutral_variant30 = 0x7f0601dd;

  public static final int m3_ref_palette_neutral_variant40 = 0x7f0601de;

  public static final int m3_ref_palette_neutral_variant50 = 0x7f0601df;

  public static final int m3_ref_palette_neutral_variant60 = 0x7f0601e0;

  public static final int m3_ref_palette_neutral_variant70 = 0x7f0601e1;

  public static final int m3_ref_palette_neutral_variant80 = 0x7f0601e2;

  public static final int m3_ref_palette_neutral_variant90 = 0x7f0601e3;

  public static final int m3_ref_palette_neutral_variant95 = 0x7f0601e4;

  public static final int m3_ref_palette_neutral_variant99 = 0x7f0601e5;

  public static final int m3_ref_palette_primary0 = 0x7f0601e6;

  public static final int m3_ref_palette_primary10 = 0x7f0601e7;

  public static final int m3_ref_palette_primary100 = 0x7f0601e8;

  public static final int m3_ref_palette_primary20 = 0x7f0601e9;

  public static final int m3_ref_palette_primary30 = 0x7f0601ea;

  public static final int m3_ref_palette_primary40 = 0x7f0601eb;

  public static final int m3_ref_palette_primary50 = 0x7f0601ec;

  public static final int m3_ref_palette_primary60 = 0x7f0601ed;

  public static final int m3_ref_palette_primary70 = 0x7f0601ee;

  public static final int m3_ref_palette_primary80 = 0x7f0601ef;

  public static final int m3_ref_palette_primary90 = 0x7f0601f0;

  public static final int m3_ref_palette_primary95 = 0x7f0601f1;

  public static final int m3_ref_palette_primary99 = 0x7f0601f2;

  public static final int m3_ref_palette_secondary0 = 0x7f0601f3;

  public static final int m3_ref_palette_secondary10 = 0x7f0601f4;

  public static final int m3_ref_palette_secondary100 = 0x7f0601f5;

  public static final int m3_ref_palette_secondary20 = 0x7f0601f6;

  public static final int m3_ref_palette_secondary30 = 0x7f0601f7;

  public static final int m3_ref_palette_secondary40 = 0x7f0601f8;

  public static final int m3_ref_palette_secondary50 = 0x7f0601f9;

  public static final int m3_ref_palette_secondary60 = 0x7f0601fa;

  public static final int m3_ref_palette_secondary70 = 0x7f0601fb;

  public static final int m3_ref_palette_secondary80 = 0x7f0601fc;

  public static final int m3_ref_palette_secondary90 = 0x7f0601fd;

  public static final int m3_ref_palette_secondary95 = 0x7f0601fe;

  public static final int m3_ref_palette_secondary99 = 0x7f0601ff;

  public static final int m3_ref_palette_tertiary0 = 0x7f060200;

  public static final int m3_ref_palette_tertiary10 = 0x7f060201;

  public static final int m3_ref_palette_tertiary100 = 0x7f060202;

  public static final int m3_ref_palette_tertiary20 = 0x7f060203;

  public static final int m3_ref_palette_tertiary30 = 0x7f060204;

  public static final int m3_ref_palette_tertiary40 = 0x7f060205;

  public static final int m3_ref_palette_tertiary50 = 0x7f060206;

  public static final int m3_ref_palette_tertiary60 = 0x7f060207;

  public static final int m3_ref_palette_tertiary70 = 0x7f060208;

  public static final int m3_ref_palette_tertiary80 = 0x7f060209;

  public static final int m3_ref_palette_tertiary90 = 0x7f06020a;

  public static final int m3_ref_palette_tertiary95 = 0x7f06020b;

  public static final int m3_ref_palette_tertiary99 = 0x7f06020c;

  public static final int m3_ref_palette_white = 0x7f06020d;

  public static final int m3_selection_control_ripple_color_selector = 0x7f06020e;

  public static final int m3_simple_item_ripple_color = 0x7f06020f;

  public static final int m3_slider_active_track_color = 0x7f060210;

  public static final int m3_slider_halo_color = 0x7f060211;

  public static final int m3_slider_inactive_track_color = 0x7f060212;

  public static final int m3_slider_thumb_color = 0x7f060213;

  public static final int m3_switch_thumb_tint = 0x7f060214;

  public static final int m3_switch_track_tint = 0x7f060215;

  /**
   * m3_sys_color_dark_ holds 34 names at 0x216 to 0x237. m3_sys_color_light_ repeats those
   * suffixes in the same order at 0x280 to 0x2a1, so each light ID is the dark ID plus 0x6a (106):
   * dark_surface at 0x22d maps to light_surface at 0x297.
   */
  public static final int m3_sys_color_dark_background = 0x7f060216;

  public static final int m3_sys_color_dark_error = 0x7f060217;

  public static final int m3_sys_color_dark_error_container = 0x7f060218;

  public static final int m3_sys_color_dark_inverse_on_surface = 0x7f060219;

  public static final int m3_sys_color_dark_inverse_primary = 0x7f06021a;

  public static final int m3_sys_color_dark_inverse_surface = 0x7f06021b;

  public static final int m3_sys_color_dark_on_background = 0x7f06021c;

  public static final int m3_sys_color_dark_on_error = 0x7f06021d;

  public static final int m3_sys_color_dark_on_error_container = 0x7f06021e;

  public static final int m3_sys_color_dark_on_primary = 0x7f06021f;

  public static final int m3_sys_color_dark_on_primary_container = 0x7f060220;

  public static final int m3_sys_color_dark_on_secondary = 0x7f060221;

  public static final int m3_sys_color_dark_on_secondary_container = 0x7f060222;

  public static final int m3_sys_color_dark_on_surface = 0x7f060223;

  public static final int m3_sys_color_dark_on_surface_variant = 0x7f060224;

  public static final int m3_sys_color_dark_on_tertiary = 0x7f060225;

  public static final int m3_sys_color_dark_on_tertiary_container = 0x7f060226;

  public static final int m3_sys_color_dark_outline = 0x7f060227;

  public static final int m3_sys_color_dark_outline_variant = 0x7f060228;

  public static final int m3_sys_color_dark_primary = 0x7f060229;

  public static final int m3_sys_color_dark_primary_container = 0x7f06022a;

  public static final int m3_sys_color_dark_secondary = 0x7f06022b;

  public static final int m3_sys_color_dark_secondary_container = 0x7f06022c;

  public static final int m3_sys_color_dark_surface = 0x7f06022d;

  public static final int m3_sys_color_dark_surface_bright = 0x7f06022e;

  public static final int m3_sys_color_dark_surface_container = 0x7f06022f;

  public static final int m3_sys_color_dark_surface_container_high = 0x7f060230;

  public static final int m3_sys_color_dark_surface_container_highest = 0x7f060231;

  public static final int m3_sys_color_dark_surface_container_low = 0x7f060232;

  public static final int m3_sys_color_dark_surface_container_lowest = 0x7f060233;

  public static final int m3_sys_color_dark_surface_dim = 0x7f060234;

  public static final int m3_sys_color_dark_surface_variant = 0x7f060235;

  public static final int m3_sys_color_dark_tertiary = 0x7f060236;

  public static final int m3_sys_color_dark_tertiary_container = 0x7f060237;

  /**
   * m3_sys_color_dynamic_dark_ has 30 names at 0x238 to 0x255: the dark set without error,
   * error_container, on_error and on_error_container. All four of those sort before primary, so
   * dark_primary sits 19 slots into its run but dynamic_dark_primary only 15. The absolute values
   * are 0x229 and 0x247, 30 apart rather than the 34 between the two run starts.
   */
  public static final int m3_sys_color_dynamic_dark_background = 0x7f060238;

  public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f060239;

  public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f06023a;

  public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f06023b;

  public static final int m3_sys_color_dynamic_dark_on_background = 0x7f06023c;

  public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f06023d;

  public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f06023e;

  public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f06023f;

  public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f060240;

  public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f060241;

  public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f060242;

  public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f060243;

  public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f060244;

  public static final int m3_sys_color_dynamic_dark_outline = 0x7f060245;

  public static final int m3_sys_color_dynamic_dark_outline_variant = 0x7f060246;

  public static final int m3_sys_color_dynamic_dark_primary = 0x7f060247;

  public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f060248;

  public static final int m3_sys_color_dynamic_dark_secondary = 0x7f060249;

  public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f06024a;

  public static final int m3_sys_color_dynamic_dark_surface = 0x7f06024b;

  public static final int m3_sys_color_dynamic_dark_surface_bright = 0x7f06024c;

  public static final int m3_sys_color_dynamic_dark_surface_container = 0x7f06024d;

  public static final int m3_sys_color_dynamic_dark_surface_container_high = 0x7f06024e;

  public static final int m3_sys_color_dynamic_dark_surface_container_highest = 0x7f06024f;

  public static final int m3_sys_color_dynamic_dark_surface_container_low = 0x7f060250;

  public static final int m3_sys_color_dynamic_dark_surface_container_lowest = 0x7f060251;

  public static final int m3_sys_color_dynamic_dark_surface_dim = 0x7f060252;

  public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f060253;

  public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f060254;

  public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f060255;

  /**
   * m3_sys_color_dynamic_light_ mirrors m3_sys_color_dynamic_dark_ name for name in 30 slots,
   * 0x256 to 0x273. Each dynamic light ID is therefore the dynamic dark ID plus 0x1e (30): primary
   * goes from 0x247 to 0x265.
   */
  public static final int m3_sys_color_dynamic_light_background = 0x7f060256;

  public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f060257;

  public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f060258;

  public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f060259;

  public static final int m3_sys_color_dynamic_light_on_background = 0x7f06025a;

  public static final int m3_sys_color_dynamic_light_on_primary = 0x7f06025b;

  public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f06025c;

  public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f06025d;

  public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f06025e;

  public static final int m3_sys_color_dynamic_light_on_surface = 0x7f06025f;

  public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f060260;

  public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f060261;

  public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f060262;

  public static final int m3_sys_color_dynamic_light_outline = 0x7f060263;

  public static final int m3_sys_color_dynamic_light_outline_variant = 0x7f060264;

  public static final int m3_sys_color_dynamic_light_primary = 0x7f060265;

  public static final int m3_sys_color_dynamic_light_primary_container = 0x7f060266;

  public static final int m3_sys_color_dynamic_light_secondary = 0x7f060267;

  public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f060268;

  public static final int m3_sys_color_dynamic_light_surface = 0x7f060269;

  public static final int m3_sys_color_dynamic_light_surface_bright = 0x7f06026a;

  public static final int m3_sys_color_dynamic_light_surface_container = 0x7f06026b;

  public static final int m3_sys_color_dynamic_light_surface_container_high = 0x7f06026c;

  public static final int m3_sys_color_dynamic_light_surface_container_highest = 0x7f06026d;

  public static final int m3_sys_color_dynamic_light_surface_container_low = 0x7f06026e;

  public static final int m3_sys_color_dynamic_light_surface_container_lowest = 0x7f06026f;

  public static final int m3_sys_color_dynamic_light_surface_dim = 0x7f060270;

  public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f060271;

  public static final int m3_sys_color_dynamic_light_tertiary = 0x7f060272;

  public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f060273;

  /**
   * Twelve *_fixed names take 0x274 to 0x27f under m3_sys_color_dynamic_. The same twelve suffixes
   * appear under m3_sys_color_ at 0x2a2 to 0x2ad, 0x2e (46) higher, so on_primary_fixed goes from
   * 0x274 to 0x2a2.
   */
  public static final int m3_sys_color_dynamic_on_primary_fixed = 0x7f060274;

  public static final int m3_sys_color_dynamic_on_primary_fixed_variant = 0x7f060275;

  public static final int m3_sys_color_dynamic_on_secondary_fixed = 0x7f060276;

  public static final int m3_sys_color_dynamic_on_secondary_fixed_variant = 0x7f060277;

  public static final int m3_sys_color_dynamic_on_tertiary_fixed = 0x7f060278;

  public static final int m3_sys_color_dynamic_on_tertiary_fixed_variant = 0x7f060279;

  public static final int m3_sys_color_dynamic_primary_fixed = 0x7f06027a;

  public static final int m3_sys_color_dynamic_primary_fixed_dim = 0x7f06027b;

  public static final int m3_sys_color_dynamic_secondary_fixed = 0x7f06027c;

  public static final int m3_sys_color_dynamic_secondary_fixed_dim = 0x7f06027d;

  public static final int m3_sys_color_dynamic_tertiary_fixed = 0x7f06027e;

  public static final int m3_sys_color_dynamic_tertiary_fixed_dim = 0x7f06027f;

  public static final int m3_sys_color_light_background = 0x7f060280;

  public static final int m3_sys_color_light_error = 0x7f060281;

  public static final int m3_sys_color_light_error_container = 0x7f060282;

  public static final int m3_sys_color_light_inverse_on_surface = 0x7f060283;

  public static final int m3_sys_color_light_inverse_primary = 0x7f060284;

  public static final int m3_sys_color_light_inverse_surface = 0x7f060285;

  public static final int m3_sys_color_light_on_background = 0x7f060286;

  public static final int m3_sys_color_light_on_error = 0x7f060287;

  public static final int m3_sys_color_light_on_error_container = 0x7f060288;

  public static final int m3_sys_color_light_on_primary = 0x7f060289;

  public static final int m3_sys_color_light_on_primary_container = 0x7f06028a;

  public static final int m3_sys_color_light_on_secondary = 0x7f06028b;

  public static final int m3_sys_color_light_on_secondary_container = 0x7f06028c;

  public static final int m3_sys_color_light_on_surface = 0x7f06028d;

  public static final int m3_sys_color_light_on_surface_variant = 0x7f06028e;

  public static final int m3_sys_color_light_on_tertiary = 0x7f06028f;

  public static final int m3_sys_color_light_on_tertiary_container = 0x7f060290;

  public static final int m3_sys_color_light_outline = 0x7f060291;

  public static final int m3_sys_color_light_outline_variant = 0x7f060292;

  public static final int m3_sys_color_light_primary = 0x7f060293;

  public static final int m3_sys_color_light_primary_container = 0x7f060294;

  public static final int m3_sys_color_light_secondary = 0x7f060295;

  public static final int m3_sys_color_light_secondary_container = 0x7f060296;

  public static final int m3_sys_color_light_surface = 0x7f060297;

  public static final int m3_sys_color_light_surface_bright = 0x7f060298;

  public static final int m3_sys_color_light_surface_container = 0x7f060299;

  public static final int m3_sys_color_light_surface_container_high = 0x7f06029a;

  public static final int m3_sys_color_light_surface_container_highest = 0x7f06029b;

  public static final int m3_sys_color_light_surface_container_low = 0x7f06029c;

  public static final int m3_sys_color_light_surface_container_lowest = 0x7f06029d;

  public static final int m3_sys_color_light_surface_dim = 0x7f06029e;

  public static final int m3_sys_color_light_surface_variant = 0x7f06029f;

  public static final int m3_sys_color_light_tertiary = 0x7f0602a0;

  public static final int m3_sys_color_light_tertiary_container = 0x7f0602a1;

  public static final int m3_sys_color_on_primary_fixed = 0x7f0602a2;

  public static final int m3_sys_color_on_primary_fixed_variant = 0x7f0602a3;

  public static final int m3_sys_color_on_secondary_fixed = 0x7f0602a4;

  public static final int m3_sys_color_on_secondary_fixed_variant = 0x7f0602a5;

  public static final int m3_sys_color_on_tertiary_fixed = 0x7f0602a6;

  public static final int m3_sys_color_on_tertiary_fixed_variant = 0x7f0602a7;

  public static final int m3_sys_color_primary_fixed = 0x7f0602a8;

  public static final int m3_sys_color_primary_fixed_dim = 0x7f0602a9;

  public static final int m3_sys_color_secondary_fixed = 0x7f0602aa;

  public static final int m3_sys_color_secondary_fixed_dim = 0x7f0602ab;

  public static final int m3_sys_color_tertiary_fixed = 0x7f0602ac;

  public static final int m3_sys_color_tertiary_fixed_dim = 0x7f0602ad;

  /**
   * Six m3_tabs_ names at 0x2ae to 0x2b3 come in base/_secondary pairs: icon_color, ripple_color
   * and text_color. Each base sits directly before its _secondary form because the base name is a
   * prefix of it.
   */
  public static final int m3_tabs_icon_color = 0x7f0602ae;

  public static final int m3_tabs_icon_color_secondary = 0x7f0602af;

  public static final int m3_tabs_ripple_color = 0x7f0602b0;

  public static final int m3_tabs_ripple_color_secondary = 0x7f0602b1;

  public static final int m3_tabs_text_color = 0x7f0602b2;

  public static final int m3_tabs_text_color_secondary = 0x7f0602b3;

  public static final int m3_text_button_background_color_selector = 0x7f0602b4;

  public static final int m3_text_button_foreground_color_selector = 0x7f0602b5;

  public static final int m3_text_button_ripple_color_selector = 0x7f0602b6;

  public static final int m3_textfield_filled_background_color = 0x7f0602b7;

  public static final int m3_textfield_indicator_text_color = 0x7f0602b8;

  public static final int m3_textfield_input_text_color = 0x7f0602b9;

  public static final int m3_textfield_label_color = 0x7f0602ba;

  public static final int m3_textfield_stroke_color = 0x7f0602bb;

  public static final int m3_timepicker_button_background_color = 0x7f0602bc;

  public static final int m3_timepicker_button_ripple_color = 0x7f0602bd;

  public static final int m3_timepicker_button_text_color = 0x7f0602be;

  public static final int m3_timepicker_clock_text_color = 0x7f0602bf;

  public static final int m3_timepicker_display_background_color = 0x7f0602c0;

  public static final int m3_timepicker_display_ripple_color = 0x7f0602c1;

  public static final int m3_timepicker_display_text_color = 0x7f0602c2;

  public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f0602c3;

  public static final int m3_timepicker_secondary_text_button_text_color = 0x7f0602c4;

  public static final int m3_timepicker_time_input_stroke_color = 0x7f0602c5;

  /**
   * This is the last m3_ entry, at 0x2c6 (710); material_ begins at the next slot, 0x2c7. m3_
   * sorts before material_ because the digit '3' (0x33) is below every lower-case letter.
   */
  public static final int m3_tonal_button_ripple_color_selector = 0x7f0602c6;

  /**
   * material_ spans 0x2c7 (711) to 0x362 (866), 156 IDs, and is the second-largest prefix in the
   * class after m3_.
   */
  public static final int material_blue_grey_800 = 0x7f0602c7;

  public static final int material_blue_grey_900 = 0x7f0602c8;

  public static final int material_blue_grey_950 = 0x7f0602c9;

  public static final int material_cursor_color = 0x7f0602ca;

  public static final int material_deep_teal_200 = 0x7f0602cb;

  public static final int material_deep_teal_500 = 0x7f0602cc;

  public static final int material_divider_color = 0x7f0602cd;

  /**
   * material_dynamic_ has five runs of 13 tones each (neutral, neutral_variant, primary,
   * secondary, tertiary), 65 IDs at 0x2ce to 0x30e. Unlike m3_ref_palette_dynamic_neutral, the
   * neutral run here holds only the 13 shared tones. Tone 40 is therefore position 5 in every run:
   * neutral40 is 0x2ce + 5 = 0x2d3.
   */
  public static final int material_dynamic_neutral0 = 0x7f0602ce;

  public static final int material_dynamic_neutral10 = 0x7f0602cf;

  public static final int material_dynamic_neutral100 = 0x7f0602d0;

  public static final int material_dynamic_neutral20 = 0x7f0602d1;

  public static final int material_dynamic_neutral30 = 0x7f0602d2;

  public static final int material_dynamic_neutral40 = 0x7f0602d3;

  public static final int material_dynamic_neutral50 = 0x7f0602d4;

  public static final int material_dynamic_neutral60 = 0x7f0602d5;

  public static final int material_dynamic_neutral70 = 0x7f0602d6;

  public static final int material_dynamic_neutral80 = 0x7f0602d7;

  public static final int material_dynamic_neutral90 = 0x7f0602d8;

  public static final int material_dynamic_neutral95 = 0x7f0602d9;

  public static final int material_dynamic_neutral99 = 0x7f0602da;

  public static final int material_dynamic_neutral_variant0 = 0x7f0602db;

  public static final int material_dynamic_neutral_variant10 = 0x7f0602dc;

  public static final int material_dynamic_neutral_variant100 = 0x7f0602dd;

  public static final int material_dynamic_neutral_variant20 = 0x7f0602de;

  public static final int material_dynamic_neutral_variant30 = 0x7f0602df;

  public static final int material_dynamic_neutral_variant40 = 0x7f0602e0;

  public static final int material_dynamic_neutral_variant50 = 0x7f0602e1;

  public static final int material_dynamic_neutral_variant60 = 0x7f0602e2;

  public static final int material_dynamic_neutral_variant70 = 0x7f0602e3;

  public static final int material_dynamic_neutral_variant80 = 0x7f0602e4;

  public static final int material_dynamic_neutral_variant90 = 0x7f0602e5;

  public static final int material_dynamic_neutral_variant95 = 0x7f0602e6;

  public static final int material_dynamic_neutral_variant99 = 0x7f0602e7;

  public static final int material_dynamic_primary0 = 0x7f0602e8;

  public static final int material_dynamic_primary10 = 0x7f0602e9;

  public static final int material_dynamic_primary100 = 0x7f0602ea;

  public static final int material_dynamic_primary20 = 0x7f0602eb;

  public static final int material_dynamic_primary30 = 0x7f0602ec;

  public static final int material_dynamic_primary40 = 0x7f0602ed;

  public static final int material_dynamic_primary50 = 0x7f0602ee;

  public static final int material_dynamic_primary60 = 0x7f0602ef;

  public static final int material_dynamic_primary70 = 0x7f0602f0;

  public static final int material_dynamic_primary80 = 0x7f0602f1;

  public static final int material_dynamic_primary90 = 0x7f0602f2;

  public static final int material_dynamic_primary95 = 0x7f0602f3;

  public static final int material_dynamic_primary99 = 0x7f0602f4;

  public static final int material_dynamic_secondary0 = 0x7f0602f5;

  public static final int material_dynamic_secondary10 = 0x7f0602f6;

  public static final int material_dynamic_secondary100 = 0x7f0602f7;

  public static final int material_dynamic_secondary20 = 0x7f0602f8;

  public static final int material_dynamic_secondary30 = 0x7f0602f9;

  public static final int material_dynamic_secondary40 = 0x7f0602fa;

  public static final int material_dynamic_secondary50 = 0x7f0602fb;

  public static final int material_dynamic_secondary60 = 0x7f0602fc;

  public static final int material_dynamic_secondary70 = 0x7f0602fd;

  public static final int material_dynamic_secondary80 = 0x7f0602fe;

  public static final int material_dynamic_secondary90 = 0x7f0602ff;

  public static final int material_dynamic_secondary95 = 0x7f060300;

  public static final int material_dynamic_secondary99 = 0x7f060301;

  public static final int material_dynamic_tertiary0 = 0x7f060302;

  public static final int material_dynamic_tertiary10 = 0x7f060303;

  public static final int material_dynamic_tertiary100 = 0x7f060304;

  public static final int material_dynamic_tertiary20 = 0x7f060305;

  public static final int material_dynamic_tertiary30 = 0x7f060306;

  public static final int material_dynamic_tertiary40 = 0x7f060307;

  public static final int material_dynamic_tertiary50 = 0x7f060308;

  public static final int material_dynamic_tertiary60 = 0x7f060309;

  public static final int material_dynamic_tertiary70 = 0x7f06030a;

  public static final int material_dynamic_tertiary80 = 0x7f06030b;

  public static final int material_dynamic_tertiary90 = 0x7f06030c;

  public static final int material_dynamic_tertiary95 = 0x7f06030d;

  public static final int material_dynamic_tertiary99 = 0x7f06030e;

  /**
   * Grey shades are ordered as text: 100, 300, 50, 600, 800, 850, 900 at 0x30f to 0x315. grey_50
   * (0x311) therefore sits between grey_300 and grey_600, not at the start.
   */
  public static final int material_grey_100 = 0x7f06030f;

  public static final int material_grey_300 = 0x7f060310;

  public static final int material_grey_50 = 0x7f060311;

  public static final int material_grey_600 = 0x7f060312;

  public static final int material_grey_800 = 0x7f060313;

  public static final int material_grey_850 = 0x7f060314;

  public static final int material_grey_900 = 0x7f060315;

  public static final int material_harmonized_color_error = 0x7f060316;

  public static final int material_harmonized_color_error_container = 0x7f060317;

  public static final int material_harmonized_color_on_error = 0x7f060318;

  public static final int material_harmonized_color_on_error_container = 0x7f060319;

  public static final int material_on_background_disabled = 0x7f06031a;

  public static final int material_on_background_emphasis_high_type = 0x7f06031b;

  public static final int material_on_background_emphasis_medium = 0x7f06031c;

  public static final int material_on_primary_disabled = 0x7f06031d;

  public static final int material_on_primary_emphasis_high_type = 0x7f06031e;

  public static final int material_on_primary_emphasis_medium = 0x7f06031f;

  public static final int material_on_surface_disabled = 0x7f060320;

  public static final int material_on_surface_emphasis_high_type = 0x7f060321;

  public static final int material_on_surface_emphasis_medium = 0x7f060322;

  public static final int material_on_surface_stroke = 0x7f060323;

  /**
   * material_personalized_ runs from 0x324 to 0x357, 52 IDs. This first name has a double
   * underscore, and '_' (0x5f) sorts below 'c' (0x63), so material_personalized__highlighted_text
   * precedes every material_personalized_color_ name. The two spellings differ by one character
   * and name separate entries.
   */
  public static final int material_personalized__highlighted_text = 0x7f060324;

  public static final int material_personalized__highlighted_text_inverse = 0x7f060325;

  public static final int material_personalized_color_background = 0x7f060326;

  public static final int material_personalized_color_control_activated = 0x7f060327;

  public static final int material_personalized_color_control_highlight = 0x7f060328;

  public static final int material_personalized_color_control_normal = 0x7f060329;

  public static final int material_personalized_color_error = 0x7f06032a;

  public static final int material_personalized_color_error_container = 0x7f06032b;

  public static final int material_personalized_color_on_background = 0x7f06032c;

  public static final int material_personalized_color_on_error = 0x7f06032d;

  public static final int material_personalized_color_on_error_container = 0x7f06032e;

  public static final int material_personalized_color_on_primary = 0x7f06032f;

  public static final int material_personalized_color_on_primary_container = 0x7f060330;

  public static final int material_personalized_color_on_secondary = 0x7f060331;

  public static final int material_personalized_color_on_secondary_container = 0x7f060332;

  public static final int material_personalized_color_on_surface = 0x7f060333;

  public static final int material_personalized_color_on_surface_inverse = 0x7f060334;

  public static final int material_personalized_color_on_surface_variant = 0x7f060335;

  public static final int material_personalized_color_on_tertiary = 0x7f060336;

  public static final int material_personalized_color_on_tertiary_container = 0x7f060337;

  public static final int material_personalized_color_outline = 0x7f060338;

  public static final int material_personalized_color_outline_variant = 0x7f060339;

  public static final int material_personalized_color_primary = 0x7f06033a;

  public static final int material_personalized_color_primary_container = 0x7f06033b;

  public static final int material_personalized_color_primary_inverse = 0x7f06033c;

  public static final int material_personalized_color_primary_text = 0x7f06033d;

  public static final int material_personalized_color_primary_text_inverse = 0x7f06033e;

  public static final int material_personalized_color_secondary = 0x7f06033f;

  public static final int material_personalized_color_secondary_container = 0x7f060340;

  public static final int material_personalized_color_secondary_text = 0x7f060341;

  public static final int material_personalized_color_secondary_text_inverse = 0x7f060342;

  public static final int material_personalized_color_surface = 0x7f060343;

  public static final int material_personalized_color_surface_bright = 0x7f060344;

  public static final int material_personalized_color_surface_container = 0x7f060345;

  public static final int material_personalized_color_surface_container_high = 0x7f060346;

  public static final int material_personalized_color_surface_container_highest = 0x7f060347;

  public static final int material_personalized_color_surface_container_low = 0x7f060348;

  public static final int material_personalized_color_surface_container_lowest = 0x7f060349;

  public static final int material_personalized_color_surface_dim = 0x7f06034a;

  public static final int material_personalized_color_surface_inverse = 0x7f06034b;

  public static final int material_personalized_color_surface_variant = 0x7f06034c;

  public static final int material_personalized_color_tertiary = 0x7f06034d;

  public static final int material_personalized_color_tertiary_container = 0x7f06034e;

  public static final int material_personalized_color_text_hint_foreground_inverse = 0x7f06034f;

  public static final int material_personalized_color_text_primary_inverse = 0x7f060350;

  public static final int material_personalized_color_text_primary_inverse_disable_only = 0x7f060351;

  public static final int material_personalized_color_text_secondary_and_tertiary_inverse = 0x7f060352;

  public static final int material_personalized_color_text_secondary_and_tertiary_inverse_disabled = 0x7f060353;

  public static final int material_personalized_hint_foreground = 0x7f060354;

  public static final int material_personalized_hint_foreground_inverse = 0x7f060355;

  public static final int material_personalized_primary_inverse_text_disable_only = 0x7f060356;

  public static final int material_personalized_primary_text_disable_only = 0x7f060357;

  public static final int material_slider_active_tick_marks_color = 0x7f060358;

  public static final int material_slider_active_track_color = 0x7f060359;

  public static final int material_slider_halo_color = 0x7f06035a;

  public static final int material_slider_inactive_tick_marks_color = 0x7f06035b;

  public static final int material_slider_inactive_track_color = 0x7f06035c;

  public static final int material_slider_thumb_color = 0x7f06035d;

  public static final int material_timepicker_button_background = 0x7f06035e;

  public static final int material_timepicker_button_stroke = 0x7f06035f;

  public static final int material_timepicker_clock_text_color = 0x7f060360;

  public static final int material_timepicker_clockface = 0x7f060361;

  public static final int material_timepicker_modebutton_tint = 0x7f060362;

  /**
   * Six mb_ names take 0x363 to 0x368. They come before the mbridge_ run because '_' (0x5f) is
   * below 'r' (0x72), even though both prefixes start with "mb".
   */
  public static final int mb_blue = 0x7f060363;

  public static final int mb_blue_dark = 0x7f060364;

  public static final int mb_gray = 0x7f060365;

  public static final int mb_green = 0x7f060366;

  public static final int mb_green_dark = 0x7f060367;

  public static final int mb_white = 0x7f060368;

  /**
   * mbridge_ fills 0x369 (873) to 0x3a1 (929), 57 IDs. It contains its own purple_200/500/700 at
   * 0x382 to 0x384 and teal_200/700 at 0x395 to 0x396. These are distinct from the unprefixed
   * purple_ and teal_ entries later in the table.
   */
  public static final int mbridge_black = 0x7f060369;

  public static final int mbridge_black_66 = 0x7f06036a;

  public static final int mbridge_black_alpha_50 = 0x7f06036b;

  public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f06036c;

  public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f06036d;

  public static final int mbridge_color_999999 = 0x7f06036e;

  public static final int mbridge_color_cc000000 = 0x7f06036f;

  public static final int mbridge_common_white = 0x7f060370;

  public static final int mbridge_cpb_blue = 0x7f060371;

  public static final int mbridge_cpb_blue_dark = 0x7f060372;

  public static final int mbridge_cpb_green = 0x7f060373;

  public static final int mbridge_cpb_green_dark = 0x7f060374;

  public static final int mbridge_cpb_grey = 0x7f060375;

  public static final int mbridge_cpb_red = 0x7f060376;

  public static final int mbridge_cpb_red_dark = 0x7f060377;

  public static final int mbridge_cpb_white = 0x7f060378;

  public static final int mbridge_dd_grey = 0x7f060379;

  public static final int mbridge_ee_grey = 0x7f06037a;

  public static final int mbridge_more_offer_list_bg = 0x7f06037b;

  public static final int mbridge_nativex_cta_txt_nor = 0x7f06037c;

  public static final int mbridge_nativex_cta_txt_pre = 0x7f06037d;

  public static final int mbridge_nativex_land_cta_bg_nor = 0x7f06037e;

  public static final int mbridge_nativex_por_cta_bg_nor = 0x7f06037f;

  public static final int mbridge_nativex_por_cta_bg_pre = 0x7f060380;

  public static final int mbridge_nativex_sound_bg = 0x7f060381;

  public static final int mbridge_purple_200 = 0x7f060382;

  public static final int mbridge_purple_500 = 0x7f060383;

  public static final int mbridge_purple_700 = 0x7f060384;

  public static final int mbridge_reward_black = 0x7f060385;

  public static final int mbridge_reward_cta_bg = 0x7f060386;

  public static final int mbridge_reward_desc_textcolor = 0x7f060387;

  public static final int mbridge_reward_endcard_hor_bg = 0x7f060388;

  public static final int mbridge_reward_endcard_land_bg = 0x7f060389;

  public static final int mbridge_reward_endcard_line_bg = 0x7f06038a;

  public static final int mbridge_reward_endcard_vast_bg = 0x7f06038b;

  public static final int mbridge_reward_kiloo_background = 0x7f06038c;

  public static final int mbridge_reward_layer_text_bg = 0x7f06038d;

  public static final int mbridge_reward_minicard_bg = 0x7f06038e;

  public static final int mbridge_reward_six_black_transparent = 0x7f06038f;

  public static final int mbridge_reward_six_black_transparent1 = 0x7f060390;

  public static final int mbridge_reward_six_black_transparent2 = 0x7f060391;

  public static final int mbridge_reward_title_textcolor = 0x7f060392;

  public static final int mbridge_reward_white = 0x7f060393;

  public static final int mbridge_splash_count_time_skip_text_color = 0x7f060394;

  public static final int mbridge_teal_200 = 0x7f060395;

  public static final int mbridge_teal_700 = 0x7f060396;

  public static final int mbridge_video_common_alertview_bg = 0x7f060397;

  public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f060398;

  public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f060399;

  public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f06039a;

  public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f06039b;

  public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f06039c;

  public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f06039d;

  public static final int mbridge_video_common_alertview_content_textcolor = 0x7f06039e;

  public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f06039f;

  public static final int mbridge_video_common_alertview_title_textcolor = 0x7f0603a0;

  public static final int mbridge_white = 0x7f0603a1;

  public static final int md_btn_selected = 0x7f0603a2;

  public static final int md_btn_selected_dark = 0x7f0603a3;

  public static final int md_divider_black = 0x7f0603a4;

  public static final int md_divider_white = 0x7f0603a5;

  public static final int md_edittext_error = 0x7f0603a6;

  public static final int md_material_blue_600 = 0x7f0603a7;

  public static final int md_material_blue_800 = 0x7f0603a8;

  /**
   * mtrl_ covers 0x3a9 (937) to 0x3df (991), 55 IDs. Several of its suffixes also appear under
   * m3_, for example mtrl_chip_text_color at 0x3b8 and m3_chip_text_color at 0x13e. These are
   * unrelated slots 634 apart.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f0603a9;

  public static final int mtrl_btn_ripple_color = 0x7f0603aa;

  public static final int mtrl_btn_stroke_color_selector = 0x7f0603ab;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0603ac;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0603ad;

  public static final int mtrl_btn_text_color_disabled = 0x7f0603ae;

  public static final int mtrl_btn_text_color_selector = 0x7f0603af;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0603b0;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0603b1;

  public static final int mtrl_calendar_selected_range = 0x7f0603b2;

  public static final int mtrl_card_view_foreground = 0x7f0603b3;

  public static final int mtrl_card_view_ripple = 0x7f0603b4;

  public static final int mtrl_chip_background_color = 0x7f0603b5;

  public static final int mtrl_chip_close_icon_tint = 0x7f0603b6;

  public static final int mtrl_chip_surface_color = 0x7f0603b7;

  public static final int mtrl_chip_text_color = 0x7f0603b8;

  public static final int mtrl_choice_chip_background_color = 0x7f0603b9;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0603ba;

  public static final int mtrl_choice_chip_text_color = 0x7f0603bb;

  public static final int mtrl_error = 0x7f0603bc;

  public static final int mtrl_fab_bg_color_selector = 0x7f0603bd;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f0603be;

  public static final int mtrl_fab_ripple_color = 0x7f0603bf;

  public static final int mtrl_filled_background_color = 0x7f0603c0;

  public static final int mtrl_filled_icon_tint = 0x7f0603c1;

  public static final int mtrl_filled_stroke_color = 0x7f0603c2;

  public static final int mtrl_indicator_text_color = 0x7f0603c3;

  public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0603c4;

  public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0603c5;

  public static final int mtrl_navigation_bar_item_tint = 0x7f0603c6;

  public static final int mtrl_navigation_bar_ripple_color = 0x7f0603c7;

  public static final int mtrl_navigation_item_background_color = 0x7f0603c8;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0603c9;

  public static final int mtrl_navigation_item_text_color = 0x7f0603ca;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0603cb;

  public static final int mtrl_on_surface_ripple_color = 0x7f0603cc;

  public static final int mtrl_outlined_icon_tint = 0x7f0603cd;

  public static final int mtrl_outlined_stroke_color = 0x7f0603ce;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0603cf;

  public static final int mtrl_scrim_color = 0x7f0603d0;

  public static final int mtrl_switch_thumb_icon_tint = 0x7f0603d1;

  public static final int mtrl_switch_thumb_tint = 0x7f0603d2;

  public static final int mtrl_switch_track_decoration_tint = 0x7f0603d3;

  public static final int mtrl_switch_track_tint = 0x7f0603d4;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0603d5;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0603d6;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0603d7;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0603d8;

  public static final int mtrl_tabs_ripple_color = 0x7f0603d9;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0603da;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0603db;

  public static final int mtrl_textinput_disabled_color = 0x7f0603dc;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0603dd;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0603de;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0603df;

  public static final int native_main_color = 0x7f0603e0;

  /**
   * Three notification_ names take 0x3e1 to 0x3e3, right after native_main_color at 0x3e0 (992).
   * "na" sorts before "no", so the two groups are not interleaved.
   */
  public static final int notification_action_color_filter = 0x7f0603e1;

  public static final int notification_icon_bg_color = 0x7f0603e2;

  public static final int notification_material_background_media_default_color = 0x7f0603e3;

  public static final int orange = 0x7f0603e4;

  public static final int orange_color_picker = 0x7f0603e5;

  public static final int permission_red = 0x7f0603e6;

  public static final int permission_red_dark = 0x7f0603e7;

  public static final int polygonViewCircleBackground = 0x7f0603e8;

  public static final int polygonViewCircleStrokeColor = 0x7f0603e9;

  public static final int powerspinner_scrollbar = 0x7f0603ea;

  public static final int preference_fallback_accent_color = 0x7f0603eb;

  public static final int preview_bottom_size = 0x7f0603ec;

  public static final int preview_bottom_toolbar_bg = 0x7f0603ed;

  /**
   * Four primary_*material* names at 0x3ee to 0x3f1 are followed by four primary_text_ names at
   * 0x3f2 to 0x3f5. primary_dark_ sorts first ('d' before 'm' before 't'), and within each pair
   * dark precedes light.
   */
  public static final int primary_dark_material_dark = 0x7f0603ee;

  public static final int primary_dark_material_light = 0x7f0603ef;

  public static final int primary_material_dark = 0x7f0603f0;

  public static final int primary_material_light = 0x7f0603f1;

  public static final int primary_text_default_material_dark = 0x7f0603f2;

  public static final int primary_text_default_material_light = 0x7f0603f3;

  public static final int primary_text_disabled_material_dark = 0x7f0603f4;

  public static final int primary_text_disabled_material_light = 0x7f0603f5;

  /**
   * purple_200, purple_500 and purple_700 at 0x3f6 to 0x3f8 have twins under mbridge_ (0x382 to
   * 0x384) and tr_ (0x41c to 0x41e). The same suffix under three prefixes gives three unrelated
   * IDs, so the prefix is part of what a caller selects.
   */
  public static final int purple_200 = 0x7f0603f6;

  public static final int purple_500 = 0x7f0603f7;

  public static final int purple_700 = 0x7f0603f8;

  public static final int red = 0x7f0603f9;

  public static final int red_color_picker = 0x7f0603fa;

  public static final int red_light = 0x7f0603fb;

  public static final int red_orange_color_picker = 0x7f0603fc;

  public static final int ripple_material_dark = 0x7f0603fd;

  public static final int ripple_material_light = 0x7f0603fe;

  public static final int secondary_text_default_material_dark = 0x7f0603ff;

  public static final int secondary_text_default_material_light = 0x7f060400;

  public static final int secondary_text_disabled_material_dark = 0x7f060401;

  public static final int secondary_text_disabled_material_light = 0x7f060402;

  public static final int semi_black_transparent = 0x7f060403;

  public static final int sky_blue_color_picker = 0x7f060404;

  public static final int status_color = 0x7f060405;

  /**
   * switch_thumb_ has six names, 0x406 to 0x40b, in three dark/light pairs. The middle words sort
   * disabled, material, normal, so switch_thumb_material_dark (0x408) sits between the disabled
   * pair and the normal pair.
   */
  public static final int switch_thumb_disabled_material_dark = 0x7f060406;

  public static final int switch_thumb_disabled_material_light = 0x7f060407;

  public static final int switch_thumb_material_dark = 0x7f060408;

  public static final int switch_thumb_material_light = 0x7f060409;

  public static final int switch_thumb_normal_material_dark = 0x7f06040a;

  public static final int switch_thumb_normal_material_light = 0x7f06040b;

  public static final int teal_200 = 0x7f06040c;

  public static final int teal_700 = 0x7f06040d;

  public static final int timeline_progress_color = 0x7f06040e;

  public static final int tool_bg = 0x7f06040f;

  public static final int tooltip_background_dark = 0x7f060410;

  public static final int tooltip_background_light = 0x7f060411;

  /**
   * tr_ holds 18 names at 0x412 to 0x423. Its purple_ and teal_ members are interleaved with the
   * other tr_ names by letter order, not kept together.
   */
  public static final int tr_bottom_dialog_bg_color = 0x7f060412;

  public static final int tr_bubble_btn_text_bg_color = 0x7f060413;

  public static final int tr_bubble_permission_permissions_color = 0x7f060414;

  public static final int tr_bubble_permission_text_color = 0x7f060415;

  public static final int tr_color_tut_bg = 0x7f060416;

  public static final int tr_edt_primary_color = 0x7f060417;

  public static final int tr_edt_srchint_color = 0x7f060418;

  public static final int tr_floating_label_color = 0x7f060419;

  public static final int tr_history_meaning_color = 0x7f06041a;

  public static final int tr_notif_text_color = 0x7f06041b;

  public static final int tr_purple_200 = 0x7f06041c;

  public static final int tr_purple_500 = 0x7f06041d;

  public static final int tr_purple_700 = 0x7f06041e;

  public static final int tr_spinner_text_color = 0x7f06041f;

  public static final int tr_spinner_title_color = 0x7f060420;

  public static final int tr_target_text_color = 0x7f060421;

  public static final int tr_teal_200 = 0x7f060422;

  public static final int tr_teal_700 = 0x7f060423;

  /**
   * transparent at 0x424 (1060) is one of several transparent-named entries, such as
   * AMRTransparent 0x19, tt_transparent 0x451 and zxing_transparent 0x481, each in its own slot.
   * Replacing one field with another changes which entry is read, whatever color they hold.
   */
  public static final int transparent = 0x7f060424;

  /**
   * tt_ runs from 0x425 (1061) to 0x45a (1114), 54 IDs. Its digit-suffixed names also order as
   * text: tt_ssxinmian1, 11, 15, 6, 7 and 8 fill 0x43d to 0x442.
   */
  public static final int tt_black = 0x7f060425;

  public static final int tt_cancle_bg = 0x7f060426;

  public static final int tt_divider = 0x7f060427;

  public static final int tt_download_app_name = 0x7f060428;

  public static final int tt_download_bar_background = 0x7f060429;

  public static final int tt_download_bar_background_new = 0x7f06042a;

  public static final int tt_download_text_background = 0x7f06042b;

  public static final int tt_draw_btn_back = 0x7f06042c;

  public static final int tt_full_interaction_bar_background = 0x7f06042d;

  public static final int tt_full_interaction_dialog_background = 0x7f06042e;

  public static final int tt_full_screen_skip_bg = 0x7f06042f;

  public static final int tt_full_status_bar_color = 0x7f060430;

  public static final int tt_header_font = 0x7f060431;

  public static final int tt_heise3 = 0x7f060432;

  public static final int tt_listview = 0x7f060433;

  public static final int tt_listview_press = 0x7f060434;

  public static final int tt_rating_comment = 0x7f060435;

  public static final int tt_rating_comment_vertical = 0x7f060436;

  public static final int tt_rating_star = 0x7f060437;

  public static final int tt_skip_red = 0x7f060438;

  public static final int tt_ssxinbaise4 = 0x7f060439;

  public static final int tt_ssxinbaise4_press = 0x7f06043a;

  public static final int tt_ssxinheihui3 = 0x7f06043b;

  public static final int tt_ssxinhongse1 = 0x7f06043c;

  public static final int tt_ssxinmian1 = 0x7f06043d;

  public static final int tt_ssxinmian11 = 0x7f06043e;

  public static final int tt_ssxinmian15 = 0x7f06043f;

  public static final int tt_ssxinmian6 = 0x7f060440;

  public static final int tt_ssxinmian7 = 0x7f060441;

  public static final int tt_ssxinmian8 = 0x7f060442;

  public static final int tt_ssxinxian11 = 0x7f060443;

  public static final int tt_ssxinxian11_selected = 0x7f060444;

  public static final int tt_ssxinxian3 = 0x7f060445;

  public static final int tt_ssxinxian3_press = 0x7f060446;

  public static final int tt_ssxinzi12 = 0x7f060447;

  public static final int tt_ssxinzi15 = 0x7f060448;

  public static final int tt_ssxinzi4 = 0x7f060449;

  public static final int tt_ssxinzi9 = 0x7f06044a;

  public static final int tt_text_font = 0x7f06044b;

  public static final int tt_titlebar_background_dark = 0x7f06044c;

  public static final int tt_titlebar_background_ffffff = 0x7f06044d;

  public static final int tt_titlebar_background_light = 0x7f06044e;

  public static final int tt_trans_black = 0x7f06044f;

  public static final int tt_trans_half_black = 0x7f060450;

  public static final int tt_transparent = 0x7f060451;

  public static final int tt_video_player_text = 0x7f060452;

  public static final int tt_video_player_text_withoutnight = 0x7f060453;

  public static final int tt_video_playerbg_color = 0x7f060454;

  public static final int tt_video_shadow_color = 0x7f060455;

  public static final int tt_video_shaoow_color_fullscreen = 0x7f060456;

  public static final int tt_video_time_color = 0x7f060457;

  public static final int tt_video_traffic_tip_background_color = 0x7f060458;

  public static final int tt_video_transparent = 0x7f060459;

  public static final int tt_white = 0x7f06045a;

  public static final int tutor_title_color = 0x7f06045b;

  public static final int violet_color_picker = 0x7f06045c;

  /**
   * white, at 0x45d (1117), is one of many white-named slots, including AMRWhite 0x1a, colorWhite
   * 0x93, mb_white 0x368 and tt_white 0x45a. As with the black entries, they share only a word in
   * their names, and one ID says nothing about the color stored at another.
   */
  public static final int white = 0x7f06045d;

  public static final int windowBackground_dark = 0x7f06045e;

  public static final int windowBackground_light = 0x7f06045f;

  public static final int yellow_color_picker = 0x7f060460;

  public static final int yellow_green_color_picker = 0x7f060461;

  /**
   * The zhihu_ run starts at 0x462 and parallels the dracula_ run at 0xeb. The offset is 0x377 up
   * to zhihu_capture and 0x378 after zhihu_check_original_radio_disable, which has no dracula_
   * twin. Code moving between the two sets has to name each field.
   */
  public static final int zhihu_album_dropdown_count_text = 0x7f060462;

  public static final int zhihu_album_dropdown_thumbnail_placeholder = 0x7f060463;

  public static final int zhihu_album_dropdown_title_text = 0x7f060464;

  public static final int zhihu_album_empty_view = 0x7f060465;

  public static final int zhihu_album_popup_bg = 0x7f060466;

  public static final int zhihu_bottom_toolbar_apply = 0x7f060467;

  public static final int zhihu_bottom_toolbar_apply_text = 0x7f060468;

  public static final int zhihu_bottom_toolbar_apply_text_disable = 0x7f060469;

  public static final int zhihu_bottom_toolbar_bg = 0x7f06046a;

  public static final int zhihu_bottom_toolbar_preview = 0x7f06046b;

  public static final int zhihu_bottom_toolbar_preview_text = 0x7f06046c;

  public static final int zhihu_bottom_toolbar_preview_text_disable = 0x7f06046d;

  public static final int zhihu_capture = 0x7f06046e;

  public static final int zhihu_check_original_radio_disable = 0x7f06046f;

  public static final int zhihu_item_checkCircle_backgroundColor = 0x7f060470;

  public static final int zhihu_item_checkCircle_borderColor = 0x7f060471;

  public static final int zhihu_item_placeholder = 0x7f060472;

  public static final int zhihu_page_bg = 0x7f060473;

  public static final int zhihu_preview_bottom_toolbar_apply = 0x7f060474;

  public static final int zhihu_preview_bottom_toolbar_apply_text = 0x7f060475;

  public static final int zhihu_preview_bottom_toolbar_apply_text_disable = 0x7f060476;

  public static final int zhihu_preview_bottom_toolbar_back_text = 0x7f060477;

  public static final int zhihu_primary = 0x7f060478;

  public static final int zhihu_primary_dark = 0x7f060479;

  /**
   * zxing_ is the last prefix: ten IDs at 0x47a to 0x483. Four zxing_custom_ names come first,
   * because 'c' sorts before the p, r, s, t and v that start the other suffixes. They match zxing_
   * names later in the run, so zxing_custom_viewfinder_laser is 0x47c while zxing_viewfinder_laser
   * is 0x482.
   */
  public static final int zxing_custom_possible_result_points = 0x7f06047a;

  public static final int zxing_custom_result_view = 0x7f06047b;

  public static final int zxing_custom_viewfinder_laser = 0x7f06047c;

  public static final int zxing_custom_viewfinder_mask = 0x7f06047d;

  public static final int zxing_possible_result_points = 0x7f06047e;

  public static final int zxing_result_view = 0x7f06047f;

  public static final int zxing_status_text = 0x7f060480;

  public static final int zxing_transparent = 0x7f060481;

  public static final int zxing_viewfinder_laser = 0x7f060482;

  /**
   * zxing_viewfinder_mask holds the highest entry, 0x483 = 1155, so the table has 1156 slots
   * numbered 0 to 1155. In decimal this ID is 2131099648 + 1155 = 2131100803. The 16-bit entry
   * field allows indices up to 0xffff, well above this count.
   */
  public static final int zxing_viewfinder_mask = 0x7f060483;

  /**
   * Private and empty, and the only constructor, so no instance can be made from outside the
   * class. Every field is static and is read without one.
   */
  private R$color() {
  }
}
