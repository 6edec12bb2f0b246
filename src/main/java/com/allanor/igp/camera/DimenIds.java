/*
 * Declares integer resource identifiers for dimension values, one named constant per entry, so
 * that code can refer to layout sizes by name. Each field is a static final int set to a literal,
 * which makes it a compile-time constant that Java copies into every class using it, so changing a
 * value means recompiling those classes.
 */
package com.allanor.igp.camera;

public final class DimenIds {
    /**
     * Margin identifier named for the capture button.
     */
    public static final int capture_btn_margin_bottom=0x7f080015;
    /**
     * Identifiers whose names begin with com_facebook_, for login view sizes and padding, profile
     * picture preset sizes and settings fragment picture sizes.
     */
    public static final int com_facebook_loginview_height=0x7f080007;
    public static final int com_facebook_loginview_padding_bottom=0x7f080005;
    public static final int com_facebook_loginview_padding_left=0x7f080002;
    public static final int com_facebook_loginview_padding_right=0x7f080003;
    public static final int com_facebook_loginview_padding_top=0x7f080004;
    public static final int com_facebook_loginview_text_size=0x7f080008;
    public static final int com_facebook_loginview_width=0x7f080006;
    public static final int com_facebook_profilepictureview_preset_size_large=0x7f08000b;
    public static final int com_facebook_profilepictureview_preset_size_normal=0x7f08000a;
    public static final int com_facebook_profilepictureview_preset_size_small=0x7f080009;
    public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f080001;
    public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f080000;
    /**
     * Control, effect and handle sizing identifiers, grouped by name prefix.
     */
    public static final int control_item_height=0x7f08000c;
    public static final int control_padding_bottom=0x7f08000d;
    public static final int effect_frame_margin_left=0x7f08001a;
    public static final int effect_frame_width=0x7f08001b;
    public static final int effect_height=0x7f080019;
    public static final int effect_width=0x7f080018;
    public static final int effects_layout_height=0x7f080016;
    public static final int effects_padding_top=0x7f080017;
    public static final int handle_height=0x7f080014;
    public static final int list_item_height=0x7f080020;
    public static final int seek_bar_list_item_height=0x7f080021;
    /**
     * Settings panel sizes, with separate landscape and portrait heights plus list, padding and
     * text size entries.
     */
    public static final int settings_height_landscape=0x7f08000f;
    public static final int settings_height_portrait=0x7f08000e;
    public static final int settings_list_height=0x7f080010;
    public static final int settings_list_subtitle=0x7f080024;
    public static final int settings_list_title=0x7f080013;
    public static final int settings_list_width=0x7f080011;
    public static final int settings_paddingLeft=0x7f08001e;
    public static final int settings_paddingRight=0x7f08001f;
    public static final int settings_textSize_subtitle=0x7f080025;
    public static final int settings_textSize_title=0x7f080012;
    /**
     * Primary and secondary text sizes, followed by the zoom bar height and touch area.
     */
    public static final int text_size_primary=0x7f080022;
    public static final int text_size_secondary=0x7f080023;
    public static final int zoombar_height=0x7f08001c;
    public static final int zoombar_touch_area=0x7f08001d;

}
