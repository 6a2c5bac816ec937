/*
 * Defines a fixed table of named int identifiers: each public static final field holds one
 * hexadecimal literal, and the class has no other state and does no work at run time. Every value
 * shares the upper sixteen bits 0x7f0a and has its own lower sixteen bits, from 0x0001 at
 * BOTTOM_END up to 0x079b at x_right, so no two names share a value. The fields are listed in the
 * character-code order of their names, with uppercase names first, and the values rise along that
 * order, with gaps between some neighbours. Each field is a constant variable, so reading one does
 * not start class initialization, and no call order or setup step applies.
 */
package com.fenrenia;

/**
 * Declared final with only static members, so it cannot be subclassed and acts only as a namespace
 * for the constants. In Java the dollar sign is an ordinary identifier character. However, the
 * binary name com.fenrenia.R$id is the same one a member class named id inside a top-level class R
 * in this package would get, so the two could not both exist in one build.
 */
public final class R$id {
    /**
     * Every literal here has 0x7f as its top byte, so the sign bit is clear and each constant is a
     * positive int. This first one is 2131361793 in decimal: 0x7f0a0000 is 2131361792, plus 1.
     * Each field is static final with a constant initializer, so any class that names it embeds
     * the literal when that class is compiled. A changed value here therefore reaches such a class
     * only after it is recompiled too.
     */
    public static final int BOTTOM_END = 0x7f0a0001;
    public static final int BOTTOM_START = 0x7f0a0002;
    /**
     * Values are not dense. After BOTTOM_START at 0x0002 the next value is 0x000a, so 0x0003
     * through 0x0009 have no name in this class. One identifier can be derived from another by
     * adding an offset only inside a run shown below to be consecutive.
     */
    public static final int NO_DEBUG = 0x7f0a000a;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take 0x000d, 0x000e and 0x000f in a row. Between
     * NO_DEBUG at 0x000a and SHOW_ALL, two more values go unnamed.
     */
    public static final int SHOW_ALL = 0x7f0a000d;
    public static final int SHOW_PATH = 0x7f0a000e;
    public static final int SHOW_PROGRESS = 0x7f0a000f;
    public static final int TOP_END = 0x7f0a0011;
    public static final int TOP_START = 0x7f0a0012;
    /**
     * Uppercase letters have lower character codes than lowercase ones, so every all-caps name
     * sorts first. That is why the lowercase names start only here, jumping from TOP_START at
     * 0x0012 to 0x001f.
     */
    public static final int accelerate = 0x7f0a001f;
    public static final int accessibility_action_clickable_span = 0x7f0a0020;
    /**
     * The 32 entries from here through accessibility_custom_action_9 fill 0x0021 to 0x0040 with no
     * gap. Their order follows the names as strings, not the numeric suffixes: _1 is 0x0022, _10
     * is 0x0023, and _2 comes only at 0x002d. Adding an index to this base gives the wrong name
     * for most indexes; for example, accessibility_custom_action_0 + 2 is 0x7f0a0023, which is
     * accessibility_custom_action_10. A lookup by index needs an explicit table built from these
     * fields.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0021;
    public static final int accessibility_custom_action_1 = 0x7f0a0022;
    public static final int accessibility_custom_action_10 = 0x7f0a0023;
    public static final int accessibility_custom_action_11 = 0x7f0a0024;
    public static final int accessibility_custom_action_12 = 0x7f0a0025;
    public static final int accessibility_custom_action_13 = 0x7f0a0026;
    public static final int accessibility_custom_action_14 = 0x7f0a0027;
    public static final int accessibility_custom_action_15 = 0x7f0a0028;
    public static final int accessibility_custom_action_16 = 0x7f0a0029;
    public static final int accessibility_custom_action_17 = 0x7f0a002a;
    public static final int accessibility_custom_action_18 = 0x7f0a002b;
    public static final int accessibility_custom_action_19 = 0x7f0a002c;
    /**
     * Sits at 0x002d, eleven places after _1, because the ten names _10 through _19 sort between
     * _1 and _2 when compared as strings.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a002d;
    public static final int accessibility_custom_action_20 = 0x7f0a002e;
    public static final int accessibility_custom_action_21 = 0x7f0a002f;
    public static final int accessibility_custom_action_22 = 0x7f0a0030;
    public static final int accessibility_custom_action_23 = 0x7f0a0031;
    public static final int accessibility_custom_action_24 = 0x7f0a0032;
    public static final int accessibility_custom_action_25 = 0x7f0a0033;
    public static final int accessibility_custom_action_26 = 0x7f0a0034;
    public static final int accessibility_custom_action_27 = 0x7f0a0035;
    public static final int accessibility_custom_action_28 = 0x7f0a0036;
    public static final int accessibility_custom_action_29 = 0x7f0a0037;
    /**
     * _3 comes after _29 for the same string-order reason. Its value 0x0038 is one past _29 at
     * 0x0037, and _30 and _31 follow it at 0x0039 and 0x003a.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a0038;
    public static final int accessibility_custom_action_30 = 0x7f0a0039;
    public static final int accessibility_custom_action_31 = 0x7f0a003a;
    /**
     * _4 through _9 close the run at 0x003b to 0x0040. Here a single digit finally follows a
     * single digit, so these six alone step by one in suffix order.
     */
    public static final int accessibility_custom_action_4 = 0x7f0a003b;
    public static final int accessibility_custom_action_5 = 0x7f0a003c;
    public static final int accessibility_custom_action_6 = 0x7f0a003d;
    public static final int accessibility_custom_action_7 = 0x7f0a003e;
    public static final int accessibility_custom_action_8 = 0x7f0a003f;
    public static final int accessibility_custom_action_9 = 0x7f0a0040;
    /**
     * action0 comes before actionDown because the digit 0 has a lower character code than the
     * letter D. The same rule puts a name with a digit suffix ahead of siblings that continue with
     * a letter.
     */
    public static final int action0 = 0x7f0a0042;
    public static final int actionDown = 0x7f0a0044;
    public static final int actionDownUp = 0x7f0a0045;
    public static final int actionUp = 0x7f0a0047;
    public static final int action_bar = 0x7f0a004b;
    public static final int action_bar_activity_content = 0x7f0a004c;
    public static final int action_bar_container = 0x7f0a004d;
    public static final int action_bar_root = 0x7f0a004e;
    public static final int action_bar_spinner = 0x7f0a004f;
    public static final int action_bar_subtitle = 0x7f0a0050;
    public static final int action_bar_title = 0x7f0a0051;
    public static final int action_container = 0x7f0a0055;
    public static final int action_context_bar = 0x7f0a0056;
    public static final int action_divider = 0x7f0a0058;
    public static final int action_image = 0x7f0a0061;
    public static final int action_menu_divider = 0x7f0a0067;
    public static final int action_menu_presenter = 0x7f0a0068;
    public static final int action_mode_bar = 0x7f0a0069;
    public static final int action_mode_bar_stub = 0x7f0a006a;
    public static final int action_mode_close_button = 0x7f0a006b;
    public static final int action_settings = 0x7f0a006f;
    public static final int action_text = 0x7f0a0072;
    public static final int actions = 0x7f0a0079;
    public static final int activity_chooser_view_content = 0x7f0a007a;
    /**
     * The ad_ names are not one consecutive run. ad_call_to_action is 0x0081 and ad_headline is
     * 0x0088, so the six values between them have no name here, and ad_privacy_icon jumps again to
     * 0x008d.
     */
    public static final int ad_app_icon = 0x7f0a007d;
    public static final int ad_attribution = 0x7f0a007e;
    public static final int ad_back = 0x7f0a007f;
    public static final int ad_body = 0x7f0a0080;
    public static final int ad_call_to_action = 0x7f0a0081;
    public static final int ad_headline = 0x7f0a0088;
    public static final int ad_image = 0x7f0a0089;
    public static final int ad_privacy_icon = 0x7f0a008d;
    public static final int add = 0x7f0a0095;
    public static final int addLay = 0x7f0a0097;
    public static final int addSignatureFragment = 0x7f0a0098;
    public static final int adjust_height = 0x7f0a009d;
    public static final int adjust_width = 0x7f0a009e;
    public static final int alertTitle = 0x7f0a00d1;
    public static final int aligned = 0x7f0a00d2;
    public static final int allStates = 0x7f0a00d4;
    public static final int animateToEnd = 0x7f0a00e7;
    public static final int animateToStart = 0x7f0a00e8;
    public static final int antiClockwise = 0x7f0a00eb;
    public static final int anticipate = 0x7f0a00ec;
    public static final int any = 0x7f0a00ed;
    public static final int arc = 0x7f0a0112;
    public static final int asConfigured = 0x7f0a0115;
    public static final int async = 0x7f0a0118;
    public static final int auto = 0x7f0a011b;
    public static final int autoComplete = 0x7f0a011c;
    public static final int autoCompleteToEnd = 0x7f0a011d;
    public static final int autoCompleteToStart = 0x7f0a011e;
    public static final int back = 0x7f0a0122;
    public static final int barrier = 0x7f0a012d;
    public static final int baseline = 0x7f0a012e;
    public static final int bestChoice = 0x7f0a0131;
    public static final int blocking = 0x7f0a0135;
    /**
     * bottom (0x0138) has no link in value to BOTTOM_END (0x0001) or BOTTOM_START (0x0002). Java
     * identifiers are case-sensitive, so each spelling is its own constant. The same holds for top
     * against TOP_END and TOP_START.
     */
    public static final int bottom = 0x7f0a0138;
    public static final int bottom_banner = 0x7f0a013e;
    public static final int bottom_banner_container = 0x7f0a013f;
    public static final int bottom_to_top = 0x7f0a0141;
    public static final int bounce = 0x7f0a0143;
    /**
     * btnAddSign (lower half 0x014f, 335) and btn_add_sign (0x0189, 393) are separate constants 58
     * apart. They differ only in spelling style, so using one where the other is meant still
     * compiles but matches a different identifier.
     */
    public static final int btnAddSign = 0x7f0a014f;
    public static final int btnBack = 0x7f0a0151;
    public static final int btnCam = 0x7f0a0153;
    public static final int btnCamGallery = 0x7f0a0154;
    public static final int btnCancel = 0x7f0a0156;
    public static final int btnClose = 0x7f0a0158;
    public static final int btnFit = 0x7f0a0162;
    public static final int btnFlash = 0x7f0a0163;
    public static final int btnGallery = 0x7f0a0166;
    public static final int btnGrid = 0x7f0a0167;
    public static final int btnImageCrop = 0x7f0a0169;
    public static final int btnImgToPdf = 0x7f0a016a;
    public static final int btnLeft = 0x7f0a016b;
    public static final int btnMore = 0x7f0a016e;
    public static final int btnRight = 0x7f0a0176;
    public static final int btnSignTxt = 0x7f0a017a;
    public static final int btnSwapCam = 0x7f0a017c;
    public static final int btnTextToPdf = 0x7f0a017f;
    public static final int btnTxtImgToPdf = 0x7f0a0182;
    public static final int btnTxtToPdf2 = 0x7f0a0183;
    public static final int btnUpdate = 0x7f0a0186;
    public static final int btn_add_sign = 0x7f0a0189;
    public static final int buttonPanel = 0x7f0a0193;
    public static final int callMeasure = 0x7f0a019b;
    public static final int camPreview = 0x7f0a019c;
    public static final int cam_grid = 0x7f0a019f;
    public static final int cameraFragment = 0x7f0a01a1;
    public static final int cancel_action = 0x7f0a01a3;
    public static final int cancel_button = 0x7f0a01a4;
    public static final int carryVelocity = 0x7f0a01b4;
    public static final int center = 0x7f0a01b7;
    public static final int centerCrop = 0x7f0a01b8;
    public static final int centerInside = 0x7f0a01b9;
    public static final int chain = 0x7f0a01bc;
    /**
     * chain and chain2 are neighbours at 0x01bc and 0x01bd because chain is a prefix of chain2, so
     * it sorts directly before it.
     */
    public static final int chain2 = 0x7f0a01bd;
    public static final int checkbox = 0x7f0a01c2;
    public static final int checked = 0x7f0a01c3;
    public static final int chronometer = 0x7f0a01c4;
    public static final int circle_center = 0x7f0a01c5;
    public static final int clear_text = 0x7f0a01c7;
    /**
     * clockwise (0x01ca), counterclockwise (0x01f2) and antiClockwise (0x00eb) are three distinct
     * values; none is an alias of another.
     */
    public static final int clockwise = 0x7f0a01ca;
    public static final int closest = 0x7f0a01ce;
    public static final int color_picker_view = 0x7f0a01d3;
    public static final int compatible = 0x7f0a01d8;
    public static final int compress = 0x7f0a01d9;
    public static final int confirm = 0x7f0a01dc;
    public static final int confirm_button = 0x7f0a01dd;
    public static final int constraint = 0x7f0a01e0;
    /**
     * Every field is a constant variable with a distinct value, so any selection of them can serve
     * as case labels in one switch without a duplicate-label compile error. Comparing an int
     * against them with == picks out at most one name.
     */
    public static final int container = 0x7f0a01e1;
    public static final int content = 0x7f0a01e3;
    public static final int contentPanel = 0x7f0a01e4;
    public static final int content_doc_scanner = 0x7f0a01e5;
    public static final int contiguous = 0x7f0a01e6;
    public static final int continuousVelocity = 0x7f0a01e9;
    public static final int coordinator = 0x7f0a01ee;
    public static final int cos = 0x7f0a01f0;
    public static final int counterclockwise = 0x7f0a01f2;
    public static final int cradle = 0x7f0a01f3;
    public static final int currentState = 0x7f0a0202;
    public static final int custom = 0x7f0a0203;
    public static final int customPanel = 0x7f0a0204;
    public static final int cut = 0x7f0a0205;
    public static final int dark = 0x7f0a0206;
    public static final int date_picker_actions = 0x7f0a0208;
    public static final int decelerate = 0x7f0a0209;
    public static final int decelerateAndComplete = 0x7f0a020a;
    public static final int decor_content_parent = 0x7f0a020b;
    public static final int default_activity_button = 0x7f0a020c;
    public static final int deltaRelative = 0x7f0a0211;
    public static final int design_bottom_sheet = 0x7f0a0214;
    public static final int design_menu_item_action_area = 0x7f0a0215;
    public static final int design_menu_item_action_area_stub = 0x7f0a0216;
    public static final int design_menu_item_text = 0x7f0a0217;
    public static final int design_navigation_view = 0x7f0a0218;
    public static final int dialog_button = 0x7f0a0220;
    public static final int disjoint = 0x7f0a022e;
    public static final int docFragmentMain = 0x7f0a0230;
    public static final int dragAnticlockwise = 0x7f0a023a;
    public static final int dragClockwise = 0x7f0a023b;
    public static final int dragDown = 0x7f0a023c;
    public static final int dragEnd = 0x7f0a023d;
    public static final int dragLeft = 0x7f0a023e;
    public static final int dragRight = 0x7f0a023f;
    public static final int dragStart = 0x7f0a0240;
    public static final int dragUp = 0x7f0a0241;
    public static final int dropdown_menu = 0x7f0a0244;
    public static final int easeIn = 0x7f0a0246;
    public static final int easeInOut = 0x7f0a0247;
    public static final int easeOut = 0x7f0a0248;
    public static final int east = 0x7f0a0249;
    public static final int edge = 0x7f0a024b;
    public static final int edit_query = 0x7f0a024c;
    public static final int elastic = 0x7f0a0254;
    public static final int embed = 0x7f0a0256;
    public static final int end = 0x7f0a025d;
    public static final int endToStart = 0x7f0a025f;
    public static final int end_padder = 0x7f0a0260;
    public static final int expand_activities_button = 0x7f0a029f;
    public static final int expanded_menu = 0x7f0a02a1;
    public static final int fade = 0x7f0a02aa;
    public static final int fill = 0x7f0a02c2;
    public static final int fillCenter = 0x7f0a02c3;
    public static final int fillEnd = 0x7f0a02c4;
    public static final int fillStart = 0x7f0a02c5;
    public static final int filled = 0x7f0a02c8;
    public static final int fitCenter = 0x7f0a02cd;
    public static final int fitEnd = 0x7f0a02ce;
    public static final int fitStart = 0x7f0a02cf;
    public static final int fitXY = 0x7f0a02d1;
    public static final int fixed = 0x7f0a02d2;
    public static final int flip = 0x7f0a02d5;
    public static final int floating = 0x7f0a02d6;
    public static final int forever = 0x7f0a02d9;
    public static final int fragment_container_view_tag = 0x7f0a02e2;
    public static final int frameLayout = 0x7f0a02e3;
    public static final int frmBorder = 0x7f0a02e4;
    public static final int front = 0x7f0a02e5;
    public static final int frost = 0x7f0a02e6;
    public static final int fullscreen_header = 0x7f0a02e7;
    public static final int ghost_view = 0x7f0a02ea;
    public static final int ghost_view_holder = 0x7f0a02eb;
    public static final int glide_custom_view_target_tag = 0x7f0a02f1;
    public static final int gone = 0x7f0a02f2;
    public static final int group_divider = 0x7f0a02f8;
    public static final int guideline2 = 0x7f0a02fc;
    public static final int header_title = 0x7f0a0305;
    public static final int holderImageCrop = 0x7f0a0311;
    public static final int home = 0x7f0a0312;
    public static final int honorRequest = 0x7f0a0315;
    public static final int horizontal_only = 0x7f0a0317;
    public static final int icon = 0x7f0a0325;
    public static final int icon_frame = 0x7f0a0327;
    public static final int icon_group = 0x7f0a0328;
    public static final int icon_only = 0x7f0a0329;
    public static final int ignore = 0x7f0a032b;
    public static final int ignoreRequest = 0x7f0a032c;
    public static final int image = 0x7f0a032d;
    public static final int imageRedo = 0x7f0a0337;
    public static final int imageSave = 0x7f0a0338;
    public static final int imageSing = 0x7f0a0339;
    public static final int imageUndo = 0x7f0a033b;
    public static final int imageView = 0x7f0a033c;
    public static final int image_close_popup = 0x7f0a0347;
    public static final int image_custom_notif = 0x7f0a0349;
    public static final int image_in = 0x7f0a034c;
    public static final int image_out = 0x7f0a0351;
    public static final int image_row_sign = 0x7f0a0353;
    /**
     * image_static_notif_1 through _6 form the consecutive run 0x0356 to 0x035b, and their
     * single-digit suffixes keep suffix order and value order in step. So image_static_notif_1 + 5
     * equals image_static_notif_6 at 0x7f0a035b. The next value, 0x035c, has no name in this
     * class.
     */
    public static final int image_static_notif_1 = 0x7f0a0356;
    public static final int image_static_notif_2 = 0x7f0a0357;
    public static final int image_static_notif_3 = 0x7f0a0358;
    public static final int image_static_notif_4 = 0x7f0a0359;
    public static final int image_static_notif_5 = 0x7f0a035a;
    public static final int image_static_notif_6 = 0x7f0a035b;
    public static final int imgPhotoEditorClose = 0x7f0a0369;
    public static final int imgPhotoEditorImage = 0x7f0a036a;
    public static final int immediateStop = 0x7f0a036c;
    public static final int included = 0x7f0a036d;
    public static final int indeterminate = 0x7f0a036e;
    public static final int info = 0x7f0a0371;
    public static final int invisible = 0x7f0a037b;
    public static final int inward = 0x7f0a037c;
    public static final int italic = 0x7f0a0382;
    public static final int itemIcon = 0x7f0a0384;
    public static final int itemTapViewIcon = 0x7f0a0386;
    public static final int item_touch_helper_previous_elevation = 0x7f0a0398;
    public static final int ivInvert = 0x7f0a039c;
    public static final int ivRebase = 0x7f0a039d;
    public static final int ivRotate = 0x7f0a039e;
    public static final int jumpToEnd = 0x7f0a039f;
    public static final int jumpToStart = 0x7f0a03a0;
    public static final int labeled = 0x7f0a03a4;
    public static final int layNoDoc = 0x7f0a03b3;
    public static final int layWarning = 0x7f0a03bb;
    /**
     * layout at 0x03bd sits directly before layout_1 because the bare name is a prefix of the
     * suffixed ones.
     */
    public static final int layout = 0x7f0a03bd;
    /**
     * layout_1 through layout_6 take 0x03be to 0x03c3 in suffix order, so layout_1 + 5 is
     * layout_6. layout_brush follows at 0x03c5, leaving 0x03c4 unnamed, so this run stops at six.
     */
    public static final int layout_1 = 0x7f0a03be;
    public static final int layout_2 = 0x7f0a03bf;
    public static final int layout_3 = 0x7f0a03c0;
    public static final int layout_4 = 0x7f0a03c1;
    public static final int layout_5 = 0x7f0a03c2;
    public static final int layout_6 = 0x7f0a03c3;
    public static final int layout_brush = 0x7f0a03c5;
    public static final int left = 0x7f0a03d1;
    /**
     * leftToRight (0x03d3) and left_to_right (0x03d4) are adjacent but distinct. The capital T has
     * a lower character code than the underscore, so the camel-case name comes first.
     */
    public static final int leftToRight = 0x7f0a03d3;
    public static final int left_to_right = 0x7f0a03d4;
    public static final int legacy = 0x7f0a03d5;
    public static final int light = 0x7f0a03d6;
    public static final int line1 = 0x7f0a03d7;
    public static final int line3 = 0x7f0a03d8;
    public static final int linear = 0x7f0a03d9;
    public static final int linearLayout2 = 0x7f0a03db;
    public static final int linearLayout3 = 0x7f0a03dc;
    public static final int listMode = 0x7f0a03de;
    public static final int list_item = 0x7f0a03e0;
    public static final int m3_side_sheet = 0x7f0a03ec;
    public static final int mAppBar = 0x7f0a03ed;
    public static final int main_image_layout = 0x7f0a03f5;
    public static final int main_layout = 0x7f0a03f6;
    public static final int marquee = 0x7f0a03f7;
    public static final int masked = 0x7f0a03f8;
    public static final int match_constraint = 0x7f0a03f9;
    public static final int match_parent = 0x7f0a03fa;
    /**
     * The twenty material_ names from here through material_value_index fill 0x03fb to 0x040e with
     * no gap, and matrix continues the run at 0x040f. Within it, material_label sits between the
     * hour and minute names purely by string order.
     */
    public static final int material_clock_display = 0x7f0a03fb;
    public static final int material_clock_display_and_toggle = 0x7f0a03fc;
    public static final int material_clock_face = 0x7f0a03fd;
    public static final int material_clock_hand = 0x7f0a03fe;
    public static final int material_clock_level = 0x7f0a03ff;
    public static final int material_clock_period_am_button = 0x7f0a0400;
    public static final int material_clock_period_pm_button = 0x7f0a0401;
    public static final int material_clock_period_toggle = 0x7f0a0402;
    public static final int material_hour_text_input = 0x7f0a0403;
    public static final int material_hour_tv = 0x7f0a0404;
    public static final int material_label = 0x7f0a0405;
    public static final int material_minute_text_input = 0x7f0a0406;
    public static final int material_minute_tv = 0x7f0a0407;
    public static final int material_textinput_timepicker = 0x7f0a0408;
    public static final int material_timepicker_cancel_button = 0x7f0a0409;
    public static final int material_timepicker_container = 0x7f0a040a;
    public static final int material_timepicker_mode_button = 0x7f0a040b;
    public static final int material_timepicker_ok_button = 0x7f0a040c;
    public static final int material_timepicker_view = 0x7f0a040d;
    public static final int material_value_index = 0x7f0a040e;
    public static final int matrix = 0x7f0a040f;
    /**
     * After matrix at 0x040f the values jump to 0x04d3, a difference of 196 that leaves 195 values
     * with no name here. The distance between two identifiers therefore says nothing about how
     * they relate.
     */
    public static final int media_actions = 0x7f0a04d3;
    public static final int message = 0x7f0a04e0;
    public static final int middle = 0x7f0a04e2;
    public static final int mini = 0x7f0a04e3;
    public static final int month_grid = 0x7f0a04e9;
    public static final int month_navigation_bar = 0x7f0a04ea;
    public static final int month_navigation_fragment_toggle = 0x7f0a04eb;
    public static final int month_navigation_next = 0x7f0a04ec;
    public static final int month_navigation_previous = 0x7f0a04ed;
    public static final int month_title = 0x7f0a04ee;
    public static final int motion_base = 0x7f0a04ef;
    /**
     * The 23 mtrl_ names run without a gap from 0x04f3 to 0x0509, and multiply follows at 0x050a.
     */
    public static final int mtrl_anchor_parent = 0x7f0a04f3;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a04f4;
    public static final int mtrl_calendar_days_of_week = 0x7f0a04f5;
    public static final int mtrl_calendar_frame = 0x7f0a04f6;
    public static final int mtrl_calendar_main_pane = 0x7f0a04f7;
    public static final int mtrl_calendar_months = 0x7f0a04f8;
    public static final int mtrl_calendar_selection_frame = 0x7f0a04f9;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a04fa;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a04fb;
    public static final int mtrl_card_checked_layer_id = 0x7f0a04fc;
    public static final int mtrl_child_content_container = 0x7f0a04fd;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a04fe;
    public static final int mtrl_motion_snapshot_view = 0x7f0a04ff;
    public static final int mtrl_picker_fullscreen = 0x7f0a0500;
    public static final int mtrl_picker_header = 0x7f0a0501;
    public static final int mtrl_picker_header_selection_text = 0x7f0a0502;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a0503;
    public static final int mtrl_picker_header_toggle = 0x7f0a0504;
    public static final int mtrl_picker_text_input_date = 0x7f0a0505;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a0506;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a0507;
    public static final int mtrl_picker_title_text = 0x7f0a0508;
    public static final int mtrl_view_tag_bottom_padding = 0x7f0a0509;
    public static final int multiply = 0x7f0a050a;
    public static final int name = 0x7f0a050d;
    public static final int native_layout = 0x7f0a0515;
    public static final int native_layout_container = 0x7f0a0516;
    public static final int nav_controller_view_tag = 0x7f0a0518;
    public static final int nav_graph = 0x7f0a051b;
    public static final int nav_host_fragment_container = 0x7f0a051d;
    public static final int nav_host_fragment_content_doc_scanner = 0x7f0a051e;
    public static final int navigation_bar_item_active_indicator_view = 0x7f0a0526;
    public static final int navigation_bar_item_icon_container = 0x7f0a0527;
    public static final int navigation_bar_item_icon_view = 0x7f0a0528;
    public static final int navigation_bar_item_labels_group = 0x7f0a0529;
    public static final int navigation_bar_item_large_label_view = 0x7f0a052a;
    public static final int navigation_bar_item_small_label_view = 0x7f0a052b;
    public static final int navigation_header_container = 0x7f0a052c;
    public static final int neverCompleteToEnd = 0x7f0a0536;
    public static final int neverCompleteToStart = 0x7f0a0537;
    public static final int noDocImg = 0x7f0a053a;
    public static final int noDocText = 0x7f0a053b;
    public static final int noState = 0x7f0a053f;
    public static final int none = 0x7f0a0541;
    public static final int normal = 0x7f0a0542;
    public static final int north = 0x7f0a0543;
    public static final int notification_background = 0x7f0a0545;
    public static final int notification_main_column = 0x7f0a0546;
    public static final int notification_main_column_container = 0x7f0a0547;
    public static final int off = 0x7f0a0548;
    public static final int on = 0x7f0a054a;
    public static final int outline = 0x7f0a055b;
    public static final int outward = 0x7f0a055f;
    public static final int overshoot = 0x7f0a0561;
    public static final int packed = 0x7f0a0562;
    public static final int parallax = 0x7f0a0575;
    public static final int parent = 0x7f0a0576;
    public static final int parentPanel = 0x7f0a0578;
    public static final int parentRelative = 0x7f0a0579;
    public static final int parent_matrix = 0x7f0a057a;
    public static final int password_toggle = 0x7f0a057f;
    public static final int path = 0x7f0a0581;
    public static final int pathRelative = 0x7f0a0582;
    public static final int percent = 0x7f0a058e;
    public static final int performance = 0x7f0a058f;
    public static final int photoEditorView = 0x7f0a0592;
    public static final int pin = 0x7f0a0594;
    public static final int polygonView = 0x7f0a0597;
    public static final int popup_delete = 0x7f0a0598;
    public static final int popup_share = 0x7f0a0599;
    public static final int position = 0x7f0a059a;
    public static final int postLayout = 0x7f0a059b;
    public static final int pressed = 0x7f0a05a1;
    public static final int preview = 0x7f0a05a2;
    public static final int previewFragment = 0x7f0a05a3;
    public static final int progressBar = 0x7f0a05ae;
    public static final int progress_circular = 0x7f0a05b2;
    public static final int progress_horizontal = 0x7f0a05b3;
    public static final int radial = 0x7f0a05ba;
    public static final int radio = 0x7f0a05bb;
    public static final int rectangles = 0x7f0a05c8;
    public static final int recycler_view = 0x7f0a05cb;
    public static final int report_drawn = 0x7f0a05d8;
    public static final int restart = 0x7f0a05db;
    public static final int reverse = 0x7f0a05dd;
    public static final int reverseSawtooth = 0x7f0a05de;
    public static final int right = 0x7f0a05e3;
    /**
     * rightToLeft (0x05e5) and right_to_left (0x05e8) are distinct. Two names lie between them
     * because, after the underscore, the letters i and s sort before t.
     */
    public static final int rightToLeft = 0x7f0a05e5;
    public static final int right_icon = 0x7f0a05e6;
    public static final int right_side = 0x7f0a05e7;
    public static final int right_to_left = 0x7f0a05e8;
    public static final int rlContainer = 0x7f0a05e9;
    public static final int rounded = 0x7f0a05f2;
    public static final int row_index_key = 0x7f0a05f3;
    /**
     * rv (0x05f5), rvShapeColors (0x05fa), rv_files (0x0600) and rv_signatures (0x0603) are four
     * separate identifiers. rvShapeColors sorts before rv_files because an uppercase letter has a
     * lower code than the underscore.
     */
    public static final int rv = 0x7f0a05f5;
    public static final int rvShapeColors = 0x7f0a05fa;
    public static final int rv_files = 0x7f0a0600;
    public static final int rv_signatures = 0x7f0a0603;
    public static final int save_non_transition_alpha = 0x7f0a0608;
    public static final int save_overlay_view = 0x7f0a0609;
    public static final int sawtooth = 0x7f0a060c;
    public static final int scale = 0x7f0a060d;
    public static final int screen = 0x7f0a0611;
    public static final int scrollIndicatorDown = 0x7f0a0613;
    public static final int scrollIndicatorUp = 0x7f0a0614;
    public static final int scrollView = 0x7f0a0615;
    public static final int scrollable = 0x7f0a0618;
    /**
     * The 24 search_ names fill 0x061e to 0x0635 with no gap. The four seekbar names continue
     * straight on to 0x0639, so this whole stretch of 28 values is dense.
     */
    public static final int search_badge = 0x7f0a061e;
    public static final int search_bar = 0x7f0a061f;
    public static final int search_bar_text_view = 0x7f0a0620;
    public static final int search_button = 0x7f0a0621;
    public static final int search_close_btn = 0x7f0a0622;
    public static final int search_edit_frame = 0x7f0a0623;
    public static final int search_go_btn = 0x7f0a0624;
    public static final int search_mag_icon = 0x7f0a0625;
    public static final int search_plate = 0x7f0a0626;
    public static final int search_src_text = 0x7f0a0627;
    public static final int search_view_background = 0x7f0a0628;
    public static final int search_view_clear_button = 0x7f0a0629;
    public static final int search_view_content_container = 0x7f0a062a;
    public static final int search_view_divider = 0x7f0a062b;
    public static final int search_view_dummy_toolbar = 0x7f0a062c;
    public static final int search_view_edit_text = 0x7f0a062d;
    public static final int search_view_header_container = 0x7f0a062e;
    public static final int search_view_root = 0x7f0a062f;
    public static final int search_view_scrim = 0x7f0a0630;
    public static final int search_view_search_prefix = 0x7f0a0631;
    public static final int search_view_status_bar_spacer = 0x7f0a0632;
    public static final int search_view_toolbar = 0x7f0a0633;
    public static final int search_view_toolbar_container = 0x7f0a0634;
    public static final int search_voice_btn = 0x7f0a0635;
    public static final int seekbar = 0x7f0a0636;
    public static final int seekbar_brush_size = 0x7f0a0637;
    public static final int seekbar_opacity = 0x7f0a0638;
    public static final int seekbar_value = 0x7f0a0639;
    public static final int select_dialog_listview = 0x7f0a063d;
    public static final int selected = 0x7f0a0641;
    public static final int selection_type = 0x7f0a0645;
    public static final int sharedValueSet = 0x7f0a0650;
    public static final int sharedValueUnset = 0x7f0a0651;
    public static final int shortcut = 0x7f0a0652;
    public static final int signaturesFragment = 0x7f0a065a;
    public static final int sin = 0x7f0a065c;
    public static final int skipped = 0x7f0a065f;
    public static final int slide = 0x7f0a0660;
    public static final int sliding_pane_detail_container = 0x7f0a0661;
    public static final int sliding_pane_layout = 0x7f0a0662;
    public static final int snackbar_action = 0x7f0a0663;
    public static final int snackbar_text = 0x7f0a0664;
    public static final int south = 0x7f0a066f;
    public static final int spacer = 0x7f0a0670;
    public static final int special_effects_controller_view_tag = 0x7f0a0671;
    public static final int spinner = 0x7f0a0673;
    public static final int spline = 0x7f0a067b;
    public static final int split_action_bar = 0x7f0a067f;
    public static final int spread = 0x7f0a0686;
    public static final int spread_inside = 0x7f0a0687;
    public static final int spring = 0x7f0a0688;
    public static final int square = 0x7f0a068a;
    public static final int src_atop = 0x7f0a068d;
    public static final int src_in = 0x7f0a068e;
    public static final int src_over = 0x7f0a068f;
    public static final int standard = 0x7f0a0690;
    public static final int start = 0x7f0a0691;
    public static final int startHorizontal = 0x7f0a0692;
    public static final int startToEnd = 0x7f0a0693;
    public static final int startVertical = 0x7f0a0694;
    public static final int staticLayout = 0x7f0a0695;
    public static final int staticPostLayout = 0x7f0a0696;
    public static final int status_bar_latest_event_content = 0x7f0a0698;
    public static final int stop = 0x7f0a069a;
    public static final int stretch = 0x7f0a069b;
    public static final int submenuarrow = 0x7f0a069e;
    public static final int submit_area = 0x7f0a069f;
    public static final int surface_view = 0x7f0a06a4;
    public static final int switchWidget = 0x7f0a06a8;
    public static final int tabMode = 0x7f0a06a9;
    /**
     * The thirteen tag_ names fill 0x06ab to 0x06b7 in a row. takePic follows at 0x06b8 because g
     * sorts before k, so every tag_ name comes before it.
     */
    public static final int tag_accessibility_actions = 0x7f0a06ab;
    public static final int tag_accessibility_clickable_spans = 0x7f0a06ac;
    public static final int tag_accessibility_heading = 0x7f0a06ad;
    public static final int tag_accessibility_pane_title = 0x7f0a06ae;
    public static final int tag_on_apply_window_listener = 0x7f0a06af;
    public static final int tag_on_receive_content_listener = 0x7f0a06b0;
    public static final int tag_on_receive_content_mime_types = 0x7f0a06b1;
    public static final int tag_screen_reader_focusable = 0x7f0a06b2;
    public static final int tag_state_description = 0x7f0a06b3;
    public static final int tag_transition_group = 0x7f0a06b4;
    public static final int tag_unhandled_key_event_manager = 0x7f0a06b5;
    public static final int tag_unhandled_key_listeners = 0x7f0a06b6;
    public static final int tag_window_insets_animation_callback = 0x7f0a06b7;
    public static final int takePic = 0x7f0a06b8;
    public static final int text = 0x7f0a06ba;
    public static final int text2 = 0x7f0a06bb;
    public static final int textSpacerNoButtons = 0x7f0a06bf;
    public static final int textSpacerNoTitle = 0x7f0a06c0;
    /**
     * textView2 (0x06c9) comes before text_import_from_gallery (0x06df) because V sorts before the
     * underscore. text2 (0x06bb) and textSpacerNoButtons (0x06bf) come earlier still, since a
     * digit sorts before an uppercase letter.
     */
    public static final int textView2 = 0x7f0a06c9;
    public static final int text_import_from_gallery = 0x7f0a06df;
    public static final int text_import_from_saved_signs = 0x7f0a06e0;
    public static final int text_input_end_icon = 0x7f0a06e1;
    public static final int text_input_error_icon = 0x7f0a06e2;
    public static final int text_input_start_icon = 0x7f0a06e3;
    public static final int text_new_sign = 0x7f0a06e5;
    public static final int text_scan_sign = 0x7f0a06ee;
    /**
     * Like the image_static_notif_ run, text_static_notif_1 through _6 are consecutive from 0x06f4
     * to 0x06f9, so text_static_notif_1 + n - 1 is text_static_notif_n for n from 1 to 6. Matching
     * entries of the two runs are 0x039e (926) apart, but that follows only from both runs being
     * dense, not from any rule in this class.
     */
    public static final int text_static_notif_1 = 0x7f0a06f4;
    public static final int text_static_notif_2 = 0x7f0a06f5;
    public static final int text_static_notif_3 = 0x7f0a06f6;
    public static final int text_static_notif_4 = 0x7f0a06f7;
    public static final int text_static_notif_5 = 0x7f0a06f8;
    public static final int text_static_notif_6 = 0x7f0a06f9;
    /**
     * The six textinput_ names take 0x06ff to 0x0704 in a row, directly after the
     * text_static_notif_ run ends at 0x06f9 and a further gap.
     */
    public static final int textinput_counter = 0x7f0a06ff;
    public static final int textinput_error = 0x7f0a0700;
    public static final int textinput_helper_text = 0x7f0a0701;
    public static final int textinput_placeholder = 0x7f0a0702;
    public static final int textinput_prefix_text = 0x7f0a0703;
    public static final int textinput_suffix_text = 0x7f0a0704;
    public static final int texture_view = 0x7f0a0705;
    public static final int time = 0x7f0a070b;
    public static final int title = 0x7f0a070d;
    public static final int titleDividerNoCustom = 0x7f0a070f;
    public static final int title_template = 0x7f0a0711;
    /**
     * top (0x0718) is unrelated in value to TOP_END (0x0011) and TOP_START (0x0012). topBanner and
     * topBannerContainer follow it at 0x0719 and 0x071a because top is a prefix of both.
     */
    public static final int top = 0x7f0a0718;
    public static final int topBanner = 0x7f0a0719;
    public static final int topBannerContainer = 0x7f0a071a;
    public static final int topPanel = 0x7f0a071e;
    public static final int top_to_bottom = 0x7f0a0720;
    public static final int touch_outside = 0x7f0a0722;
    /**
     * The five transition_ names fill 0x0726 to 0x072a consecutively, and triangle resumes after a
     * gap at 0x072e.
     */
    public static final int transition_current_scene = 0x7f0a0726;
    public static final int transition_layout_save = 0x7f0a0727;
    public static final int transition_position = 0x7f0a0728;
    public static final int transition_scene_layoutid_cache = 0x7f0a0729;
    public static final int transition_transform = 0x7f0a072a;
    public static final int triangle = 0x7f0a072e;
    public static final int tvPhotoEditorText = 0x7f0a0746;
    public static final int txtDate = 0x7f0a074b;
    public static final int txtOpacity = 0x7f0a0752;
    public static final int txtShapeSize = 0x7f0a0757;
    public static final int txtTitle = 0x7f0a0758;
    /**
     * typeBoolean, typeNumeric and typeString are consecutive at 0x075c to 0x075e, and unchecked
     * continues at 0x075f.
     */
    public static final int typeBoolean = 0x7f0a075c;
    public static final int typeNumeric = 0x7f0a075d;
    public static final int typeString = 0x7f0a075e;
    public static final int unchecked = 0x7f0a075f;
    public static final int uniform = 0x7f0a0761;
    public static final int unlabeled = 0x7f0a0762;
    public static final int up = 0x7f0a0763;
    public static final int vertical_only = 0x7f0a076a;
    public static final int view_offset_helper = 0x7f0a0777;
    public static final int view_transition = 0x7f0a0779;
    /**
     * The four view_tree_ names run from 0x077a to 0x077d with no gap, after view_transition at
     * 0x0779.
     */
    public static final int view_tree_lifecycle_owner = 0x7f0a077a;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a077b;
    public static final int view_tree_saved_state_registry_owner = 0x7f0a077c;
    public static final int view_tree_view_model_store_owner = 0x7f0a077d;
    public static final int visible = 0x7f0a077f;
    public static final int visible_removing_fragment_view_tag = 0x7f0a0780;
    public static final int west = 0x7f0a078e;
    public static final int wide = 0x7f0a0791;
    public static final int with_icon = 0x7f0a0793;
    public static final int withinBounds = 0x7f0a0794;
    public static final int wrap = 0x7f0a0797;
    public static final int wrap_content = 0x7f0a0798;
    public static final int wrap_content_constrained = 0x7f0a0799;
    /**
     * x_left and x_right are the last two entries. x_right at 0x7f0a079b is the largest value in
     * the class, with a lower half of 1947, so every lower half here lies between 1 and 1947.
     */
    public static final int x_left = 0x7f0a079a;
    public static final int x_right = 0x7f0a079b;

    /**
     * The private constructor, together with final on the class, stops anyone from creating or
     * extending an instance. Since every member is static, an instance would have nothing to hold.
     */
    private R$id() {
    }
}
