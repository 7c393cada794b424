/*
 * Maps symbolic names to int identifiers of the Android resource system. There is one nested
 * holder class per resource kind: animations, arrays, attributes, colors, dimensions, drawables,
 * view ids, layouts, menus, strings, styles, styleable attribute sets and XML files. Every int
 * field is a compile-time constant, so a reference such as RR.string.app_name is compiled into the
 * referring class as the literal 0x7f090001, and these values can serve as switch case labels.
 * Nothing is computed and no state changes. The only link between holders is styleable's
 * TextProgressBar array, which repeats the three attr values so that its offset constants can
 * index them.
 */
package org.caltavio.cloud;

/**
 * Has only static nested holders and no members of its own, so no instance is ever needed. Being
 * final, it cannot be subclassed. In every holder except styleable, the values share their upper
 * 16 bits, and no two holders share that prefix. As a result, no int constant in one of those
 * holders equals one in another: drawable uses 0x7f02, id uses 0x7f0c, string uses 0x7f09, and so
 * on.
 */
public final class RR {
    /**
     * Sixteen animation ids fill 0x7f040000 through 0x7f04000f with no gap. Each line's value is
     * one above the line before, so here the values follow the alphabetical order of the names.
     * The grow_from_* and shrink_from_* names come in two matching sets of six directions each.
     */
    public static final class anim {
        public static final int disappear=0x7f040000;
        public static final int grow_from_bottom=0x7f040001;
        public static final int grow_from_bottomleft_to_topright=0x7f040002;
        public static final int grow_from_bottomright_to_topleft=0x7f040003;
        public static final int grow_from_top=0x7f040004;
        public static final int grow_from_topleft_to_bottomright=0x7f040005;
        public static final int grow_from_topright_to_bottomleft=0x7f040006;
        /**
         * pump_bottom, pump_top and rail (0x7f040007 to 0x7f040009) are the three names that sort
         * between the grow and shrink sets. They are the only reason each shrink value sits
         * exactly nine above its grow partner.
         */
        public static final int pump_bottom=0x7f040007;
        public static final int pump_top=0x7f040008;
        public static final int rail=0x7f040009;
        /**
         * shrink_from_bottom is 0x7f04000a and grow_from_bottom is 0x7f040001, a difference of
         * nine that holds for all six pairs only because of the three names listed between them.
         * Look pairs up by name rather than by adding nine.
         */
        public static final int shrink_from_bottom=0x7f04000a;
        public static final int shrink_from_bottomleft_to_topright=0x7f04000b;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000c;
        public static final int shrink_from_top=0x7f04000d;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000e;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000f;
    }
    /**
     * Six array ids form three name pairs, each base name followed by a *_values partner one
     * higher. subtitle_char_encoding is 0x7f060000 and its values 0x7f060001, subtitle_text_size
     * is 0x7f060002 and 0x7f060003, and subtitle_display_pos is 0x7f060004 and 0x7f060005. Because
     * of the alphabetical listing, display_pos is written before text_size even though its numbers
     * are the larger ones.
     */
    public static final class array {
        /**
         * Shares its name with string.subtitle_char_encoding (0x7f0900ad) but not its value. The
         * holder in the reference decides which one a caller gets, so
         * RR.array.subtitle_char_encoding and RR.string.subtitle_char_encoding are not
         * interchangeable.
         */
        public static final int subtitle_char_encoding=0x7f060000;
        public static final int subtitle_char_encoding_values=0x7f060001;
        /**
         * subtitle_display_pos (0x7f060004) and its values entry (0x7f060005) are the two highest
         * array ids, even though they appear above the text_size pair.
         */
        public static final int subtitle_display_pos=0x7f060004;
        public static final int subtitle_display_pos_values=0x7f060005;
        public static final int subtitle_text_size=0x7f060002;
        public static final int subtitle_text_size_values=0x7f060003;
    }
    /**
     * Three custom attribute ids, 0x7f010000 to 0x7f010002, which styleable.TextProgressBar
     * repeats element for element in this same order. The array holds literals, not references to
     * these fields. Changing a value here without changing the matching array element would make
     * the styleable offsets describe a different attribute.
     */
    public static final class attr {
        /**
         * attr.text is the id 0x7f010000, whereas styleable.TextProgressBar_text is 0, the
         * position of that id inside the TextProgressBar array. Passing one where the other is
         * expected reads the wrong thing.
         */
        public static final int text=0x7f010000;
        /**
         * textColor is 0x7f010001, which is TextProgressBar[1]; this matches
         * styleable.TextProgressBar_textColor, whose value is 1.
         */
        public static final int textColor=0x7f010001;
        /**
         * textSize is 0x7f010002, the highest attr value, at index 2 of TextProgressBar.
         */
        public static final int textSize=0x7f010002;
    }
    /**
     * Twenty-seven color ids fill 0x7f070000 through 0x7f07001a with no gap and no repeat. The
     * listing here is alphabetical while the values are not. dialog_bottom_box, listed first, is
     * 0x7f07001a, the highest value. toolbar_top, listed last, is 0x7f070000, the lowest.
     */
    public static final class color {
        /**
         * The five dialog_* colors are 0x7f070016 to 0x7f07001a, the top of the color range. Their
         * value order is titleblock, titleseperator, content_box, bottomseperator, bottom_box,
         * which is not the order in which they are listed.
         */
        public static final int dialog_bottom_box=0x7f07001a;
        public static final int dialog_bottomseperator=0x7f070019;
        public static final int dialog_content_box=0x7f070018;
        public static final int dialog_titleblock=0x7f070016;
        public static final int dialog_titleseperator=0x7f070017;
        /**
         * highlight_top (0x7f070002) is one below highlight_bottom (0x7f070003), the same
         * top-then-bottom order as toolbar_top and toolbar_bottom at 0x7f070000 and 0x7f070001.
         */
        public static final int highlight_bottom=0x7f070003;
        public static final int highlight_top=0x7f070002;
        /**
         * The media_controller_* colors occupy 0x7f070006 to 0x7f07000a. text_color is lowest and
         * battery_level_color highest, while the listing puts battery_level_color first.
         */
        public static final int media_controller_battery_level_color=0x7f07000a;
        public static final int media_controller_bg_color=0x7f070008;
        public static final int media_controller_bg_on_color=0x7f070009;
        public static final int media_controller_text_color=0x7f070006;
        public static final int media_controller_text_err_color=0x7f070007;
        /**
         * The five numbered time-text colors are consecutive, 0x7f07000b to 0x7f07000f. For n from
         * 0 to 4, media_player_time_text_color0 + n equals colorN; for example, n = 3 gives
         * 0x7f07000e. Any code that relies on that step stays correct only while the five keep
         * contiguous values.
         */
        public static final int media_player_time_text_color0=0x7f07000b;
        public static final int media_player_time_text_color1=0x7f07000c;
        public static final int media_player_time_text_color2=0x7f07000d;
        public static final int media_player_time_text_color3=0x7f07000e;
        public static final int media_player_time_text_color4=0x7f07000f;
        public static final int media_subtitle_text_color=0x7f070005;
        public static final int menu_text=0x7f070014;
        public static final int menu_text_disabled=0x7f070015;
        /**
         * The names jump from bg0 to bg3, but the values are adjacent, 0x7f070010 and 0x7f070011.
         * The digit in the name is therefore not an offset from seekbar_bg0.
         */
        public static final int seekbar_bg0=0x7f070010;
        public static final int seekbar_bg3=0x7f070011;
        public static final int seekbar_progress=0x7f070012;
        public static final int seekbar_sec_progress=0x7f070013;
        public static final int toolbar_bottom=0x7f070001;
        public static final int toolbar_fg=0x7f070004;
        public static final int toolbar_top=0x7f070000;
    }
    /**
     * Three padding dimension ids whose values run small, medium, large as 0x7f080000, 0x7f080001
     * and 0x7f080002, while the alphabetical listing shows them large, medium, small.
     */
    public static final class dimen {
        public static final int padding_large=0x7f080002;
        public static final int padding_medium=0x7f080001;
        public static final int padding_small=0x7f080000;
    }
    /**
     * 158 drawable ids listed by name, each exactly one above the line before. They run from
     * action_item_btn at 0x7f020000 to vp_speaker_1 at 0x7f02009d, which is 157 in decimal and the
     * last of 158 slots counting from zero. Since the value is tied to the name only through this
     * listing, code should use the names rather than numbers copied from here.
     */
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int arrow_down=0x7f020002;
        public static final int arrow_up=0x7f020003;
        public static final int back=0x7f020004;
        /**
         * batterylevels0 to batterylevels5 are consecutive, 0x7f020005 to 0x7f02000a, so
         * batterylevels0 + n gives batterylevelsN for n from 0 to 5; for example, n = 3 gives
         * 0x7f020008. The next values belong to other names: n = 6 reaches batterylevels_
         * (0x7f02000b) and n = 7 reaches bg64 (0x7f02000c).
         */
        public static final int batterylevels0=0x7f020005;
        public static final int batterylevels1=0x7f020006;
        public static final int batterylevels2=0x7f020007;
        public static final int batterylevels3=0x7f020008;
        public static final int batterylevels4=0x7f020009;
        public static final int batterylevels5=0x7f02000a;
        public static final int batterylevels_=0x7f02000b;
        public static final int bg64=0x7f02000c;
        public static final int btn_bg_w50=0x7f02000d;
        public static final int button_pause=0x7f02000e;
        public static final int button_thumb=0x7f02000f;
        public static final int calendar32x32=0x7f020010;
        public static final int combodownbtn=0x7f020011;
        public static final int dir=0x7f020012;
        public static final int dummy=0x7f020013;
        public static final int file=0x7f020014;
        public static final int folder_pw=0x7f020015;
        public static final int folder_share_black=0x7f020016;
        public static final int folder_symlnkd_black=0x7f020017;
        public static final int gray40per=0x7f020018;
        public static final int gray50per=0x7f020019;
        public static final int gray60per=0x7f02001a;
        public static final int ic_action_search=0x7f02001b;
        public static final int ic_btn_w100_h40=0x7f02001c;
        public static final int ic_btn_w100_h80=0x7f02001d;
        public static final int ic_btn_w80_h40=0x7f02001e;
        public static final int ic_edit_btn=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
        /**
         * ic_musicicon_0 and ic_musicicon_1 are adjacent, 0x7f020021 and 0x7f020022, so the suffix
         * digit equals the offset from ic_musicicon_0.
         */
        public static final int ic_musicicon_0=0x7f020021;
        public static final int ic_musicicon_1=0x7f020022;
        public static final int ic_titleicon=0x7f020023;
        /**
         * icon48x48_01 to icon48x48_09 hold 0x7f020024 to 0x7f02002c. For k from 1 to 9,
         * icon48x48_01 + (k - 1) is icon48x48_0k; for example, k = 9 gives 0x7f020024 + 8 =
         * 0x7f02002c.
         */
        public static final int icon48x48_01=0x7f020024;
        public static final int icon48x48_02=0x7f020025;
        public static final int icon48x48_03=0x7f020026;
        public static final int icon48x48_04=0x7f020027;
        public static final int icon48x48_05=0x7f020028;
        public static final int icon48x48_06=0x7f020029;
        public static final int icon48x48_07=0x7f02002a;
        public static final int icon48x48_08=0x7f02002b;
        public static final int icon48x48_09=0x7f02002c;
        public static final int icon_info=0x7f02002d;
        public static final int image_border_sel=0x7f02002e;
        public static final int index=0x7f02002f;
        /**
         * lock_silver_0 and lock_silver_1 are adjacent, 0x7f020030 and 0x7f020031, so the suffix
         * can be added to lock_silver_0 for these two only.
         */
        public static final int lock_silver_0=0x7f020030;
        public static final int lock_silver_1=0x7f020031;
        /**
         * The name menu_about exists in three holders with three unrelated values: drawable
         * 0x7f020032, id 0x7f0c0139 and string 0x7f090024. Only the holder in the reference
         * decides which one is meant.
         */
        public static final int menu_about=0x7f020032;
        public static final int menu_add_server=0x7f020033;
        public static final int menu_bgcolor_btn=0x7f020034;
        /**
         * The drawable has _0 and _1 variants (0x7f020035 and 0x7f020036), while
         * id.menu_chkall_btn is a single 0x7f0c00d4. The suffix has no counterpart among the ids;
         * menu_unchkall_btn follows the same pattern at 0x7f02006d and 0x7f02006e.
         */
        public static final int menu_chkall_btn_0=0x7f020035;
        public static final int menu_chkall_btn_1=0x7f020036;
        public static final int menu_close=0x7f020037;
        public static final int menu_contactus=0x7f020038;
        public static final int menu_copy=0x7f020039;
        public static final int menu_cut=0x7f02003a;
        public static final int menu_delete=0x7f02003b;
        public static final int menu_editmenu_btn=0x7f02003c;
        public static final int menu_emailto=0x7f02003d;
        public static final int menu_encoding=0x7f02003e;
        public static final int menu_exit=0x7f02003f;
        public static final int menu_export=0x7f020040;
        public static final int menu_export_btn=0x7f020041;
        public static final int menu_folder=0x7f020042;
        /**
         * menu_folder_linkgen (0x7f020043) and menu_folder_linkgen_2 (0x7f020044) are separate
         * drawables. The string holder has only menu_folder_linkgen, at 0x7f09005a.
         */
        public static final int menu_folder_linkgen=0x7f020043;
        public static final int menu_folder_linkgen_2=0x7f020044;
        public static final int menu_folder_linkmgr=0x7f020045;
        public static final int menu_folder_password=0x7f020046;
        public static final int menu_folder_remove_password=0x7f020047;
        public static final int menu_folder_share=0x7f020048;
        public static final int menu_folder_symshare=0x7f020049;
        public static final int menu_foldermenu_btn=0x7f02004a;
        public static final int menu_fontsize_btn=0x7f02004b;
        public static final int menu_fontsizes_btn=0x7f02004c;
        public static final int menu_help=0x7f02004d;
        public static final int menu_indexmenu_btn=0x7f02004e;
        public static final int menu_left_close=0x7f02004f;
        public static final int menu_list=0x7f020050;
        public static final int menu_mainmenu_btn=0x7f020051;
        public static final int menu_newmenu_btn=0x7f020052;
        public static final int menu_normalize=0x7f020053;
        public static final int menu_openas=0x7f020054;
        public static final int menu_openwithweb=0x7f020055;
        public static final int menu_options=0x7f020056;
        public static final int menu_paste=0x7f020057;
        public static final int menu_pause=0x7f020058;
        public static final int menu_photo=0x7f020059;
        public static final int menu_photolib=0x7f02005a;
        public static final int menu_play=0x7f02005b;
        public static final int menu_print=0x7f02005c;
        public static final int menu_properties=0x7f02005d;
        public static final int menu_refresh_btn=0x7f02005e;
        public static final int menu_rename=0x7f02005f;
        public static final int menu_review=0x7f020060;
        public static final int menu_rotate=0x7f020061;
        /**
         * menu_rotate, menu_rotate_off and menu_rotate_on are three consecutive values, 0x7f020061
         * to 0x7f020063. Alphabetical order puts the plain name first and off before on.
         */
        public static final int menu_rotate_off=0x7f020062;
        public static final int menu_rotate_on=0x7f020063;
        public static final int menu_save_btn=0x7f020064;
        public static final int menu_search=0x7f020065;
        public static final int menu_setting=0x7f020066;
        public static final int menu_sharing=0x7f020067;
        public static final int menu_slide=0x7f020068;
        public static final int menu_subtitle=0x7f020069;
        public static final int menu_text=0x7f02006a;
        public static final int menu_trash=0x7f02006b;
        public static final int menu_tree=0x7f02006c;
        public static final int menu_unchkall_btn_0=0x7f02006d;
        public static final int menu_unchkall_btn_1=0x7f02006e;
        public static final int menu_video=0x7f02006f;
        public static final int menu_voice=0x7f020070;
        public static final int menu_wallpaper=0x7f020071;
        public static final int menu_wifi_sharing=0x7f020072;
        public static final int menu_zip=0x7f020073;
        public static final int popup=0x7f020074;
        public static final int seekbarcolors=0x7f020075;
        public static final int seekbarthumb=0x7f020076;
        public static final int selected0=0x7f020077;
        public static final int selected1=0x7f020078;
        /**
         * Sorting places sortmark_0d between sortmark_0 and sortmark_1. The plain marks are
         * therefore 0x7f020079 and 0x7f02007b, two apart, and each *d variant is one above its
         * plain mark.
         */
        public static final int sortmark_0=0x7f020079;
        public static final int sortmark_0d=0x7f02007a;
        public static final int sortmark_1=0x7f02007b;
        public static final int sortmark_1d=0x7f02007c;
        public static final int tcollabo=0x7f02007d;
        public static final int tcollabo_w200=0x7f02007e;
        public static final int toolbar_background=0x7f02007f;
        public static final int tsis=0x7f020080;
        public static final int tsis_w60=0x7f020081;
        public static final int tsis_w90=0x7f020082;
        public static final int unloadimage=0x7f020083;
        public static final int vp_brightness=0x7f020084;
        /**
         * vp_brightness_auto_0 and _1 are 0x7f020085 and 0x7f020086, directly after the plain
         * vp_brightness at 0x7f020084.
         */
        public static final int vp_brightness_auto_0=0x7f020085;
        public static final int vp_brightness_auto_1=0x7f020086;
        public static final int vp_ff=0x7f020087;
        public static final int vp_first=0x7f020088;
        public static final int vp_next=0x7f020089;
        public static final int vp_pause=0x7f02008a;
        public static final int vp_play=0x7f02008b;
        public static final int vp_play_small=0x7f02008c;
        /**
         * vp_repeat_0 to vp_repeat_2 are 0x7f02008d to 0x7f02008f. The next value, 0x7f020090,
         * already belongs to vp_repeat_left, so an index past 2 does not reach another
         * vp_repeat_N.
         */
        public static final int vp_repeat_0=0x7f02008d;
        public static final int vp_repeat_1=0x7f02008e;
        public static final int vp_repeat_2=0x7f02008f;
        public static final int vp_repeat_left=0x7f020090;
        public static final int vp_repeat_right=0x7f020091;
        public static final int vp_repeat_stop=0x7f020092;
        public static final int vp_rew=0x7f020093;
        public static final int vp_screenrotate=0x7f020094;
        /**
         * vp_shuffle_0 and vp_shuffle_1 are adjacent, 0x7f020095 and 0x7f020096, so the suffix is
         * the offset from vp_shuffle_0.
         */
        public static final int vp_shuffle_0=0x7f020095;
        public static final int vp_shuffle_1=0x7f020096;
        /**
         * Names compare character by character, so vp_size_169 (0x7f020097) sorts before
         * vp_size_43 (0x7f020098) because '1' precedes '4'. The value order says nothing about the
         * numbers inside the names.
         */
        public static final int vp_size_169=0x7f020097;
        public static final int vp_size_43=0x7f020098;
        public static final int vp_size_auto=0x7f020099;
        public static final int vp_size_fit=0x7f02009a;
        /**
         * The plain vp_speaker is 0x7f02009b, and its _0 and _1 variants follow at 0x7f02009c and
         * 0x7f02009d, the last drawable value.
         */
        public static final int vp_speaker=0x7f02009b;
        public static final int vp_speaker_0=0x7f02009c;
        public static final int vp_speaker_1=0x7f02009d;
    }
    /**
     * 317 view ids spanning 0x7f0c0000 (iv_icon) to 0x7f0c013c (menu_screenautorotation). Names
     * are compared by character code, so every name starting with an upper-case letter, from
     * CancelDialog to ViewSwitchButtons, is listed before arrow_down. The values do not follow
     * that listing order.
     */
    public static final class id {
        /**
         * Most ids whose names concern the date-time dialog form one run, from DateTimeDialog at
         * 0x7f0c0097 to DateTimePickerVS at 0x7f0c00a1, with CancelDialog at 0x7f0c009c.
         * TimePicker, however, sits far away at 0x7f0c0105, so a range check over that run would
         * miss it.
         */
        public static final int CancelDialog=0x7f0c009c;
        public static final int ControlButtons=0x7f0c0099;
        public static final int DatePicker=0x7f0c009d;
        public static final int DateTimeDialog=0x7f0c0097;
        public static final int DateTimePicker=0x7f0c0098;
        public static final int DateTimePickerVS=0x7f0c00a1;
        public static final int ResetDateTime=0x7f0c009b;
        /**
         * ServerAddressEdit, ServerNameEdit, UserIDEdit and UserPWEdit take the four consecutive
         * values 0x7f0c00b2 to 0x7f0c00b5, in that order, even though the alphabetical listing
         * separates them.
         */
        public static final int ServerAddressEdit=0x7f0c00b2;
        public static final int ServerNameEdit=0x7f0c00b3;
        public static final int SetDateTime=0x7f0c009a;
        public static final int SwitchToDate=0x7f0c009f;
        public static final int SwitchToTime=0x7f0c00a0;
        public static final int TimePicker=0x7f0c0105;
        public static final int UserIDEdit=0x7f0c00b4;
        public static final int UserPWEdit=0x7f0c00b5;
        public static final int ViewSwitchButtons=0x7f0c009e;
        /**
         * Here arrow_up (0x7f0c00f7) is one below arrow_down (0x7f0c00f8). This is the reverse of
         * the drawable holder, where arrow_down is 0x7f020002 and arrow_up is 0x7f020003; the
         * holders number their entries independently.
         */
        public static final int arrow_down=0x7f0c00f8;
        public static final int arrow_up=0x7f0c00f7;
        /**
         * The audioPlayer* ids lie between 0x7f0c000b (audioPlayerMainLayout) and 0x7f0c0034
         * (audioPlayerCenterText). Ids with other names, such as header_caption at 0x7f0c000e and
         * seekbarVolume at 0x7f0c001f, are interleaved, so a name prefix does not mark a closed
         * numeric range.
         */
        public static final int audioPlayNameTitle=0x7f0c0019;
        public static final int audioPlayerBottomBox=0x7f0c001b;
        public static final int audioPlayerBottomLayout=0x7f0c0021;
        public static final int audioPlayerCenterText=0x7f0c0034;
        public static final int audioPlayerControlBox=0x7f0c0022;
        public static final int audioPlayerFFBtn=0x7f0c0026;
        public static final int audioPlayerFileListModeBtn=0x7f0c0011;
        public static final int audioPlayerFileNameTitle=0x7f0c0010;
        public static final int audioPlayerFirstBtn=0x7f0c0027;
        public static final int audioPlayerMainLayout=0x7f0c000b;
        public static final int audioPlayerNextBtn=0x7f0c0028;
        public static final int audioPlayerPauseBtn=0x7f0c0024;
        public static final int audioPlayerPlayBtn=0x7f0c0025;
        /**
         * The audio repeat buttons run Left, Right, LeftOn, RightOn, Stop as 0x7f0c0029 to
         * 0x7f0c002d. This differs from the listing, which puts LeftOn before Right.
         */
        public static final int audioPlayerRepeatLeftBtn=0x7f0c0029;
        public static final int audioPlayerRepeatLeftOnBtn=0x7f0c002b;
        public static final int audioPlayerRepeatModeBtn=0x7f0c0018;
        public static final int audioPlayerRepeatRightBtn=0x7f0c002a;
        public static final int audioPlayerRepeatRightOnBtn=0x7f0c002c;
        public static final int audioPlayerRepeatStopBtn=0x7f0c002d;
        public static final int audioPlayerRewBtn=0x7f0c0023;
        public static final int audioPlayerShuffleBtn=0x7f0c001a;
        /**
         * audioPlayerSpeakerBtn_0 and _1 are 0x7f0c001e and 0x7f0c0020. The value between them,
         * 0x7f0c001f, is seekbarVolume, so the two suffixes are not adjacent ids.
         */
        public static final int audioPlayerSpeakerBtn_0=0x7f0c001e;
        public static final int audioPlayerSpeakerBtn_1=0x7f0c0020;
        public static final int audioPlayerTopBox=0x7f0c0016;
        public static final int audioPlayerTopBox_1=0x7f0c0017;
        public static final int audioPlayerTopLayout_2=0x7f0c001d;
        public static final int audioPlayerVolumeControlLayout=0x7f0c001c;
        public static final int audioTitleImage=0x7f0c0032;
        public static final int bottom_box=0x7f0c00af;
        public static final int bottom_box2=0x7f0c00b0;
        public static final int bottomseperator=0x7f0c00a6;
        /**
         * cancel_btn (0x7f0c0047) and cancel_button (0x7f0c0006) are separate ids despite their
         * near-identical names, as are ok_btn (0x7f0c0046) and ok_button (0x7f0c0005); neither
         * pair is an alias.
         */
        public static final int cancel_btn=0x7f0c0047;
        public static final int cancel_button=0x7f0c0006;
        public static final int close_btn=0x7f0c005a;
        public static final int color_picker_view=0x7f0c0002;
        public static final int companyEmail=0x7f0c00c7;
        public static final int companyMark=0x7f0c00ab;
        public static final int companyUrl=0x7f0c00ac;
        public static final int content=0x7f0c00a5;
        public static final int content_box=0x7f0c00a7;
        public static final int contentblock=0x7f0c0092;
        public static final int contentdesc1=0x7f0c00db;
        public static final int contentdesc2=0x7f0c00de;
        public static final int contentdesc3=0x7f0c00e1;
        public static final int contentitems=0x7f0c00b1;
        public static final int contentscroll=0x7f0c005c;
        public static final int copy_btn=0x7f0c0056;
        public static final int copyright1=0x7f0c00ad;
        public static final int copyright2=0x7f0c00ae;
        public static final int delete_btn=0x7f0c0059;
        public static final int dstfilepath=0x7f0c0096;
        /**
         * dummyH1 to dummyH4 are four apart (0x7f0c0060, 0x64, 0x68, 0x6c), but dummyH5 is only
         * three past dummyH4, at 0x7f0c006f. The values cannot be derived by a fixed step; the
         * gaps are filled by the mm_* ids.
         */
        public static final int dummyH1=0x7f0c0060;
        public static final int dummyH2=0x7f0c0064;
        public static final int dummyH3=0x7f0c0068;
        public static final int dummyH4=0x7f0c006c;
        public static final int dummyH5=0x7f0c006f;
        /**
         * dummyL (0x7f0c005e) and dummyR (0x7f0c005f) sit directly before dummyH1 (0x7f0c0060),
         * and maincontent is just below them at 0x7f0c005d.
         */
        public static final int dummyL=0x7f0c005e;
        public static final int dummyR=0x7f0c005f;
        public static final int duration=0x7f0c000a;
        public static final int editScroll=0x7f0c00c8;
        public static final int editText=0x7f0c00c9;
        public static final int edit_btn=0x7f0c0058;
        public static final int edittoolbar=0x7f0c00d3;
        public static final int expire=0x7f0c003a;
        public static final int expire_btn=0x7f0c0039;
        public static final int filecurrenticon=0x7f0c0008;
        public static final int fileicon=0x7f0c00cb;
        public static final int filename=0x7f0c0009;
        public static final int filenumber=0x7f0c0007;
        public static final int filesize=0x7f0c00cd;
        public static final int filetime=0x7f0c00cc;
        public static final int folderlayout=0x7f0c0035;
        public static final int frameLayoutRoot=0x7f0c0015;
        public static final int framebody=0x7f0c003f;
        public static final int frameheader=0x7f0c0048;
        public static final int framelist=0x7f0c0087;
        public static final int frametop=0x7f0c0038;
        public static final int gen_btn=0x7f0c0044;
        public static final int header=0x7f0c000c;
        public static final int header_caption=0x7f0c000e;
        public static final int header_edit=0x7f0c00ce;
        public static final int header_icon=0x7f0c000d;
        public static final int header_left=0x7f0c0036;
        public static final int header_music=0x7f0c005b;
        public static final int header_path=0x7f0c0037;
        public static final int header_sep1=0x7f0c0012;
        public static final int header_sep2=0x7f0c0013;
        public static final int header_sep3=0x7f0c0014;
        public static final int header_sep4=0x7f0c0077;
        public static final int header_sep6=0x7f0c0055;
        public static final int header_title=0x7f0c000f;
        public static final int ilinkurl=0x7f0c0042;
        public static final int imageViewPauseIndicator=0x7f0c012b;
        public static final int imagefiledate=0x7f0c00e0;
        public static final int imagefiledatetxt=0x7f0c00df;
        public static final int imagefilesize=0x7f0c00dd;
        public static final int imagefilesizetxt=0x7f0c00dc;
        public static final int imagepathtext=0x7f0c00da;
        public static final int imageresolution=0x7f0c00e3;
        public static final int imageresolutiontxt=0x7f0c00e2;
        public static final int imageviewer_gallery=0x7f0c00ed;
        public static final int imageviewer_realviewgroup=0x7f0c00e4;
        public static final int imageviewer_title1=0x7f0c00e6;
        public static final int imageviewer_title2=0x7f0c00e7;
        public static final int imageviewer_titleblock=0x7f0c00e5;
        public static final int imageviewer_wait=0x7f0c00ec;
        public static final int iv_icon=0x7f0c0000;
        public static final int launchconlayout=0x7f0c00ef;
        public static final int launcherlayout=0x7f0c00ee;
        public static final int launchicon=0x7f0c00f0;
        public static final int linearLayoutMediaController=0x7f0c002e;
        public static final int link_expire=0x7f0c00f2;
        public static final int link_path=0x7f0c00f1;
        public static final int link_pw=0x7f0c00f3;
        public static final int link_vc=0x7f0c00f4;
        /**
         * Each list_X column name comes as list_X, list_X_txt and list_X_sort ids; for example,
         * list_div is 0x7f0c007e, list_div_txt 0x7f0c0080 and list_div_sort 0x7f0c0081. The
         * triples overlap numerically (list_r at 0x7f0c007f falls inside list_div's span), so no
         * id can be reached from another by a fixed offset.
         */
        public static final int list_div=0x7f0c007e;
        public static final int list_div_sort=0x7f0c0081;
        public static final int list_div_txt=0x7f0c0080;
        public static final int list_expire=0x7f0c004a;
        public static final int list_expire_sort=0x7f0c004f;
        public static final int list_expire_txt=0x7f0c004e;
        public static final int list_id=0x7f0c0078;
        public static final int list_id_sort=0x7f0c007a;
        public static final int list_id_txt=0x7f0c0079;
        public static final int list_name=0x7f0c007b;
        public static final int list_name_sort=0x7f0c007d;
        public static final int list_name_txt=0x7f0c007c;
        public static final int list_path=0x7f0c0049;
        public static final int list_path_sort=0x7f0c004c;
        public static final int list_path_txt=0x7f0c004b;
        public static final int list_pw=0x7f0c004d;
        public static final int list_pw_sort=0x7f0c0052;
        public static final int list_pw_txt=0x7f0c0051;
        public static final int list_r=0x7f0c007f;
        public static final int list_r_sort=0x7f0c0084;
        public static final int list_r_txt=0x7f0c0083;
        /**
         * For list_reg the _sort id (0x7f0c008b) is one above the _txt id (0x7f0c008a), matching
         * list_div. list_id differs: its _sort (0x7f0c007a) is one above its _txt (0x7f0c0079),
         * which is itself one above list_id.
         */
        public static final int list_reg=0x7f0c0089;
        public static final int list_reg_sort=0x7f0c008b;
        public static final int list_reg_txt=0x7f0c008a;
        public static final int list_vc=0x7f0c0050;
        public static final int list_vc_sort=0x7f0c0054;
        public static final int list_vc_txt=0x7f0c0053;
        public static final int list_w=0x7f0c0082;
        public static final int list_w_sort=0x7f0c0086;
        public static final int list_w_txt=0x7f0c0085;
        public static final int maincontent=0x7f0c005d;
        public static final int maintoolbar=0x7f0c0043;
        public static final int memo=0x7f0c003e;
        public static final int memo_btn=0x7f0c003d;
        /**
         * menu_about is 0x7f0c0139, part of a block of options-menu ids near the top of the range.
         * That block ends at menu_screenautorotation, 0x7f0c013c, the highest id.
         */
        public static final int menu_about=0x7f0c0139;
        public static final int menu_bgcolor_btn=0x7f0c0101;
        public static final int menu_chkall_btn=0x7f0c00d4;
        public static final int menu_contactus=0x7f0c0137;
        public static final int menu_delete=0x7f0c00e8;
        public static final int menu_editmenu_btn=0x7f0c00d6;
        public static final int menu_editrefresh_btn=0x7f0c00d8;
        public static final int menu_exit=0x7f0c0135;
        public static final int menu_export=0x7f0c012f;
        public static final int menu_export_btn=0x7f0c0100;
        public static final int menu_foldermenu_btn=0x7f0c00d7;
        public static final int menu_fontsize_btn=0x7f0c0102;
        public static final int menu_fontsizes_btn=0x7f0c0103;
        public static final int menu_help=0x7f0c0134;
        public static final int menu_indexmenu_btn=0x7f0c00ff;
        public static final int menu_mainmenu_btn=0x7f0c0070;
        public static final int menu_newmenu_btn=0x7f0c00d0;
        public static final int menu_normalize=0x7f0c0138;
        public static final int menu_options=0x7f0c00eb;
        /**
         * id.menu_playcontrol is a single id, 0x7f0c012e, while the string holder splits the name
         * into menu_playcontrol_play (0x7f090049) and menu_playcontrol_pause (0x7f09004a).
         */
        public static final int menu_playcontrol=0x7f0c012e;
        public static final int menu_properties=0x7f0c0130;
        public static final int menu_refresh_btn=0x7f0c00d2;
        public static final int menu_review=0x7f0c0136;
        public static final int menu_rotate=0x7f0c00e9;
        public static final int menu_save_btn=0x7f0c0104;
        public static final int menu_screenautorotation=0x7f0c013c;
        public static final int menu_search=0x7f0c0131;
        public static final int menu_setting=0x7f0c0132;
        public static final int menu_sharing_btn=0x7f0c00d1;
        public static final int menu_slide=0x7f0c00ea;
        public static final int menu_subtitle=0x7f0c013b;
        public static final int menu_unchkall_btn=0x7f0c00d5;
        public static final int menu_wallpaper=0x7f0c013a;
        public static final int menu_wifi_sharing=0x7f0c0133;
        /**
         * The eleven mm_* ids fill 0x7f0c0061 to 0x7f0c006e, except for the three dummyH values
         * interleaved at 0x64, 0x68 and 0x6c. Each mm_* id has a string.rootname_* entry with the
         * same suffix, but the numbers are unrelated: mm_album is 0x7f0c0062 and rootname_album is
         * 0x7f090010.
         */
        public static final int mm_album=0x7f0c0062;
        public static final int mm_blog=0x7f0c0069;
        public static final int mm_folder=0x7f0c0061;
        public static final int mm_link=0x7f0c0067;
        public static final int mm_mail=0x7f0c0066;
        public static final int mm_news=0x7f0c006b;
        public static final int mm_note=0x7f0c0063;
        public static final int mm_rssr=0x7f0c0065;
        public static final int mm_search=0x7f0c006d;
        public static final int mm_sns=0x7f0c006a;
        public static final int mm_trash=0x7f0c006e;
        public static final int msgView=0x7f0c012c;
        public static final int new_color_panel=0x7f0c0004;
        public static final int ok_btn=0x7f0c0046;
        public static final int ok_button=0x7f0c0005;
        public static final int old_color_panel=0x7f0c0003;
        public static final int open_btn=0x7f0c0057;
        public static final int password=0x7f0c003c;
        public static final int password_btn=0x7f0c003b;
        public static final int previewimage=0x7f0c00d9;
        public static final int progressBar=0x7f0c012d;
        public static final int progressBar1=0x7f0c0093;
        public static final int progressBar2=0x7f0c0094;
        public static final int progressBarWait=0x7f0c0033;
        public static final int remove_btn=0x7f0c0088;
        public static final int rowframe=0x7f0c00a2;
        public static final int scroller=0x7f0c00f5;
        public static final int seekBarProgress=0x7f0c0030;
        public static final int seekbarBrightness=0x7f0c0115;
        public static final int seekbarVolume=0x7f0c001f;
        public static final int selicon=0x7f0c00ca;
        /**
         * The server icon ids form one run, 0x7f0c00b6 to 0x7f0c00c6. It starts with
         * server_iconbox_1, then servericon1 to servericon4 with a _sep after each of the first
         * three, then server_iconbox_2 at 0x7f0c00be, servericon5 to 8 in the same pattern, and
         * server_iconbox_3 last. servericon4 has no _sep, which is why servericon5 is 0x7f0c00bf,
         * two past servericon4 rather than three.
         */
        public static final int server_iconbox_1=0x7f0c00b6;
        public static final int server_iconbox_2=0x7f0c00be;
        public static final int server_iconbox_3=0x7f0c00c6;
        public static final int servericon1=0x7f0c00b7;
        public static final int servericon1_sep=0x7f0c00b8;
        public static final int servericon2=0x7f0c00b9;
        public static final int servericon2_sep=0x7f0c00ba;
        public static final int servericon3=0x7f0c00bb;
        public static final int servericon3_sep=0x7f0c00bc;
        public static final int servericon4=0x7f0c00bd;
        public static final int servericon5=0x7f0c00bf;
        public static final int servericon5_sep=0x7f0c00c0;
        public static final int servericon6=0x7f0c00c1;
        public static final int servericon6_sep=0x7f0c00c2;
        public static final int servericon7=0x7f0c00c3;
        public static final int servericon7_sep=0x7f0c00c4;
        public static final int servericon8=0x7f0c00c5;
        /**
         * For share_name, share_search and share_dept, the _btn id is exactly one below the plain
         * id: 0x7f0c0071 and 0x72, 0x73 and 0x74, 0x75 and 0x76. share_id, share_div, share_r,
         * share_w and share_reg form a separate run, 0x7f0c00f9 to 0x7f0c00fd.
         */
        public static final int share_dept=0x7f0c0076;
        public static final int share_dept_btn=0x7f0c0075;
        public static final int share_div=0x7f0c00fa;
        public static final int share_id=0x7f0c00f9;
        public static final int share_name=0x7f0c0072;
        public static final int share_name_btn=0x7f0c0071;
        public static final int share_r=0x7f0c00fb;
        public static final int share_reg=0x7f0c00fd;
        public static final int share_search=0x7f0c0074;
        public static final int share_search_btn=0x7f0c0073;
        public static final int share_w=0x7f0c00fc;
        public static final int srcfilepath=0x7f0c0095;
        public static final int stopbutton=0x7f0c0090;
        public static final int surfaceViewFrame=0x7f0c0107;
        public static final int sz_txt_sdcardempty=0x7f0c00cf;
        public static final int tCollaboMark=0x7f0c00a8;
        public static final int testVersionText=0x7f0c00a9;
        public static final int test_btn=0x7f0c0045;
        public static final int textViewLength=0x7f0c0031;
        public static final int textViewPlayed=0x7f0c002f;
        public static final int texteditorlayout=0x7f0c00fe;
        public static final int titleblock=0x7f0c008d;
        public static final int titleicon=0x7f0c008e;
        public static final int titlename=0x7f0c008f;
        public static final int titleseperator=0x7f0c0091;
        public static final int toplayout=0x7f0c008c;
        public static final int tracks=0x7f0c00f6;
        public static final int treeicon=0x7f0c00a3;
        public static final int treename=0x7f0c00a4;
        public static final int tv_title=0x7f0c0001;
        public static final int versionText=0x7f0c00aa;
        /**
         * videoPlayer* ids lie between 0x7f0c0106 (videoPlayerMainLayout) and 0x7f0c012a
         * (videoPlayerCenterText). Ids with other names, such as surfaceViewFrame (0x7f0c0107) and
         * seekbarBrightness (0x7f0c0115), fall inside that span.
         */
        public static final int videoPlayerBatteryTitle=0x7f0c010a;
        public static final int videoPlayerBottomBox=0x7f0c0116;
        public static final int videoPlayerBottomLayout=0x7f0c0119;
        public static final int videoPlayerBrightnessBtn=0x7f0c0112;
        public static final int videoPlayerCenterLayout=0x7f0c0113;
        public static final int videoPlayerCenterText=0x7f0c012a;
        public static final int videoPlayerControlBox=0x7f0c011a;
        public static final int videoPlayerCurrentTimeTitle=0x7f0c010c;
        public static final int videoPlayerFFBtn=0x7f0c011e;
        public static final int videoPlayerFileNameTitle=0x7f0c010b;
        public static final int videoPlayerFirstBtn=0x7f0c0123;
        public static final int videoPlayerMainLayout=0x7f0c0106;
        public static final int videoPlayerNextBtn=0x7f0c0124;
        public static final int videoPlayerPauseBtn=0x7f0c011c;
        public static final int videoPlayerPlayBtn=0x7f0c011d;
        /**
         * The five video repeat-button ids run Left, Right, LeftOn, RightOn, Stop at 0x7f0c0125 to
         * 0x7f0c0129, each exactly 0xfc above its audio counterpart (0x7f0c0029 to 0x7f0c002d).
         * This holds only for these five; for example, videoPlayerFFBtn (0x7f0c011e) is 0xf8 above
         * audioPlayerFFBtn (0x7f0c0026).
         */
        public static final int videoPlayerRepeatLeftBtn=0x7f0c0125;
        public static final int videoPlayerRepeatLeftOnBtn=0x7f0c0127;
        public static final int videoPlayerRepeatRightBtn=0x7f0c0126;
        public static final int videoPlayerRepeatRightOnBtn=0x7f0c0128;
        public static final int videoPlayerRepeatStopBtn=0x7f0c0129;
        public static final int videoPlayerRewBtn=0x7f0c011b;
        public static final int videoPlayerScreenLockBtn=0x7f0c010e;
        public static final int videoPlayerScreenRotateBtn=0x7f0c010f;
        /**
         * The size buttons run Auto (0x7f0c011f), Fit, 43, 169 (0x7f0c0122) by value. This differs
         * from the drawable vp_size_* entries, which run 169, 43, auto, fit from 0x7f020097, so a
         * button must be matched to its image by name, not by offset.
         */
        public static final int videoPlayerSize169Btn=0x7f0c0122;
        public static final int videoPlayerSize43Btn=0x7f0c0121;
        public static final int videoPlayerSizeAutoBtn=0x7f0c011f;
        public static final int videoPlayerSizeFitBtn=0x7f0c0120;
        public static final int videoPlayerSpeakerBtn=0x7f0c0111;
        public static final int videoPlayerSubTitleLayout=0x7f0c0117;
        public static final int videoPlayerSubTitleText=0x7f0c0118;
        public static final int videoPlayerSubtitleLangText=0x7f0c0110;
        public static final int videoPlayerTopLayout=0x7f0c0108;
        public static final int videoPlayerTopLayout_1=0x7f0c0109;
        public static final int videoPlayerTopLayout_2=0x7f0c010d;
        public static final int videoPlayerVirticalController=0x7f0c0114;
        public static final int viewer_wait=0x7f0c0041;
        public static final int viewer_wait_layout=0x7f0c0040;
    }
    /**
     * Thirty-eight layout ids, 0x7f030000 to 0x7f030025, each one above the line before, so this
     * holder also follows name order. Several names repeat in menu: audioplayeractivity is layout
     * 0x7f030004 but menu 0x7f0b0000, so the holder, not the name, decides which resource a
     * reference means.
     */
    public static final class layout {
        public static final int action_item_horizontal=0x7f030000;
        public static final int action_item_vertical=0x7f030001;
        public static final int activity_color_picker=0x7f030002;
        public static final int audiofilelistrow=0x7f030003;
        public static final int audioplayeractivity=0x7f030004;
        public static final int cloudlinkgenactivity=0x7f030005;
        public static final int cloudlinkmgractivity=0x7f030006;
        public static final int cloudserveractivity=0x7f030007;
        public static final int cloudshareactivity=0x7f030008;
        public static final int cloudsymshareactivity=0x7f030009;
        public static final int copypastepopupactivity=0x7f03000a;
        public static final int date_time_dialog=0x7f03000b;
        public static final int datepicker=0x7f03000c;
        public static final int datetimepicker=0x7f03000d;
        public static final int deptlistrow=0x7f03000e;
        public static final int dialog_aboutactivity=0x7f03000f;
        public static final int dialog_addnewserveractivity=0x7f030010;
        public static final int dialog_color_picker=0x7f030011;
        public static final int dialog_contactusactivity=0x7f030012;
        public static final int dialog_deptactivity=0x7f030013;
        public static final int dialog_memoactivity=0x7f030014;
        public static final int filelistrow=0x7f030015;
        public static final int folderactivity=0x7f030016;
        public static final int horiz_separator=0x7f030017;
        public static final int imagepropertiesactivity=0x7f030018;
        public static final int imagevieweractivity=0x7f030019;
        public static final int launcheractivity=0x7f03001a;
        public static final int linklistrow=0x7f03001b;
        public static final int null_item=0x7f03001c;
        public static final int popup_horizontal=0x7f03001d;
        public static final int popup_vertical=0x7f03001e;
        public static final int sharelistrow=0x7f03001f;
        public static final int symsharelistrow=0x7f030020;
        public static final int textvieweractivity=0x7f030021;
        public static final int timepicker=0x7f030022;
        public static final int videoplayeractivity=0x7f030023;
        public static final int waitmsgpopupactivity=0x7f030024;
        public static final int zipfilepopupactivity=0x7f030025;
    }
    /**
     * Five menu ids, 0x7f0b0000 to 0x7f0b0004, in name order. Four share names with layouts.
     * textactivity has no layout entry of that name; the layout holder lists textvieweractivity at
     * 0x7f030021.
     */
    public static final class menu {
        public static final int audioplayeractivity=0x7f0b0000;
        public static final int folderactivity=0x7f0b0001;
        public static final int imagevieweractivity=0x7f0b0002;
        public static final int textactivity=0x7f0b0003;
        public static final int videoplayeractivity=0x7f0b0004;
    }
    /**
     * 324 string ids spanning 0x7f090000 (product_name) to 0x7f090143
     * (title_activity_musicplayer). The listing is alphabetical but the values are not:
     * alert_msg_added_cloud10, listed first, is 0x7f0900dd.
     */
    public static final class string {
        public static final int alert_msg_added_cloud10=0x7f0900dd;
        public static final int alert_msg_cannot_confirm_cloud10=0x7f0900e0;
        public static final int alert_msg_cannot_load_cloud10=0x7f0900e1;
        public static final int alert_msg_cannot_login_cloud10=0x7f0900e2;
        public static final int alert_msg_cannot_make_cache_dir=0x7f09012b;
        public static final int alert_msg_cannot_open_file=0x7f0900c7;
        public static final int alert_msg_cannot_readonly=0x7f0900e3;
        public static final int alert_msg_cannot_save_cloud10=0x7f0900df;
        public static final int alert_msg_couldnot_save=0x7f0900c4;
        public static final int alert_msg_couldnot_save_cloud=0x7f0900c5;
        public static final int alert_msg_delete=0x7f0900bf;
        public static final int alert_msg_delete_file=0x7f0900d2;
        public static final int alert_msg_delete_file_error=0x7f0900d3;
        public static final int alert_msg_delete_folder=0x7f0900d4;
        public static final int alert_msg_delete_folder_error=0x7f0900d5;
        public static final int alert_msg_delete_selected=0x7f0900d6;
        public static final int alert_msg_delete_subtitle=0x7f0900c2;
        public static final int alert_msg_discard_edited=0x7f0900c6;
        public static final int alert_msg_downloaded=0x7f0900f0;
        public static final int alert_msg_downloading=0x7f0900ef;
        public static final int alert_msg_edited_cloud10=0x7f0900de;
        public static final int alert_msg_exit=0x7f0900be;
        public static final int alert_msg_file_error_from_server=0x7f0900e8;
        public static final int alert_msg_file_unknown=0x7f0900bd;
        /**
         * alert_msg_folder_password, _new_password and _new_password_confirm take 0x7f090124 to
         * 0x7f090126, and alert_msg_folder_password_error takes 0x7f090128. The value between
         * them, 0x7f090127, is sz_msg_pwis_not_equals, which is listed far below under the sz_
         * names.
         */
        public static final int alert_msg_folder_new_password=0x7f090125;
        public static final int alert_msg_folder_new_password_confirm=0x7f090126;
        public static final int alert_msg_folder_password=0x7f090124;
        public static final int alert_msg_folder_password_error=0x7f090128;
        public static final int alert_msg_input_search_filter=0x7f090133;
        public static final int alert_msg_input_serveraddress=0x7f0900ea;
        public static final int alert_msg_input_servername=0x7f0900eb;
        public static final int alert_msg_input_share_name=0x7f090132;
        public static final int alert_msg_input_userid=0x7f0900ec;
        public static final int alert_msg_input_userpw=0x7f0900ed;
        public static final int alert_msg_new_folder=0x7f0900c9;
        public static final int alert_msg_new_folder_error=0x7f0900ca;
        public static final int alert_msg_new_text=0x7f0900cc;
        public static final int alert_msg_new_text_error=0x7f0900cd;
        public static final int alert_msg_nofunc_test_version=0x7f09012a;
        public static final int alert_msg_normalize=0x7f0900c3;
        public static final int alert_msg_not_supported=0x7f0900e6;
        public static final int alert_msg_not_supported_server=0x7f0900e7;
        public static final int alert_msg_overwrite=0x7f0900d8;
        public static final int alert_msg_overwrite_file=0x7f0900d9;
        public static final int alert_msg_overwrite_folder=0x7f0900da;
        public static final int alert_msg_photosave=0x7f0900f4;
        public static final int alert_msg_remotesave=0x7f0900f6;
        public static final int alert_msg_rename=0x7f0900cf;
        public static final int alert_msg_rename_error=0x7f0900d0;
        public static final int alert_msg_saved=0x7f0900ee;
        public static final int alert_msg_saveerror=0x7f0900f7;
        public static final int alert_msg_setashomepath=0x7f0900e9;
        public static final int alert_msg_stop_video=0x7f0900c1;
        public static final int alert_msg_test_version=0x7f090129;
        public static final int alert_msg_uploaded=0x7f0900f2;
        public static final int alert_msg_uploading=0x7f0900f1;
        public static final int alert_msg_usingcached=0x7f0900f3;
        public static final int alert_msg_videosave=0x7f0900f5;
        public static final int alert_msg_wait_delete_file=0x7f0900e5;
        public static final int alert_msg_wait_zip_file=0x7f0900e4;
        public static final int alert_msg_wallpaper_changed=0x7f0900c0;
        public static final int alert_msg_zip=0x7f09012d;
        public static final int alert_title_delete=0x7f0900d1;
        public static final int alert_title_exportfilevia=0x7f0900bb;
        public static final int alert_title_new_folder=0x7f0900c8;
        public static final int alert_title_new_text=0x7f0900cb;
        public static final int alert_title_overwrite=0x7f0900d7;
        public static final int alert_title_password=0x7f090122;
        public static final int alert_title_password_confirm=0x7f090123;
        public static final int alert_title_pickacolor=0x7f0900b9;
        public static final int alert_title_rename=0x7f0900ce;
        public static final int alert_title_selectviewer=0x7f0900ba;
        public static final int alert_title_subtitle=0x7f0900bc;
        public static final int alert_title_zip=0x7f09012c;
        public static final int app_name=0x7f090001;
        /**
         * The 25 button_* strings fill 0x7f090109 to 0x7f090121 without gaps, in an order
         * unrelated to their names: button_ok is the lowest and button_close the highest.
         */
        public static final int button_all=0x7f090110;
        public static final int button_background=0x7f090112;
        public static final int button_cancel=0x7f09010d;
        public static final int button_close=0x7f090121;
        public static final int button_copy=0x7f09011d;
        public static final int button_date=0x7f09011b;
        public static final int button_delete=0x7f090120;
        public static final int button_edit=0x7f09011f;
        public static final int button_expire=0x7f090116;
        public static final int button_gen=0x7f090114;
        public static final int button_memo=0x7f090118;
        public static final int button_no=0x7f09010b;
        public static final int button_now=0x7f09011a;
        public static final int button_ok=0x7f090109;
        public static final int button_open=0x7f09011e;
        public static final int button_password=0x7f090117;
        public static final int button_play=0x7f090111;
        public static final int button_remove=0x7f090113;
        public static final int button_reset=0x7f090119;
        public static final int button_rightarrow=0x7f09010f;
        public static final int button_setting=0x7f09010e;
        public static final int button_start=0x7f09010c;
        public static final int button_test=0x7f090115;
        public static final int button_time=0x7f09011c;
        public static final int button_yes=0x7f09010a;
        public static final int dialog_title_edit_server=0x7f0900dc;
        public static final int dialog_title_new_server=0x7f0900db;
        public static final int file_item=0x7f09005c;
        /**
         * Ten list_*_txt strings occupy 0x7f090136 to 0x7f09013f. Each shares its name with an id,
         * such as id.list_id_txt at 0x7f0c0079, so a label's view and its text have distinct
         * numbers that must not be swapped.
         */
        public static final int list_div_txt=0x7f090138;
        public static final int list_expire_txt=0x7f09013d;
        public static final int list_id_txt=0x7f090136;
        public static final int list_name_txt=0x7f090137;
        public static final int list_path_txt=0x7f09013c;
        public static final int list_pw_txt=0x7f09013e;
        public static final int list_r_txt=0x7f090139;
        public static final int list_reg_txt=0x7f09013b;
        public static final int list_vc_txt=0x7f09013f;
        public static final int list_w_txt=0x7f09013a;
        public static final int menu_about=0x7f090024;
        public static final int menu_add_folder=0x7f090042;
        public static final int menu_add_library=0x7f090046;
        public static final int menu_add_photo=0x7f090044;
        public static final int menu_add_server=0x7f090048;
        public static final int menu_add_text=0x7f090043;
        public static final int menu_add_video=0x7f090045;
        public static final int menu_add_voice=0x7f090047;
        public static final int menu_close=0x7f090050;
        public static final int menu_contactus=0x7f090022;
        public static final int menu_copy=0x7f090032;
        public static final int menu_cut=0x7f090033;
        public static final int menu_delete=0x7f090025;
        public static final int menu_done=0x7f090038;
        public static final int menu_edit=0x7f090037;
        public static final int menu_emailto=0x7f090052;
        public static final int menu_encoding=0x7f09004f;
        public static final int menu_exit=0x7f09002b;
        public static final int menu_export=0x7f09001f;
        public static final int menu_folder_linkgen=0x7f09005a;
        public static final int menu_folder_linkmgr=0x7f09005b;
        public static final int menu_folder_password=0x7f090056;
        public static final int menu_folder_remove_password=0x7f090057;
        public static final int menu_folder_share=0x7f090058;
        public static final int menu_folder_symshare=0x7f090059;
        public static final int menu_help=0x7f090023;
        public static final int menu_mail=0x7f090036;
        public static final int menu_normalize=0x7f09002d;
        public static final int menu_open=0x7f09002e;
        public static final int menu_openas=0x7f09001e;
        public static final int menu_openas_any=0x7f090041;
        /**
         * The menu_openas_* strings run auto_detect, default, text, audio, video, image, any as
         * 0x7f09003b to 0x7f090041, an order that differs from the alphabetical listing.
         */
        public static final int menu_openas_audio=0x7f09003e;
        public static final int menu_openas_auto_detect=0x7f09003b;
        public static final int menu_openas_default=0x7f09003c;
        public static final int menu_openas_image=0x7f090040;
        public static final int menu_openas_text=0x7f09003d;
        public static final int menu_openas_video=0x7f09003f;
        public static final int menu_openwithweb=0x7f09004e;
        public static final int menu_original_file=0x7f09004c;
        public static final int menu_paste=0x7f090034;
        public static final int menu_playcontrol_pause=0x7f09004a;
        public static final int menu_playcontrol_play=0x7f090049;
        public static final int menu_print=0x7f090051;
        public static final int menu_properties=0x7f090027;
        public static final int menu_rename=0x7f09002f;
        public static final int menu_review=0x7f090021;
        public static final int menu_rotate=0x7f090028;
        public static final int menu_screenautorotation=0x7f09004b;
        public static final int menu_search=0x7f09001c;
        public static final int menu_select=0x7f090030;
        public static final int menu_select_action=0x7f09001b;
        public static final int menu_select_file_type=0x7f09001a;
        public static final int menu_selectall=0x7f090031;
        public static final int menu_send=0x7f090053;
        public static final int menu_send_msg=0x7f090054;
        public static final int menu_send_url=0x7f090055;
        public static final int menu_sethomefolder=0x7f09003a;
        public static final int menu_setting=0x7f09001d;
        public static final int menu_share=0x7f090020;
        public static final int menu_slide=0x7f090029;
        public static final int menu_stop=0x7f090039;
        public static final int menu_subtitle=0x7f09002c;
        public static final int menu_view_file=0x7f09004d;
        public static final int menu_wallpaper=0x7f090026;
        public static final int menu_wifi_sharing=0x7f09002a;
        public static final int menu_zip=0x7f090035;
        public static final int msg_are_you_play=0x7f09007c;
        public static final int msg_are_you_sure=0x7f09007d;
        public static final int msg_attachment_error=0x7f09005f;
        public static final int msg_audio_play_resuming_at=0x7f090068;
        public static final int msg_connected_via_mobile=0x7f09007a;
        public static final int msg_error_audio=0x7f090065;
        public static final int msg_error_audio_chk_network=0x7f090066;
        public static final int msg_error_video=0x7f090063;
        public static final int msg_error_video_chk_network=0x7f090064;
        public static final int msg_file_cannot_move_file=0x7f090073;
        public static final int msg_file_cannot_move_folder=0x7f090074;
        public static final int msg_file_cannot_paste_current_folder=0x7f090076;
        public static final int msg_file_cannot_paste_different_server=0x7f090077;
        public static final int msg_file_cannot_paste_same_folder=0x7f090075;
        public static final int msg_file_cannot_play_on_mobile=0x7f090078;
        public static final int msg_file_cannot_play_on_wifi=0x7f090079;
        public static final int msg_file_copy_error=0x7f090070;
        public static final int msg_file_copy_error_NEFS=0x7f090072;
        public static final int msg_file_copy_error_create_directory=0x7f090071;
        public static final int msg_file_copy_stop=0x7f09006e;
        public static final int msg_file_deleted=0x7f09006c;
        public static final int msg_file_deleted_failed=0x7f09006d;
        public static final int msg_file_move_stop=0x7f09006f;
        public static final int msg_media_play_repeat_from=0x7f090069;
        public static final int msg_media_play_repeat_stop=0x7f09006b;
        public static final int msg_media_play_repeat_to=0x7f09006a;
        public static final int msg_normalized=0x7f090062;
        public static final int msg_normalizing=0x7f090061;
        public static final int msg_process_stopped=0x7f09007e;
        public static final int msg_send_file=0x7f090060;
        public static final int msg_slide_stop=0x7f09005d;
        public static final int msg_slide_stop_touch=0x7f09005e;
        public static final int msg_video_play_resuming_at=0x7f090067;
        public static final int msg_warning_mobile_cost=0x7f09007b;
        /**
         * product_name (0x7f090000) and app_name (0x7f090001) are the two lowest string ids, even
         * though the alphabetical listing places them near the middle and the start.
         */
        public static final int product_name=0x7f090000;
        public static final int rootname_album=0x7f090010;
        public static final int rootname_blog=0x7f090015;
        public static final int rootname_folder=0x7f09000f;
        public static final int rootname_link=0x7f090014;
        public static final int rootname_mail=0x7f090012;
        public static final int rootname_news=0x7f090017;
        public static final int rootname_note=0x7f090011;
        public static final int rootname_rssr=0x7f090013;
        public static final int rootname_search=0x7f090018;
        public static final int rootname_sns=0x7f090016;
        public static final int rootname_trash=0x7f090019;
        /**
         * Each subtitle_* setting string is followed by its _desc string exactly one higher. The
         * seven pairs fill 0x7f0900ab to 0x7f0900b8, from enabled at 0x7f0900ab and 0x7f0900ac to
         * text_italic_effect at 0x7f0900b7 and 0x7f0900b8.
         */
        public static final int subtitle_char_encoding=0x7f0900ad;
        public static final int subtitle_char_encoding_desc=0x7f0900ae;
        public static final int subtitle_display_pos=0x7f0900b5;
        public static final int subtitle_display_pos_desc=0x7f0900b6;
        public static final int subtitle_enabled=0x7f0900ab;
        public static final int subtitle_enabled_desc=0x7f0900ac;
        public static final int subtitle_text_bold=0x7f0900b1;
        public static final int subtitle_text_bold_desc=0x7f0900b2;
        public static final int subtitle_text_color_dialog=0x7f0900b3;
        public static final int subtitle_text_color_dialog_desc=0x7f0900b4;
        public static final int subtitle_text_italic_effect=0x7f0900b7;
        public static final int subtitle_text_italic_effect_desc=0x7f0900b8;
        public static final int subtitle_text_size=0x7f0900af;
        public static final int subtitle_text_size_desc=0x7f0900b0;
        public static final int sz_msg_link_delete=0x7f090142;
        public static final int sz_msg_link_gen_ok=0x7f090141;
        public static final int sz_msg_link_generating=0x7f090140;
        public static final int sz_msg_pwis_not_equals=0x7f090127;
        public static final int sz_msg_zipped=0x7f09012e;
        public static final int sz_txt_Screen=0x7f0900aa;
        public static final int sz_txt_all_dept=0x7f090135;
        public static final int sz_txt_brightness=0x7f09009c;
        public static final int sz_txt_cannot_access_server_updated=0x7f090106;
        public static final int sz_txt_companyemail=0x7f090090;
        public static final int sz_txt_companyurl=0x7f09008f;
        public static final int sz_txt_copyright1=0x7f090091;
        public static final int sz_txt_copyright2=0x7f090092;
        public static final int sz_txt_current=0x7f090096;
        public static final int sz_txt_destfreespace=0x7f09008a;
        public static final int sz_txt_device_app=0x7f090104;
        public static final int sz_txt_dir=0x7f090094;
        public static final int sz_txt_dirdate=0x7f09009a;
        public static final int sz_txt_dirsize=0x7f090099;
        public static final int sz_txt_dirsubs=0x7f09009b;
        public static final int sz_txt_doyouwant_reload=0x7f09008d;
        public static final int sz_txt_dst=0x7f090098;
        public static final int sz_txt_error=0x7f090082;
        public static final int sz_txt_file=0x7f090093;
        public static final int sz_txt_file_copy=0x7f0900a4;
        public static final int sz_txt_file_download=0x7f0900a6;
        public static final int sz_txt_file_move=0x7f0900a5;
        public static final int sz_txt_file_transfer=0x7f0900a8;
        public static final int sz_txt_file_type=0x7f090088;
        public static final int sz_txt_file_upload=0x7f0900a7;
        public static final int sz_txt_filedate=0x7f090086;
        public static final int sz_txt_filesize=0x7f090085;
        public static final int sz_txt_general=0x7f09009f;
        public static final int sz_txt_mime_type=0x7f090089;
        public static final int sz_txt_new_folder=0x7f0900fe;
        public static final int sz_txt_new_text=0x7f0900ff;
        public static final int sz_txt_nosubtitle=0x7f09009e;
        public static final int sz_txt_not_supported=0x7f0900a2;
        public static final int sz_txt_not_supported_device=0x7f0900a3;
        public static final int sz_txt_nowis_editmode=0x7f09008c;
        public static final int sz_txt_rec_resolution=0x7f0900a9;
        public static final int sz_txt_recommend_app_update=0x7f090105;
        public static final int sz_txt_reload=0x7f09008b;
        public static final int sz_txt_required=0x7f0900fd;
        public static final int sz_txt_resolution=0x7f090087;
        public static final int sz_txt_save=0x7f090100;
        public static final int sz_txt_sdcardempty=0x7f0900a1;
        public static final int sz_txt_search_filter_text_option=0x7f090134;
        public static final int sz_txt_server_app=0x7f090102;
        public static final int sz_txt_server_oldversion=0x7f090107;
        public static final int sz_txt_server_update_recommended=0x7f090108;
        public static final int sz_txt_serveraddress=0x7f0900f8;
        public static final int sz_txt_servericon=0x7f0900fa;
        public static final int sz_txt_servername=0x7f0900f9;
        public static final int sz_txt_share_dept=0x7f090131;
        public static final int sz_txt_share_name=0x7f09012f;
        public static final int sz_txt_share_search=0x7f090130;
        public static final int sz_txt_sharedfolder=0x7f09007f;
        public static final int sz_txt_sharedof=0x7f090080;
        public static final int sz_txt_src=0x7f090097;
        public static final int sz_txt_stop=0x7f090081;
        public static final int sz_txt_testversion=0x7f09008e;
        public static final int sz_txt_textstyle=0x7f0900a0;
        public static final int sz_txt_total=0x7f090095;
        public static final int sz_txt_update_app=0x7f090103;
        public static final int sz_txt_userid=0x7f0900fb;
        public static final int sz_txt_userpw=0x7f0900fc;
        public static final int sz_txt_version=0x7f090101;
        public static final int sz_txt_video=0x7f090084;
        public static final int sz_txt_volume=0x7f09009d;
        public static final int sz_txt_warning=0x7f090083;
        /**
         * The title_activity_* strings occupy 0x7f090002 to 0x7f09000e, just above product_name
         * and app_name. The exception is title_activity_musicplayer, which is 0x7f090143, the
         * highest string id of all.
         */
        public static final int title_activity_audioplayer=0x7f090006;
        public static final int title_activity_dept=0x7f09000e;
        public static final int title_activity_folder_linkedit=0x7f09000c;
        public static final int title_activity_folder_linkgen=0x7f09000a;
        public static final int title_activity_folder_linkmgr=0x7f09000b;
        public static final int title_activity_folder_share=0x7f090008;
        public static final int title_activity_folder_sym_share=0x7f090009;
        public static final int title_activity_imageviewer=0x7f090004;
        public static final int title_activity_main=0x7f090002;
        public static final int title_activity_memo=0x7f09000d;
        public static final int title_activity_musicplayer=0x7f090143;
        public static final int title_activity_subtitlessetting=0x7f090007;
        public static final int title_activity_texteditor=0x7f090003;
        public static final int title_activity_videoplayer=0x7f090005;
    }
    /**
     * Seventeen style ids, 0x7f0a0000 to 0x7f0a0010. For both PopDownMenu and PopUpMenu, Reflect
     * is listed before Right by name but has the larger value; for example,
     * Animations_PopDownMenu_Reflect is 0x7f0a0008 and _Right is 0x7f0a0007.
     */
    public static final class style {
        public static final int Animations=0x7f0a0003;
        public static final int Animations_PopDownMenu=0x7f0a0004;
        public static final int Animations_PopDownMenu_Center=0x7f0a0005;
        public static final int Animations_PopDownMenu_Left=0x7f0a0006;
        public static final int Animations_PopDownMenu_Reflect=0x7f0a0008;
        public static final int Animations_PopDownMenu_Right=0x7f0a0007;
        public static final int Animations_PopUpMenu=0x7f0a0009;
        public static final int Animations_PopUpMenu_Center=0x7f0a000a;
        public static final int Animations_PopUpMenu_Left=0x7f0a000b;
        public static final int Animations_PopUpMenu_Reflect=0x7f0a000d;
        public static final int Animations_PopUpMenu_Right=0x7f0a000c;
        /**
         * AudioPlayerProgressStyle (0x7f0a000f) is one above VideoPlayerProgressStyle
         * (0x7f0a000e), and MediaPlayerCenterOverlayText at 0x7f0a0010 is the last style.
         */
        public static final int AudioPlayerProgressStyle=0x7f0a000f;
        public static final int MediaPlayerCenterOverlayText=0x7f0a0010;
        public static final int Toolbar=0x7f0a0000;
        public static final int ToolbarButton=0x7f0a0001;
        public static final int ToolbarButtonRight=0x7f0a0002;
        public static final int VideoPlayerProgressStyle=0x7f0a000e;
    }
    /**
     * Unlike the other holders, this one mixes int[] attribute sets with small int offsets into
     * them. TextProgressBar holds the attr values in the same order as its offsets, so
     * TextProgressBar[TextProgressBar_textColor] is TextProgressBar[1], which is 0x7f010001, equal
     * to attr.textColor. The imageviewer_gallery set has one element, 0x0101004c, the only value
     * here outside the 0x7f range; its offset constant is 0.
     */
    public static final class styleable {
        /** Attributes that can be used with a TextProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TextProgressBar_text org.caltavio.cloud:text}</code></td><td></td></tr>
           <tr><td><code>{@link #TextProgressBar_textColor org.caltavio.cloud:textColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TextProgressBar_textSize org.caltavio.cloud:textSize}</code></td><td></td></tr>
           </table>
           @see #TextProgressBar_text
           @see #TextProgressBar_textColor
           @see #TextProgressBar_textSize
         */
        public static final int[] TextProgressBar={
                0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link org.caltavio.cloud.RR.attr#text}
          attribute's value can be found in the {@link #TextProgressBar} array.


          <p>Use with {@link android.content.res.TypedArray#getString(int)},
          {@link android.content.res.TypedArray#getText(int)} or
          {@link android.content.res.TypedArray#getResourceId(int, int)}.
          @attr name org.caltavio.cloud:text
          */
        public static final int TextProgressBar_text = 0;
        /**
          <p>This symbol is the offset where the {@link org.caltavio.cloud.RR.attr#textColor}
          attribute's value can be found in the {@link #TextProgressBar} array.


          <p>Use with {@link android.content.res.TypedArray#getColor(int, int)} or
          {@link android.content.res.TypedArray#getColorStateList(int)}.
          @attr name org.caltavio.cloud:textColor
          */
        public static final int TextProgressBar_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link org.caltavio.cloud.RR.attr#textSize}
          attribute's value can be found in the {@link #TextProgressBar} array.


          <p>Use with {@link android.content.res.TypedArray#getDimension(int, float)},
          {@link android.content.res.TypedArray#getDimensionPixelOffset(int, int)} or
          {@link android.content.res.TypedArray#getDimensionPixelSize(int, int)}.
          @attr name org.caltavio.cloud:textSize
          */
        public static final int TextProgressBar_textSize = 2;

        /** Gallery specific attributes.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #imageviewer_gallery_android_galleryItemBackground android:galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #imageviewer_gallery_android_galleryItemBackground
           */
        public static final int[] imageviewer_gallery = {
                0x0101004c
        };
        /**
          <p>This symbol is the offset where the android:galleryItemBackground
          attribute's value can be found in the {@link #imageviewer_gallery} array.
          @attr name android:galleryItemBackground
          */
        public static final int imageviewer_gallery_android_galleryItemBackground = 0;
    }
    /**
     * There is a single xml id. Its 0x7f05 prefix lies between anim's 0x7f04 and array's 0x7f06,
     * so the prefixes of the twelve holders other than styleable cover 0x7f01 to 0x7f0c with none
     * skipped.
     */
    public static final class xml {
        /**
         * subtitlepreferences is 0x7f050000. It shares the subtitle naming with the array and
         * string entries above but no value with them, since its holder prefix differs.
         */
        public static final int subtitlepreferences=0x7f050000;
    }
}
