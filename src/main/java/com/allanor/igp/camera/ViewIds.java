/*
 * Holds 190 named int constants. Together their values fill every integer from 2131034112 to
 * 2131034301 with no gap, and no two values are the same. The declaration order does not follow
 * the numbers: the list starts at 2131034174, and the lowest values only appear from small onward.
 */
package com.allanor.igp.camera;

/**
 * Each field is a compile-time constant, so classes that use it keep a copy of the number from
 * when they were compiled and only see a change here once they are rebuilt. Because no value
 * repeats, any of these constants can appear together as case labels in one switch without a
 * duplicate-label error.
 */
public final class ViewIds {
	/**
	 * 2131034174 sits between view_effect_control at 2131034173 and overlay_view at 2131034175,
	 * which are declared near the end of the file, not next to this line.
	 */
	public static final int capture_bar_imageview = 2131034174;
	/**
	 * From effectPanel at 2131034203 the values mostly rise by one per line up to btn_switch at
	 * 2131034301, with a few adjacent pairs declared in reverse order.
	 */
	public static final int effectPanel = 2131034203;
	public static final int ImageView01 = 2131034204;
	public static final int LinearLayout02 = 2131034205;
	public static final int effects_layout = 2131034206;
	public static final int effects_list = 2131034207;
	public static final int layout_root = 2131034208;
	public static final int title_layout = 2131034209;
	public static final int title_icon = 2131034210;
	public static final int title_text = 2131034211;
	public static final int mediaPreviewLayout = 2131034212;
	public static final int mediaThumbLoadBar = 2131034213;
	public static final int mediaThumbView = 2131034214;
	public static final int mediaFileText = 2131034215;
	public static final int uploadSettingsLayout = 2131034216;
	public static final int photoCaptionLabel = 2131034217;
	public static final int photoCaptionText = 2131034218;
	public static final int photoPrivacyLabel = 2131034219;
	public static final int selectPhotoPrivacySpinner = 2131034220;
	public static final int uploadToDefaultAlbumCheckbox = 2131034221;
	public static final int prepareSelectAlbumProgress = 2131034222;
	public static final int selectAlbumLayout = 2131034223;
	public static final int selectAlbumText = 2131034224;
	public static final int selectAlbumSpinner = 2131034225;
	public static final int createAlbumLayout = 2131034226;
	public static final int specifyAlbumNameText = 2131034227;
	public static final int albumNameText = 2131034228;
	public static final int albumPrivacyLabel = 2131034229;
	public static final int selectAlbumPrivacySpinner = 2131034230;
	public static final int uploadToFunCamCheckbox = 2131034231;
	public static final int uploadToAlbumProgress = 2131034232;
	public static final int uploadToFunCamPageProgress = 2131034233;
	public static final int layout_buttons = 2131034234;
	public static final int uploadButton = 2131034235;
	public static final int cancelButton = 2131034236;
	public static final int layout_close_button = 2131034237;
	public static final int closeButton = 2131034238;
	public static final int btn_like = 2131034239;
	public static final int camera_layout = 2131034240;
	public static final int cameraPreviewSurface = 2131034241;
	public static final int gl2View = 2131034242;
	public static final int protection_area = 2131034243;
	public static final int upper_layout = 2131034244;
	/**
	 * In every pair named X_view and X_stub in this table, the _view value is one less than the
	 * _stub value; for example, zoom_view is 2131034245 and zoom_stub is 2131034246.
	 */
	public static final int zoom_view = 2131034245;
	public static final int zoom_stub = 2131034246;
	public static final int controls_view = 2131034247;
	public static final int controls_stub = 2131034248;
	public static final int panels_view = 2131034249;
	public static final int panels_stub = 2131034250;
	public static final int effect_control_view = 2131034251;
	public static final int effect_control_stub = 2131034252;
	public static final int admobLayout = 2131034253;
	public static final int setting_panel = 2131034254;
	public static final int drawer_handle = 2131034255;
	/**
	 * content_layout and settings_layout are declared in reverse numeric order, 2131034257 before
	 * 2131034256, so declaration order and value order differ here.
	 */
	public static final int content_layout = 2131034257;
	public static final int settings_layout = 2131034256;
	public static final int child_settings_panel = 2131034258;
	public static final int child_settings_handle = 2131034259;
	public static final int child_settings_layout = 2131034260;
	public static final int child_settings = 2131034261;
	/**
	 * child_list at 2131034263 is declared before child_title at 2131034262, another reversed
	 * pair.
	 */
	public static final int child_list = 2131034263;
	public static final int child_title = 2131034262;
	public static final int control_bar_view = 2131034264;
	public static final int control_bar_stub = 2131034265;
	public static final int effects_view = 2131034266;
	public static final int effects_stub = 2131034267;
	public static final int photo_submenu_layout = 2131034268;
	/**
	 * view_photo is 2131034270 and btn_view_photo on the next line is 2131034269; view_video and
	 * btn_view_video below repeat this reversed pattern with 2131034291 and 2131034290.
	 */
	public static final int view_photo = 2131034270;
	public static final int btn_view_photo = 2131034269;
	public static final int btn_select_picture = 2131034271;
	public static final int view_select_picture = 2131034272;
	public static final int btn_save_picture = 2131034273;
	public static final int seekBarPrefUnitsRight = 2131034274;
	public static final int seekBarPrefValue = 2131034275;
	public static final int seekBarPrefUnitsLeft = 2131034276;
	public static final int seekBarPrefBarContainer = 2131034277;
	public static final int main_menu = 2131034278;
	public static final int main_title = 2131034279;
	public static final int main_list = 2131034280;
	public static final int check_box = 2131034281;
	public static final int title = 2131034282;
	public static final int radio_button = 2131034283;
	public static final int text1 = 2131034284;
	public static final int layout_content = 2131034285;
	public static final int info = 2131034286;
	public static final int status_progress = 2131034287;
	/**
	 * cancel_button at 2131034288 and cancelButton at 2131034236 are separate constants with
	 * different values, so using the wrong spelling refers to another number.
	 */
	public static final int cancel_button = 2131034288;
	public static final int video_submenu_layout = 2131034289;
	public static final int view_video = 2131034291;
	public static final int btn_view_video = 2131034290;
	public static final int btn_select_video = 2131034292;
	public static final int view_select_video = 2131034293;
	public static final int zoombar_view = 2131034294;
	public static final int zoombar_stub = 2131034295;
	public static final int zoom_control = 2131034296;
	public static final int zoombar_out = 2131034297;
	public static final int zoombar_in = 2131034298;
	public static final int zoombar_track = 2131034299;
	public static final int btn_flash = 2131034300;
	public static final int btn_switch = 2131034301;
	/**
	 * The eight constants from here to save_picture_btn_view cover 2131034183 to 2131034190 in
	 * mixed order; like_btn_view is the lowest and camera_mode_btn_stub the highest.
	 */
	public static final int like_btn_stub = 2131034184;
	public static final int camera_mode_btn_stub = 2131034190;
	public static final int like_btn_view = 2131034183;
	public static final int share_btn_stub = 2131034186;
	public static final int save_picture_btn_stub = 2131034188;
	public static final int camera_mode_btn_view = 2131034189;
	public static final int share_btn_view = 2131034185;
	public static final int save_picture_btn_view = 2131034187;
	/**
	 * effect_item_view through control_bar3 take 2131034191 to 2131034202 in line order, which
	 * links the like_btn group below to the effectPanel run that starts at 2131034203.
	 */
	public static final int effect_item_view = 2131034191;
	public static final int icon = 2131034192;
	public static final int icon_cover = 2131034193;
	public static final int name = 2131034194;
	public static final int reset_effect_layout = 2131034195;
	public static final int reset_effect_btn = 2131034196;
	public static final int control_bar1 = 2131034197;
	public static final int seek = 2131034198;
	public static final int dec = 2131034199;
	public static final int add = 2131034200;
	public static final int control_bar2 = 2131034201;
	public static final int control_bar3 = 2131034202;
	/**
	 * small through btn_camera_mode hold the 19 lowest values, 2131034112 to 2131034130, rising by
	 * one per line.
	 */
	public static final int small = 2131034112;
	public static final int normal = 2131034113;
	public static final int large = 2131034114;
	public static final int horizontal = 2131034115;
	public static final int vertical = 2131034116;
	public static final int top = 2131034117;
	public static final int bottom = 2131034118;
	public static final int left = 2131034119;
	public static final int right = 2131034120;
	public static final int progressLayout = 2131034121;
	public static final int progressBar = 2131034122;
	public static final int progressText = 2131034123;
	public static final int statusText = 2131034124;
	public static final int apps_list_layout = 2131034125;
	public static final int apps_list_header = 2131034126;
	public static final int apps_list = 2131034127;
	public static final int app_icon = 2131034128;
	public static final int app_name = 2131034129;
	public static final int btn_camera_mode = 2131034130;
	/**
	 * The com_facebook_ entries fill 2131034131 to 2131034151 but not in line order: the first
	 * three lines hold 2131034133, 2131034132 and 2131034131.
	 */
	public static final int com_facebook_login_activity_progress_bar = 2131034133;
	public static final int com_facebook_picker_activity_circle = 2131034132;
	public static final int com_facebook_picker_list_view = 2131034131;
	/**
	 * com_facebook_picker_checkbox, com_facebook_picker_image,
	 * com_facebook_picker_list_section_header and both com_facebook_picker_title_bar names also
	 * exist in LayoutIds with different values.
	 */
	public static final int com_facebook_picker_checkbox = 2131034135;
	public static final int com_facebook_picker_row_activity_circle = 2131034134;
	public static final int com_facebook_picker_image = 2131034136;
	public static final int com_facebook_picker_checkbox_stub = 2131034139;
	public static final int com_facebook_picker_profile_pic_stub = 2131034137;
	public static final int com_facebook_picker_title = 2131034138;
	public static final int com_facebook_picker_list_section_header = 2131034140;
	public static final int com_facebook_picker_top_bar = 2131034141;
	public static final int com_facebook_picker_done_button = 2131034142;
	public static final int com_facebook_picker_divider = 2131034143;
	public static final int com_facebook_picker_title_bar_stub = 2131034144;
	public static final int com_facebook_picker_title_bar = 2131034145;
	public static final int com_facebook_placepickerfragment_search_box_stub = 2131034146;
	public static final int search_box = 2131034147;
	public static final int picker_subtitle = 2131034148;
	public static final int com_facebook_usersettingsfragment_logo_image = 2131034149;
	public static final int com_facebook_usersettingsfragment_profile_name = 2131034150;
	public static final int com_facebook_usersettingsfragment_login_button = 2131034151;
	/**
	 * From recording_time_layout to view_effect_control the values again rise by one per line,
	 * 2131034152 to 2131034173; the next value, 2131034174, belongs to capture_bar_imageview at
	 * the top of the file.
	 */
	public static final int recording_time_layout = 2131034152;
	public static final int item_control_bar = 2131034153;
	public static final int recording_time = 2131034154;
	public static final int video_time_layout = 2131034155;
	public static final int play_pause_btn = 2131034156;
	public static final int seek_layout = 2131034157;
	public static final int video_current_time = 2131034158;
	public static final int video_time_seek = 2131034159;
	public static final int video_total_time = 2131034160;
	public static final int open_photo_submenu_layout = 2131034161;
	public static final int btn_open_photos_submenu = 2131034162;
	public static final int view_open_photo_submenu = 2131034163;
	public static final int open_video_submenu_layout = 2131034164;
	public static final int btn_open_videos_submenu = 2131034165;
	public static final int view_open_video_submenu = 2131034166;
	public static final int btn_effect = 2131034167;
	public static final int view_effect = 2131034168;
	public static final int recording_switcher_layout = 2131034169;
	public static final int btn_recording_switcher = 2131034170;
	public static final int view_recording_switcher = 2131034171;
	public static final int btn_mode = 2131034172;
	public static final int view_effect_control = 2131034173;
	public static final int overlay_view = 2131034175;
	public static final int overlay_stub = 2131034176;
	/**
	 * The six receiver_ constants take 2131034177 to 2131034182, the last block before the
	 * like_btn group that starts at 2131034183.
	 */
	public static final int receiver_control_bar = 2131034177;
	public static final int receiver_photos_submenu = 2131034178;
	public static final int receiver_effect = 2131034179;
	public static final int receiver_capture = 2131034180;
	public static final int receiver_recording_switcher = 2131034181;
	public static final int receiver_effect_control = 2131034182;
}
