package com.garritro;
import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;

/**
 * Every field here is a static final int with a literal initializer, so each is a compile-time
 * constant. That lets it appear in annotation arguments and switch case labels, but it is also
 * copied into every class that reads it. Changing a value therefore only takes effect in callers
 * once they are recompiled.
 */
public final class R2 {
    /**
     * Attribute IDs. Every value in this group starts with 0x7f01, so the type byte is shared and
     * only the low 16 bits tell two attributes apart. Fields are declared in name order, but their
     * values are not sorted. For example, arc_origin is 0x7f010001 while its neighbours are in the
     * 0x7f01021x range. Code must never assume that a nearby name means a nearby or larger ID.
     */
    public static final class attr {
		/**
		 * This is entry 0x0000 of the attr group, the lowest ID declared here. A zero entry is
		 * still a valid, nonzero ID, because the package and type bytes are always set.
		 */
		@AttrRes
		public static final int MediaRouteControllerWindowBackground = 0x7f010000;
		/**
		 * Worked example of the ID layout used by these values. 0x7f010067 splits into package
		 * byte 0x7f, type byte 0x01 and entry 0x0067, which is entry 103 in the attr group. The
		 * package byte 0x7f keeps each ID below 0x80000000, so every value stays a positive int;
		 * 0x7f010000 is 2130771968.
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
		@AttrRes
		public static final int actionProviderClass = 0x7f01017b;
		@AttrRes
		public static final int actionViewClass = 0x7f01017a;
		@AttrRes
		public static final int activityChooserViewStyle = 0x7f01008a;
		@AttrRes
		public static final int actualImageScaleType = 0x7f01013b;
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
		/**
		 * The short generic names in this group, such as alpha, color, height, icon and layout,
		 * are still distinct constants. Each has its own ID, so two attributes with similar
		 * meaning are never interchangeable by value.
		 */
		@AttrRes
		public static final int alpha = 0x7f010104;
		@AttrRes
		public static final int ambientEnabled = 0x7f010170;
		@AttrRes
		public static final int appTheme = 0x7f01020e;
		@AttrRes
		public static final int arc_angle = 0x7f010222;
		@AttrRes
		public static final int arc_axisRadius = 0x7f01021f;
		@AttrRes
		public static final int arc_color = 0x7f01021d;
		@AttrRes
		public static final int arc_freeAngle = 0x7f010220;
		/**
		 * This value is far below the other arc_ attributes (0x7f01021d to 0x7f010222). Any check
		 * that treats arc_ IDs as one contiguous range would miss this one.
		 */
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
		@AttrRes
		public static final int buyButtonAppearance = 0x7f010215;
		@AttrRes
		public static final int buyButtonHeight = 0x7f010212;
		@AttrRes
		public static final int buyButtonText = 0x7f010214;
		@AttrRes
		public static final int buyButtonWidth = 0x7f010213;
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
		@AttrRes
		public static final int latLngBoundsNorthEastLatitude = 0x7f010175;
		@AttrRes
		public static final int latLngBoundsNorthEastLongitude = 0x7f010176;
		@AttrRes
		public static final int latLngBoundsSouthWestLatitude = 0x7f010173;
		@AttrRes
		public static final int latLngBoundsSouthWestLongitude = 0x7f010174;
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
		/**
		 * This is the last declared attribute, but its value 0x7f01010e is not the largest in the
		 * group; 0x7f010222 is higher. The largest ID cannot be read from declaration order.
		 */
		@AttrRes
		public static final int layout_dodgeInsetEdges = 0x7f01010e;
	}
	
   
    /**
     * Boolean resource IDs. Every value starts with 0x7f0e, so they never collide with the 0x7f01
     * attribute IDs above, even when the low 16 bits match. Unlike attr, the entries here run
     * without gaps from 0x0000 to 0x0018 in declaration order, which makes 25 booleans. Adding or
     * removing one can therefore shift every later value.
     */
    public static final class bool {
		/**
		 * This is entry 0x0000 of the bool group. It has the same low 16 bits as the first attr
		 * entry but a different type byte, so the two IDs are still distinct ints.
		 */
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
		 * This is the last bool entry, 0x0018, which is entry 24. Any code that sizes an array
		 * from these IDs needs 25 slots when it counts from 0x7f0e0000.
		 */
		@BoolRes
		public static final int ds_use_adaptive_auto_connect_setting = 0x7f0e0018;
	}
}
