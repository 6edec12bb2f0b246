/*
 * Declares integer resource identifiers for drawables, so that code can name images and state
 * backgrounds instead of using raw numbers. Each field is a static final int set to a literal,
 * which makes it a compile-time constant copied into every class that reads it; changing a value
 * therefore requires recompiling those callers. The class declares no constructor, so Java
 * supplies a public no-argument one, but the class has no instance state and is used only through
 * its static fields.
 */
package com.allanor.igp.camera;

public final class DrawableRes {
    /**
     * Indeterminate progress drawable identifier for the camera screen.
     */
    public static final int camera_progress_indeterminate=0x7f020000;
    /**
     * Capture bar and capture button, with a separate pressed variant of the button.
     */
    public static final int capture_bar=0x7f020001;
    public static final int capture_btn=0x7f020002;
    public static final int capture_btn_pressed=0x7f020003;
    /**
     * Child settings bar in closed and open forms, each with a pressed variant, plus its
     * subheader.
     */
    public static final int child_settings_bar=0x7f020004;
    public static final int child_settings_bar_open=0x7f020005;
    public static final int child_settings_bar_open_pressed=0x7f020006;
    public static final int child_settings_bar_pressed=0x7f020007;
    public static final int child_settings_subheader=0x7f020008;
    /**
     * Identifiers whose names begin with com_facebook_. They cover check buttons (on, off), grey
     * buttons (focused, normal, pressed), close and icon images, list dividers and section
     * headers.
     */
    public static final int com_facebook_button_check=0x7f020009;
    public static final int com_facebook_button_check_off=0x7f02000a;
    public static final int com_facebook_button_check_on=0x7f02000b;
    public static final int com_facebook_button_grey_focused=0x7f02000c;
    public static final int com_facebook_button_grey_normal=0x7f02000d;
    public static final int com_facebook_button_grey_pressed=0x7f02000e;
    public static final int com_facebook_close=0x7f02000f;
    public static final int com_facebook_icon=0x7f020010;
    public static final int com_facebook_list_divider=0x7f020011;
    public static final int com_facebook_list_section_header_background=0x7f020012;
    /**
     * Login button drawables in blue with focused, normal and pressed states, plus a silver one
     * and a logo.
     */
    public static final int com_facebook_loginbutton_blue=0x7f020013;
    public static final int com_facebook_loginbutton_blue_focused=0x7f020014;
    public static final int com_facebook_loginbutton_blue_normal=0x7f020015;
    public static final int com_facebook_loginbutton_blue_pressed=0x7f020016;
    public static final int com_facebook_loginbutton_silver=0x7f020017;
    public static final int com_facebook_logo=0x7f020018;
    /**
     * Picker list drawables: item background, the focused, long-pressed, pressed and disabled
     * states, a selector, a transition background and a top button.
     */
    public static final int com_facebook_picker_item_background=0x7f020019;
    public static final int com_facebook_picker_list_focused=0x7f02001a;
    public static final int com_facebook_picker_list_longpressed=0x7f02001b;
    public static final int com_facebook_picker_list_pressed=0x7f02001c;
    public static final int com_facebook_picker_list_selector=0x7f02001d;
    public static final int com_facebook_picker_list_selector_background_transition=0x7f02001e;
    public static final int com_facebook_picker_list_selector_disabled=0x7f02001f;
    public static final int com_facebook_picker_top_button=0x7f020020;
    /**
     * Default place and profile icons, blank profile pictures in portrait and square shapes, and
     * top bar and settings fragment backgrounds.
     */
    public static final int com_facebook_place_default_icon=0x7f020021;
    public static final int com_facebook_profile_default_icon=0x7f020022;
    public static final int com_facebook_profile_picture_blank_portrait=0x7f020023;
    public static final int com_facebook_profile_picture_blank_square=0x7f020024;
    public static final int com_facebook_top_background=0x7f020025;
    public static final int com_facebook_top_button=0x7f020026;
    public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020027;
    /**
     * Radio button drawables: disabled on and off states, a combined radiobutton entry, and on,
     * off and selected variants.
     */
    public static final int common_radio_off_disable=0x7f020028;
    public static final int common_radio_on_disable=0x7f020029;
    public static final int common_radiobutton=0x7f02002a;
    public static final int common_radiobutton_off=0x7f02002b;
    public static final int common_radiobutton_off_selected=0x7f02002c;
    public static final int common_radiobutton_on=0x7f02002d;
    public static final int common_radiobutton_selected=0x7f02002e;
    /**
     * Control bar background and its button states: on, pressed and selected.
     */
    public static final int control_bar=0x7f02002f;
    public static final int control_bar_btn_on=0x7f020030;
    public static final int control_bar_btn_pressed=0x7f020031;
    public static final int control_bar_btn_selected=0x7f020032;
    /**
     * Effect drawables: a background selector, a frame with pressed and selected variants, and the
     * effects panel.
     */
    public static final int effect_background_selector=0x7f020033;
    public static final int effect_frame=0x7f020034;
    public static final int effect_frame_pressed=0x7f020035;
    public static final int effect_frame_selected=0x7f020036;
    public static final int effects_panel=0x7f020037;
    /**
     * Icons for camera controls: camera mode, control bar selector, effect control, the three
     * flash states (auto, off, on), photo effects and review, and submenus.
     */
    public static final int icon_camera=0x7f020038;
    public static final int icon_camera_mode=0x7f020039;
    public static final int icon_control_bar_selector=0x7f02003a;
    public static final int icon_effect_control=0x7f02003b;
    public static final int icon_flash_auto=0x7f02003c;
    public static final int icon_flash_off=0x7f02003d;
    public static final int icon_flash_on=0x7f02003e;
    public static final int icon_photo_effect=0x7f02003f;
    public static final int icon_photo_review=0x7f020040;
    public static final int icon_photos_submenu=0x7f020041;
    /**
     * Recording, save, select, camera switch and video review icons, followed by the zoom bar in
     * and out icons.
     */
    public static final int icon_recording=0x7f020042;
    public static final int icon_save_picture=0x7f020043;
    public static final int icon_select_picture=0x7f020044;
    public static final int icon_switch_camera=0x7f020045;
    public static final int icon_switch_to_camera=0x7f020046;
    public static final int icon_switch_to_recording=0x7f020047;
    public static final int icon_video_review=0x7f020048;
    public static final int icon_videos_submenu=0x7f020049;
    public static final int icon_zoom_bar_in=0x7f02004a;
    public static final int icon_zoom_bar_out=0x7f02004b;
    /**
     * Identifiers named with the igp_ prefix: brightness and contrast less and more icons, and
     * camera theme images named funky, halloween, love and retro.
     */
    public static final int igp_brightness_less_icon=0x7f02004c;
    public static final int igp_brightness_more_icon=0x7f02004d;
    public static final int igp_camera_funky=0x7f02004e;
    public static final int igp_camera_halloween=0x7f02004f;
    public static final int igp_camera_love=0x7f020051;
    public static final int igp_camera_progress=0x7f020052;
    public static final int igp_camera_retro=0x7f020053;
    public static final int igp_contrast_less_icon=0x7f020054;
    public static final int igp_contrast_more_icon=0x7f020055;
    /**
     * Effect parameter less and more icons, a reset effect icon, and icons for sharing services,
     * liking, playback and a pencil strokes image.
     */
    public static final int igp_effect_parameter_less_icon=0x7f020061;
    public static final int igp_effect_parameter_more_icon=0x7f020062;
    public static final int igp_facebook_btn_icon=0x7f020063;
    public static final int igp_facebook_icon=0x7f020064;
    public static final int igp_flickr_icon=0x7f020065;
    public static final int igp_like_icon=0x7f020071;
    public static final int igp_mypics=0x7f020072;
    public static final int igp_pause_icon=0x7f020073;
    public static final int igp_pencil_strokes=0x7f020074;
    public static final int igp_picasa_icon=0x7f020075;
    public static final int igp_play_icon=0x7f020076;
    public static final int igp_reset_effect_icon=0x7f020077;
    public static final int igp_share_icon=0x7f020078;
    public static final int igp_twitter_icon=0x7f020079;
    /**
     * Video overlay image, followed by a horizontal progress drawable and the seek bar indicator
     * and track.
     */
    public static final int igp_video_overlay=0x7f02007a;
    public static final int igp_youtube_icon=0x7f02007b;
    public static final int progress_horizontal=0x7f02007c;
    public static final int seekbar_indicator=0x7f02007d;
    public static final int seekbar_track=0x7f02007e;
    /**
     * Settings bar in closed and open forms with pressed variants, plus a divider and a header.
     */
    public static final int settings_bar=0x7f02007f;
    public static final int settings_bar_open=0x7f020080;
    public static final int settings_bar_open_pressed=0x7f020081;
    public static final int settings_bar_pressed=0x7f020082;
    public static final int settings_divider=0x7f020083;
    public static final int settings_header=0x7f020084;
    /**
     * A transparent selector and the watermark image.
     */
    public static final int transparent_selector=0x7f020085;
    public static final int watermark=0x7f020086;

}
