package com.renlavex.magicschools;

/**
 * Android resource IDs for string resources, used with getString or setText(int). Each value packs
 * the package byte in the top 8 bits, the resource type in the next 8 and the entry index in the
 * low 16. For example, 2131296256 is 0x7F0B0000, so the package is 0x7F, the type is 0x0B and this
 * is entry 0. Values must stay unique within this type, but they are not ordered like the field
 * names.
 */
public final class R$string {
    /**
     * INIT_ERROR through INIT_LICENSE_ERROR_UNKNOWN_ERROR form a contiguous block, 2131296384 to
     * 2131296393. Their order differs from the alphabetical order of the fields, so code must look
     * each one up by name and never compute one from another by offset.
     */
    public static final int INIT_ERROR = 2131296384;
    public static final int INIT_ERROR_DEVICE_NOT_SUPPORTED = 2131296385;
    public static final int INIT_ERROR_NO_CAMERA_ACCESS = 2131296386;
    public static final int INIT_LICENSE_ERROR_CANCELED_KEY = 2131296392;
    public static final int INIT_LICENSE_ERROR_INVALID_KEY = 2131296389;
    public static final int INIT_LICENSE_ERROR_MISMATCH_KEY = 2131296387;
    public static final int INIT_LICENSE_ERROR_MISSING_KEY = 2131296388;
    public static final int INIT_LICENSE_ERROR_NO_NETWORK_PERMANENT = 2131296391;
    public static final int INIT_LICENSE_ERROR_NO_NETWORK_TRANSIENT = 2131296390;
    public static final int INIT_LICENSE_ERROR_UNKNOWN_ERROR = 2131296393;
    /**
     * The UM-prefixed messages fill the range 2131296450 to 2131296463. Their values do not follow
     * the alphabetical listing, so reordering these lines changes nothing.
     */
    public static final int UMAppUpdate = 2131296458;
    public static final int UMBreak_Network = 2131296450;
    public static final int UMDialog_InstallAPK = 2131296462;
    public static final int UMGprsCondition = 2131296456;
    public static final int UMIgnore = 2131296460;
    public static final int UMNewVersion = 2131296452;
    public static final int UMNotNow = 2131296459;
    public static final int UMTargetSize = 2131296455;
    public static final int UMToast_IsUpdating = 2131296461;
    public static final int UMUpdateCheck = 2131296463;
    public static final int UMUpdateContent = 2131296453;
    public static final int UMUpdateNow = 2131296457;
    public static final int UMUpdateSize = 2131296454;
    public static final int UMUpdateTitle = 2131296451;
    /**
     * The _uss_N_uee entries hold the lowest values of this type. _uss_2_uee is 2131296256 (index
     * 0) and _uss_15_uee is 2131296269 (index 13). _uss_116_uee continues at 2131296270, so the
     * number inside a name is not the index. The names sort as text, which puts _uss_10_uee before
     * _uss_116_uee.
     */
    public static final int _uss_10_uee = 2131296264;
    public static final int _uss_116_uee = 2131296270;
    public static final int _uss_117_uee = 2131296271;
    public static final int _uss_118_uee = 2131296272;
    public static final int _uss_119_uee = 2131296273;
    public static final int _uss_11_uee = 2131296265;
    public static final int _uss_120_uee = 2131296274;
    public static final int _uss_121_uee = 2131296275;
    public static final int _uss_122_uee = 2131296276;
    public static final int _uss_123_uee = 2131296277;
    public static final int _uss_124_uee = 2131296278;
    public static final int _uss_125_uee = 2131296279;
    public static final int _uss_126_uee = 2131296280;
    public static final int _uss_127_uee = 2131296281;
    public static final int _uss_128_uee = 2131296282;
    public static final int _uss_129_uee = 2131296283;
    public static final int _uss_12_uee = 2131296266;
    public static final int _uss_130_uee = 2131296284;
    public static final int _uss_131_uee = 2131296285;
    public static final int _uss_132_uee = 2131296286;
    public static final int _uss_133_uee = 2131296287;
    public static final int _uss_134_uee = 2131296288;
    public static final int _uss_135_uee = 2131296289;
    public static final int _uss_136_uee = 2131296290;
    public static final int _uss_137_uee = 2131296291;
    public static final int _uss_138_uee = 2131296292;
    public static final int _uss_139_uee = 2131296293;
    public static final int _uss_13_uee = 2131296267;
    public static final int _uss_140_uee = 2131296294;
    public static final int _uss_141_uee = 2131296295;
    public static final int _uss_142_uee = 2131296296;
    public static final int _uss_143_uee = 2131296297;
    public static final int _uss_144_uee = 2131296298;
    public static final int _uss_145_uee = 2131296299;
    public static final int _uss_146_uee = 2131296300;
    public static final int _uss_147_uee = 2131296301;
    public static final int _uss_148_uee = 2131296302;
    public static final int _uss_149_uee = 2131296303;
    public static final int _uss_14_uee = 2131296268;
    public static final int _uss_150_uee = 2131296304;
    public static final int _uss_151_uee = 2131296305;
    public static final int _uss_152_uee = 2131296306;
    public static final int _uss_15_uee = 2131296269;
    public static final int _uss_2_uee = 2131296256;
    public static final int _uss_3_uee = 2131296257;
    public static final int _uss_4_uee = 2131296258;
    public static final int _uss_5_uee = 2131296259;
    public static final int _uss_6_uee = 2131296260;
    public static final int _uss_7_uee = 2131296261;
    public static final int _uss_8_uee = 2131296262;
    public static final int _uss_9_uee = 2131296263;
    public static final int a_key_login = 2131296414;
    public static final int about_update_text1 = 2131296469;
    public static final int about_update_text2 = 2131296470;
    /**
     * app_name (2131296307) sits one below app_description, just after the last _uss entry at
     * 2131296306.
     */
    public static final int app_description = 2131296308;
    public static final int app_name = 2131296307;
    public static final int auto_popup_text_false = 2131296493;
    public static final int auto_popup_text_true = 2131296492;
    public static final int auto_update = 2131296464;
    public static final int auto_update_code = 2131296473;
    public static final int auto_update_text1 = 2131296472;
    public static final int bbs = 2131296410;
    public static final int bind_phone = 2131296381;
    public static final int btn_check = 2131296471;
    public static final int btn_default = 2131296479;
    public static final int btn_download_file = 2131296544;
    public static final int btn_ignore_update = 2131296552;
    public static final int btn_is_ignore = 2131296542;
    public static final int btn_show_dialog = 2131296536;
    public static final int btn_show_notification = 2131296537;
    public static final int btn_show_ui = 2131296546;
    public static final int btn_start_download = 2131296548;
    public static final int btn_start_install = 2131296550;
    public static final int button_start = 2131296309;
    public static final int cancel = 2131296312;
    /**
     * Each ch_ entry has a matching eg_ or en_ entry with its own ID. The two IDs usually differ
     * by 1, but the order can flip: ch_terms is 2131296323 while eg_terms is 2131296322. Callers
     * must choose the ID by name, never by adding 1.
     */
    public static final int ch_account = 2131296341;
    public static final int ch_attention_us = 2131296318;
    public static final int ch_baby_info = 2131296314;
    public static final int ch_baby_sex = 2131296320;
    public static final int ch_buy_vip_title = 2131296343;
    public static final int ch_course = 2131296337;
    public static final int ch_create_baby_failed = 2131296333;
    public static final int ch_diary_reset_pwd = 2131296353;
    public static final int ch_diary_reset_txt = 2131296355;
    public static final int ch_forgot_pwd = 2131296351;
    public static final int ch_language = 2131296316;
    public static final int ch_login_failed = 2131296329;
    public static final int ch_login_suc = 2131296331;
    public static final int ch_process = 2131296335;
    public static final int ch_purchase = 2131296349;
    public static final int ch_quxiao = 2131296345;
    public static final int ch_settings = 2131296339;
    public static final int ch_terms = 2131296323;
    public static final int ch_unlock = 2131296347;
    public static final int ch_user_status = 2131296325;
    public static final int click_to_refresh = 2131296416;
    public static final int code_space = 2131296523;
    public static final int confirm = 2131296328;
    public static final int default_text = 2131296478;
    public static final int delta_text_false = 2131296490;
    public static final int delta_text_true = 2131296489;
    public static final int dialog_content = 2131296311;
    public static final int dialog_listener_not_null = 2131296511;
    public static final int dialog_listener_null = 2131296510;
    public static final int dialog_listener_text = 2131296509;
    public static final int dialog_text = 2131296500;
    public static final int dialog_title = 2131296310;
    public static final int diary_login_edt_user = 2131296357;
    public static final int disclaimer = 2131296326;
    public static final int disclaimer_content = 2131296327;
    public static final int download = 2131296313;
    public static final int download_file_code = 2131296543;
    public static final int download_listener_not_null = 2131296515;
    public static final int download_listener_null = 2131296514;
    public static final int download_listener_text = 2131296513;
    public static final int drawer_close = 2131296468;
    public static final int drawer_open = 2131296467;
    public static final int edit = 2131296412;
    public static final int eg_account = 2131296342;
    public static final int eg_buy_vip_title = 2131296344;
    public static final int eg_course = 2131296338;
    public static final int eg_create_baby_failed = 2131296334;
    public static final int eg_diary_reset_pwd = 2131296354;
    public static final int eg_diary_reset_txt = 2131296356;
    public static final int eg_forgot_pwd = 2131296352;
    public static final int eg_login_failed = 2131296330;
    public static final int eg_login_suc = 2131296332;
    public static final int eg_process = 2131296336;
    public static final int eg_purchase = 2131296350;
    public static final int eg_quxiao = 2131296346;
    public static final int eg_settings = 2131296340;
    public static final int eg_terms = 2131296322;
    public static final int eg_unlock = 2131296348;
    public static final int eg_user_status = 2131296324;
    public static final int en_attention_us = 2131296319;
    public static final int en_baby_info = 2131296315;
    public static final int en_baby_sex = 2131296321;
    public static final int en_language = 2131296317;
    public static final int exit_account = 2131296411;
    public static final int false_text = 2131296481;
    public static final int force_update = 2131296465;
    public static final int fragment_one = 2131296428;
    public static final int fragment_three = 2131296430;
    public static final int fragment_two = 2131296429;
    public static final int ignore_update_code = 2131296551;
    public static final int is_ignore_code = 2131296541;
    public static final int loading = 2131296415;
    public static final int login_phone_note = 2131296380;
    public static final int manual_update_code = 2131296475;
    public static final int manual_update_text1 = 2131296474;
    public static final int menu_back = 2131296394;
    public static final int menu_camera = 2131296403;
    public static final int menu_camera_back = 2131296405;
    public static final int menu_camera_front = 2131296404;
    public static final int menu_contAutofocus = 2131296399;
    public static final int menu_contAutofocus_error_off = 2131296401;
    public static final int menu_contAutofocus_error_on = 2131296400;
    public static final int menu_extended_tracking = 2131296395;
    public static final int menu_flash = 2131296396;
    public static final int menu_flash_error_off = 2131296398;
    public static final int menu_flash_error_on = 2131296397;
    public static final int menu_playFullscreenVideo = 2131296402;
    public static final int menu_settings = 2131296407;
    public static final int modify_avatar = 2131296417;
    public static final int modify_nickname = 2131296418;
    public static final int my = 2131296409;
    public static final int not_updated_yet = 2131296424;
    public static final int notification_text = 2131296501;
    public static final int personal_info = 2131296419;
    public static final int phone_login = 2131296382;
    public static final int post_detail = 2131296431;
    public static final int posting_Limit_Words = 2131296432;
    public static final int posting_limit_words2 = 2131296433;
    public static final int prompt_bind_phone_content = 2131296379;
    public static final int pull_to_refresh = 2131296421;
    public static final int refreshing = 2131296423;
    public static final int release_to_refresh = 2131296422;
    public static final int rich_notification_text_false = 2131296496;
    public static final int rich_notification_text_true = 2131296495;
    public static final int save = 2131296413;
    public static final int scan_text = 2131296408;
    public static final int show_dialog_code = 2131296538;
    public static final int show_notification_code = 2131296539;
    public static final int silent_update = 2131296466;
    public static final int silent_update_code = 2131296477;
    public static final int silent_update_text1 = 2131296476;
    public static final int smssdk_back = 2131296377;
    public static final int smssdk_cancel = 2131296361;
    public static final int smssdk_close_identify_page_dialog = 2131296375;
    public static final int smssdk_make_sure_mobile_detail = 2131296360;
    public static final int smssdk_make_sure_mobile_num = 2131296359;
    public static final int smssdk_make_sure_send_sounds = 2131296370;
    public static final int smssdk_network_error = 2131296374;
    public static final int smssdk_next = 2131296365;
    public static final int smssdk_ok = 2131296362;
    public static final int smssdk_receive_msg = 2131296364;
    public static final int smssdk_resend_identify_code = 2131296368;
    public static final int smssdk_send_mobile_detail = 2131296366;
    public static final int smssdk_send_sounds_identify_code = 2131296369;
    public static final int smssdk_send_sounds_success = 2131296371;
    public static final int smssdk_unreceive_identify_code = 2131296367;
    public static final int smssdk_virificaition_code_sent = 2131296373;
    public static final int smssdk_virificaition_code_wrong = 2131296372;
    public static final int smssdk_wait = 2131296376;
    public static final int smssdk_write_identify_code = 2131296363;
    public static final int smssdk_your_ccount_is_verified = 2131296378;
    public static final int splash_screen_description = 2131296406;
    public static final int start_download_code = 2131296547;
    public static final int start_install_code = 2131296549;
    public static final int style_text_dialog = 2131296498;
    public static final int style_text_notification = 2131296499;
    public static final int tb_munion_tip_download_prefix = 2131296434;
    public static final int time_error = 2131296427;
    public static final int title_activity_level_europe3_1 = 2131296358;
    public static final int true_text = 2131296480;
    /**
     * The umeng_common entries occupy 2131296435 to 2131296449. They come right after
     * tb_munion_tip_download_prefix at 2131296434.
     */
    public static final int umeng_common_action_cancel = 2131296439;
    public static final int umeng_common_action_continue = 2131296438;
    public static final int umeng_common_action_info_exist = 2131296435;
    public static final int umeng_common_action_pause = 2131296437;
    public static final int umeng_common_download_failed = 2131296445;
    public static final int umeng_common_download_finish = 2131296446;
    public static final int umeng_common_download_notification_prefix = 2131296440;
    public static final int umeng_common_icon = 2131296449;
    public static final int umeng_common_info_interrupt = 2131296436;
    public static final int umeng_common_network_break_alert = 2131296444;
    public static final int umeng_common_patch_finish = 2131296447;
    public static final int umeng_common_pause_notification_prefix = 2131296441;
    public static final int umeng_common_silent_download_finish = 2131296448;
    public static final int umeng_common_start_download_notification = 2131296442;
    public static final int umeng_common_start_patch_notification = 2131296443;
    public static final int update_callback_text1 = 2131296502;
    public static final int update_callback_text2 = 2131296503;
    public static final int update_callback_text3 = 2131296504;
    public static final int update_callback_text4 = 2131296508;
    public static final int update_callback_text5 = 2131296512;
    public static final int update_code_end = 2131296522;
    public static final int update_custom = 2131296534;
    public static final int update_default = 2131296533;
    public static final int update_listener_not_null = 2131296507;
    public static final int update_listener_null = 2131296506;
    public static final int update_listener_text = 2131296505;
    public static final int update_process_text1 = 2131296516;
    public static final int update_process_text2 = 2131296517;
    public static final int update_process_text3 = 2131296518;
    public static final int update_process_text4 = 2131296519;
    public static final int update_process_text5 = 2131296520;
    public static final int update_process_text6 = 2131296532;
    public static final int update_process_text7 = 2131296535;
    public static final int update_process_text8 = 2131296540;
    public static final int update_process_text9 = 2131296545;
    public static final int update_result_no = 2131296526;
    public static final int update_result_nonewifi = 2131296528;
    public static final int update_result_timeout = 2131296530;
    public static final int update_result_yes = 2131296524;
    public static final int update_return_code = 2131296521;
    public static final int update_setting_text1 = 2131296482;
    public static final int update_setting_text2 = 2131296483;
    public static final int update_setting_text3 = 2131296484;
    public static final int update_setting_text4_1 = 2131296487;
    public static final int update_setting_text4_2 = 2131296488;
    public static final int update_setting_text5 = 2131296491;
    public static final int update_setting_text6 = 2131296497;
    public static final int update_setting_text7 = 2131296494;
    public static final int update_toast_no = 2131296527;
    public static final int update_toast_nonewifi = 2131296529;
    public static final int update_toast_timeout = 2131296531;
    public static final int update_toast_yes = 2131296525;
    public static final int updated_at = 2131296425;
    public static final int updated_just_now = 2131296426;
    public static final int user_info_save = 2131296420;
    public static final int verification = 2131296383;
    public static final int wifi_only_text_false = 2131296486;
    public static final int wifi_only_text_true = 2131296485;

    /**
     * This class has only static constants. Creating an instance gives access to nothing new.
     */
    public R$string() {
    }
}
