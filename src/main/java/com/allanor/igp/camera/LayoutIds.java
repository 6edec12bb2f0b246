/*
 * Holds 41 named int constants, from action_status_bar to zoombar. Their values run from
 * 2130903040 to 2130903080 and rise by exactly one per line while the names go in alphabetical
 * order, so no value repeats and the last value is the first plus 40.
 */
package com.allanor.igp.camera;

/**
 * Each field is a static final int with a constant initializer, so Java copies its number into
 * every class that uses it when that class is compiled; a change here reaches those classes only
 * after they are rebuilt.
 */
public final class LayoutIds {
    public static final int action_status_bar = 2130903040;
    public static final int apps_list = 2130903041;
    public static final int apps_list_item = 2130903042;
    public static final int camera_mode_btn = 2130903043;
    /**
     * This name, apps_list and several other com_facebook_ names also appear in ViewIds with
     * different numbers; for example, apps_list is 2130903041 here but 2131034127 there, so a
     * constant from one table cannot stand in for the same name in the other.
     */
    public static final int com_facebook_friendpickerfragment = 2130903044;
    public static final int com_facebook_login_activity_layout = 2130903045;
    public static final int com_facebook_picker_activity_circle_row = 2130903046;
    public static final int com_facebook_picker_checkbox = 2130903047;
    public static final int com_facebook_picker_image = 2130903048;
    public static final int com_facebook_picker_list_row = 2130903049;
    public static final int com_facebook_picker_list_section_header = 2130903050;
    public static final int com_facebook_picker_search_box = 2130903051;
    public static final int com_facebook_picker_title_bar = 2130903052;
    public static final int com_facebook_picker_title_bar_stub = 2130903053;
    public static final int com_facebook_placepickerfragment = 2130903054;
    public static final int com_facebook_placepickerfragment_list_row = 2130903055;
    public static final int com_facebook_usersettingsfragment = 2130903056;
    public static final int control_bar = 2130903057;
    public static final int controls = 2130903058;
    public static final int effect = 2130903059;
    public static final int effect_control = 2130903060;
    public static final int effects = 2130903061;
    public static final int facebook_upload_dialog = 2130903062;
    public static final int like_btn = 2130903063;
    public static final int main = 2130903064;
    public static final int overlay = 2130903065;
    public static final int panels = 2130903066;
    public static final int photo_submenu = 2130903067;
    public static final int save_picture_btn = 2130903068;
    public static final int seek_bar_preference = 2130903069;
    public static final int settings = 2130903070;
    public static final int settings_checkbox = 2130903071;
    public static final int settings_header = 2130903072;
    public static final int settings_list_item = 2130903073;
    public static final int settings_singlechoice = 2130903074;
    public static final int share_btn = 2130903075;
    public static final int singlechoice_item = 2130903076;
    public static final int video_encoding_dialog = 2130903077;
    public static final int video_submenu = 2130903078;
    public static final int zoom = 2130903079;
    public static final int zoombar = 2130903080;
}
