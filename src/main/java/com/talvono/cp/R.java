package com.talvono.cp;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int anim_dialog_enter = 2130771980;

        public static int anim_dialog_exit = 2130771981;

        public static int default_animation = 2130771994;

        public static int slide_in_down = 2130772033;
    }


    public static final class array {
        private array() {
        }

        public static int chat_buildin_emoji_file_name = 2130903040;

        public static int chat_buildin_emoji_key = 2130903041;

        public static int chat_buildin_emoji_name = 2130903042;
    }


    public static final class color {
        private color() {
        }

        public static int color_ffd700 = 2131099697;

        public static int white = 2131100513;
    }


    public static final class dimen {
        private dimen() {
        }

        public static int chat_default_load_emoji_size = 2131165270;
    }


    public static final class drawable {
        private drawable() {
        }

        public static int bg_call_voice = 2131230844;

        public static int bg_chat_bubble_1 = 2131230845;

        public static int bg_chat_bubble_10 = 2131230846;

        public static int bg_chat_bubble_11 = 2131230847;

        public static int bg_chat_bubble_12 = 2131230848;

        public static int bg_chat_bubble_13 = 2131230849;

        public static int bg_chat_bubble_14 = 2131230850;

        public static int bg_chat_bubble_15 = 2131230851;

        public static int bg_chat_bubble_16 = 2131230852;

        public static int bg_chat_bubble_17 = 2131230853;

        public static int bg_chat_bubble_18 = 2131230854;

        public static int bg_chat_bubble_19 = 2131230855;

        public static int bg_chat_bubble_2 = 2131230856;

        public static int bg_chat_bubble_3 = 2131230857;

        public static int bg_chat_bubble_4 = 2131230858;

        public static int bg_chat_bubble_5 = 2131230859;

        public static int bg_chat_bubble_6 = 2131230860;

        public static int bg_chat_bubble_7 = 2131230861;

        public static int bg_dialog_bank_of_deposit = 2131230862;

        public static int bg_premium_number = 2131230863;

        public static int bg_red_packet_0_1 = 2131230864;

        public static int bg_white4 = 2131230865;

        public static int bg_white8 = 2131230866;

        public static int ic_volume_1 = 2131230982;

        public static int ic_volume_2 = 2131230983;

        public static int ic_volume_3 = 2131230984;

        public static int ic_volume_4 = 2131230985;

        public static int ic_volume_5 = 2131230986;

        public static int ic_volume_6 = 2131230987;

        public static int ic_volume_7 = 2131230988;

        public static int ic_volume_8 = 2131230989;

        public static int icon_aite = 2131230990;

        public static int icon_bill_down_arrow = 2131230992;

        public static int icon_bill_expend = 2131230993;

        public static int icon_bill_income = 2131230994;

        public static int icon_close_img = 2131230995;

        public static int icon_create_group_close = 2131230996;

        public static int icon_create_group_head_empty = 2131230997;

        public static int icon_float_call = 2131230998;

        public static int icon_group_setting_into = 2131230999;

        public static int icon_pay_password_delete = 2131231000;

        public static int icon_profile_customer = 2131231001;

        public static int icon_profile_edit = 2131231002;

        public static int icon_profile_item_lianghao = 2131231003;

        public static int icon_profile_item_qr_code = 2131231004;

        public static int icon_profile_item_wallet = 2131231005;

        public static int icon_profile_setting = 2131231006;

        public static int icon_top_up_alipay = 2131231007;

        public static int icon_top_up_ecny = 2131231008;

        public static int icon_top_up_union_cloud = 2131231009;

        public static int icon_top_up_union_scan = 2131231010;

        public static int icon_top_up_wallet = 2131231011;

        public static int icon_top_up_wx = 2131231012;

        public static int icon_version_check_title = 2131231013;

        public static int icon_version_check_title_text = 2131231014;

        public static int icon_wallet_bank_card = 2131231015;

        public static int icon_wallet_customer = 2131231016;

        public static int icon_wallet_title = 2131231017;

        public static int icon_withdraw_bank_card = 2131231018;

        public static int icon_withdraw_zfb = 2131231019;

        public static int icong_add_img = 2131231020;

        public static int image_wallet_bg = 2131231021;

        public static int jd_logo = 2131231023;

        public static int logo = 2131231024;

        public static int permission_description_popup_bg = 2131231106;

        public static int ps_image_placeholder = 2131231151;

        public static int round_10_f8f8f8 = 2131231169;

        public static int round_10_white = 2131231170;

        public static int round_fb5065_30 = 2131231171;

        public static int splash_inset = 2131231172;

        public static int usdt = 2131231197;

        public static int we_pay = 2131231198;
    }


    public static final class id {
        private id() {
        }

        public static int bottom_bar = 2131361894;

        public static int compose_view = 2131361933;

        public static int compose_view_from_user = 2131361934;

        public static int etCity = 2131362005;

        public static int et_bank_of_deposit = 2131362006;

        public static int ivBg = 2131362132;

        public static int ivFlashlight = 2131362134;

        public static int ivIcon = 2131362135;

        public static int iv_close = 2131362139;

        public static int iv_open_red_packet = 2131362140;

        public static int ll_from_user = 2131362162;

        public static int main = 2131362174;

        public static int previewView = 2131362298;

        public static int splash_compose = 2131362384;

        public static int splash_loading = 2131362385;

        public static int title_bar = 2131362451;

        public static int tvCity = 2131362476;

        public static int tvConfirm = 2131362477;

        public static int tvDes1 = 2131362478;

        public static int tvDes2 = 2131362479;

        public static int tvEndTime = 2131362480;

        public static int tvLookDetail = 2131362481;

        public static int tvName = 2131362482;

        public static int tvReason = 2131362483;

        public static int tvRemark = 2131362484;

        public static int tvStartTime = 2131362485;

        public static int tvTitle = 2131362486;

        public static int tvValue = 2131362487;

        public static int tv_confirm = 2131362489;

        public static int tv_look_detail = 2131362496;

        public static int tv_overdue = 2131362498;

        public static int tv_permission_description_message = 2131362499;

        public static int tv_subtitle = 2131362502;

        public static int tv_title = 2131362503;

        public static int v_red_packet = 2131362514;

        public static int versionView = 2131362515;

        public static int viewfinderView = 2131362528;

        public static int viewpager_2 = 2131362529;

        public static int web = 2131362532;
    }


    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131558428;

        public static int activity_privacy = 2131558429;

        public static int activity_qrcode_scan = 2131558430;

        public static int activity_splash = 2131558431;

        public static int dialog_account_dissable_dialog = 2131558450;

        public static int dialog_bank_deposit = 2131558451;

        public static int dialog_common_single_button = 2131558452;

        public static int dialog_create_group = 2131558453;

        public static int dialog_red_packet_receive = 2131558461;

        public static int empty_view = 2131558462;

        public static int fragment_community = 2131558473;

        public static int fragment_msg = 2131558474;

        public static int fragment_profile = 2131558475;

        public static int item_bill_details_new = 2131558478;

        public static int item_bill_details_new_4 = 2131558479;

        public static int item_bill_details_new_5 = 2131558480;

        public static int permission_description_popup = 2131558547;
    }


    public static final class mipmap {
        private mipmap() {
        }

        public static int bannel_lottery_wheel = 2131755008;

        public static int bg_auth_gradient = 2131755009;

        public static int bg_fancy_number_dialog_top = 2131755010;

        public static int bg_fancy_number_top = 2131755011;

        public static int bg_go_viral_dialog_top = 2131755012;

        public static int bg_go_viral_item = 2131755013;

        public static int bg_login_card = 2131755014;

        public static int bg_lottery_selected = 2131755015;

        public static int bg_lottery_start = 2131755016;

        public static int bg_lottery_top = 2131755017;

        public static int bg_lottery_unselected = 2131755018;

        public static int bg_lottery_wheel = 2131755019;

        public static int bg_moments_default = 2131755020;

        public static int bg_my_not_vip = 2131755021;

        public static int bg_my_svip = 2131755022;

        public static int bg_my_top = 2131755023;

        public static int bg_my_vip = 2131755024;

        public static int bg_red_packet = 2131755025;

        public static int bg_red_packet_cover_1 = 2131755026;

        public static int bg_red_packet_cover_10 = 2131755027;

        public static int bg_red_packet_cover_2 = 2131755028;

        public static int bg_red_packet_cover_3 = 2131755029;

        public static int bg_red_packet_cover_4 = 2131755030;

        public static int bg_red_packet_cover_5 = 2131755031;

        public static int bg_red_packet_cover_6 = 2131755032;

        public static int bg_red_packet_cover_7 = 2131755033;

        public static int bg_red_packet_cover_8 = 2131755034;

        public static int bg_red_packet_cover_9 = 2131755035;

        public static int bg_red_packet_detail_top_0_1 = 2131755036;

        public static int bg_red_packet_detail_top_1 = 2131755037;

        public static int bg_red_packet_detail_top_10 = 2131755038;

        public static int bg_red_packet_detail_top_2 = 2131755039;

        public static int bg_red_packet_detail_top_3 = 2131755040;

        public static int bg_red_packet_detail_top_4 = 2131755041;

        public static int bg_red_packet_detail_top_5 = 2131755042;

        public static int bg_red_packet_detail_top_6 = 2131755043;

        public static int bg_red_packet_detail_top_7 = 2131755044;

        public static int bg_red_packet_detail_top_8 = 2131755045;

        public static int bg_red_packet_detail_top_9 = 2131755046;

        public static int bg_red_packet_dialog_0_1 = 2131755047;

        public static int bg_red_packet_dialog_1 = 2131755048;

        public static int bg_red_packet_dialog_10 = 2131755049;

        public static int bg_red_packet_dialog_2 = 2131755050;

        public static int bg_red_packet_dialog_3 = 2131755051;

        public static int bg_red_packet_dialog_4 = 2131755052;

        public static int bg_red_packet_dialog_5 = 2131755053;

        public static int bg_red_packet_dialog_6 = 2131755054;

        public static int bg_red_packet_dialog_7 = 2131755055;

        public static int bg_red_packet_dialog_8 = 2131755056;

        public static int bg_red_packet_dialog_9 = 2131755057;

        public static int bg_red_packet_top = 2131755058;

        public static int bg_reward = 2131755059;

        public static int bg_reward_title = 2131755060;

        public static int bg_splash = 2131755061;

        public static int bg_svip_2 = 2131755062;

        public static int bg_svip_top = 2131755063;

        public static int bg_system_bg1 = 2131755064;

        public static int bg_system_bg2 = 2131755065;

        public static int bg_system_bg3 = 2131755066;

        public static int bg_system_bg4 = 2131755067;

        public static int bg_system_bg5 = 2131755068;

        public static int bg_transfer = 2131755069;

        public static int bg_transfer_expire = 2131755070;

        public static int bg_transfer_receive = 2131755071;

        public static int bg_user_avater_frame_top = 2131755072;

        public static int bg_version_dialog = 2131755073;

        public static int bg_vip_tab_1 = 2131755074;

        public static int bg_vip_tab_2 = 2131755075;

        public static int bg_wallet_bottom = 2131755076;

        public static int bg_wallet_top = 2131755077;

        public static int btn_open_vip = 2131755078;

        public static int camera_status_close = 2131755079;

        public static int camera_status_open = 2131755080;

        public static int chat_input_keyboard = 2131755081;

        public static int chat_input_more = 2131755082;

        public static int chat_input_voice = 2131755083;

        public static int cut_off_call = 2131755084;

        public static int eyes_off = 2131755086;

        public static int eyes_on = 2131755087;

        public static int ic_contact_add = 2131755088;

        public static int ic_contact_group = 2131755089;

        public static int ic_contact_new_friend = 2131755090;

        public static int ic_contact_search = 2131755091;

        public static int ic_disturb = 2131755092;

        public static int ic_edit_avatar = 2131755093;

        public static int ic_find_notice = 2131755094;

        public static int ic_find_publish = 2131755095;

        public static int ic_find_video_play = 2131755096;

        public static int ic_image_load_error = 2131755097;

        public static int ic_login_account = 2131755098;

        public static int ic_login_email = 2131755099;

        public static int ic_login_phone = 2131755100;

        public static int ic_more_call = 2131755101;

        public static int ic_more_camera = 2131755102;

        public static int ic_more_camera_2 = 2131755103;

        public static int ic_more_location = 2131755104;

        public static int ic_more_picture = 2131755105;

        public static int ic_more_picture_2 = 2131755106;

        public static int ic_more_red_packet = 2131755107;

        public static int ic_more_red_packet_2 = 2131755108;

        public static int ic_more_transter = 2131755109;

        public static int ic_more_transter_2 = 2131755110;

        public static int ic_msg_menu_delete = 2131755111;

        public static int ic_msg_menu_mute = 2131755112;

        public static int ic_qr_bottom_save = 2131755113;

        public static int ic_qr_bottom_scan = 2131755114;

        public static int ic_qr_scan_box = 2131755115;

        public static int ic_qr_search = 2131755116;

        public static int ic_share_friend_card = 2131755117;

        public static int ic_vip_avatar_frame = 2131755118;

        public static int ic_vip_bubble = 2131755119;

        public static int ic_vip_number = 2131755120;

        public static int ic_vip_redpacket = 2131755121;

        public static int ic_welcome_title = 2131755122;

        public static int icon_accept_call = 2131755123;

        public static int icon_account_security_1 = 2131755124;

        public static int icon_account_security_2 = 2131755125;

        public static int icon_account_security_3 = 2131755126;

        public static int icon_account_security_4 = 2131755127;

        public static int icon_account_security_6 = 2131755128;

        public static int icon_account_security_7 = 2131755129;

        public static int icon_add_account = 2131755130;

        public static int icon_add_emoji = 2131755131;

        public static int icon_add_emoji_2 = 2131755132;

        public static int icon_add_friend_qr_code = 2131755133;

        public static int icon_add_friend_scan = 2131755134;

        public static int icon_add_image = 2131755135;

        public static int icon_add_member = 2131755136;

        public static int icon_add_phone = 2131755137;

        public static int icon_anbz = 2131755138;

        public static int icon_average_red_packet = 2131755139;

        public static int icon_back = 2131755140;

        public static int icon_bg_fancy_number_dialog = 2131755141;

        public static int icon_bill_menu_all = 2131755142;

        public static int icon_bill_menu_recharge = 2131755143;

        public static int icon_bill_menu_redpacket = 2131755144;

        public static int icon_bill_menu_take = 2131755145;

        public static int icon_black_call = 2131755146;

        public static int icon_black_search = 2131755147;

        public static int icon_blue_gift = 2131755148;

        public static int icon_blue_like = 2131755149;

        public static int icon_call_friend = 2131755150;

        public static int icon_cancel_top_message = 2131755151;

        public static int icon_champion = 2131755152;

        public static int icon_chat_delete = 2131755153;

        public static int icon_chat_emoji = 2131755154;

        public static int icon_chat_forward = 2131755155;

        public static int icon_chat_forward_combined_content = 2131755156;

        public static int icon_chat_friend = 2131755157;

        public static int icon_check_box_selected_2 = 2131755158;

        public static int icon_check_box_unselect_2 = 2131755159;

        public static int icon_check_select = 2131755160;

        public static int icon_check_unselect = 2131755161;

        public static int icon_clear_referred_message = 2131755162;

        public static int icon_clear_text = 2131755163;

        public static int icon_close_go_viral_dialog = 2131755164;

        public static int icon_close_red_packet_dialog = 2131755165;

        public static int icon_collect_face_selected = 2131755166;

        public static int icon_community_1 = 2131755167;

        public static int icon_community_3 = 2131755168;

        public static int icon_copy_no = 2131755169;

        public static int icon_default_qr = 2131755170;

        public static int icon_del_friend = 2131755171;

        public static int icon_delete_message_conversation = 2131755172;

        public static int icon_delete_moment = 2131755173;

        public static int icon_dialog_close = 2131755174;

        public static int icon_dialog_open_red_packet1 = 2131755175;

        public static int icon_dialog_open_red_packet3 = 2131755176;

        public static int icon_dice = 2131755177;

        public static int icon_down_arrow = 2131755178;

        public static int icon_down_arrow111 = 2131755179;

        public static int icon_down_arrow_black = 2131755180;

        public static int icon_down_arrow_blue = 2131755181;

        public static int icon_edit_head = 2131755182;

        public static int icon_edit_money = 2131755183;

        public static int icon_edit_my_head = 2131755184;

        public static int icon_edit_signature = 2131755185;

        public static int icon_emoji_selected = 2131755186;

        public static int icon_exit_group = 2131755187;

        public static int icon_fight_for_luck = 2131755188;

        public static int icon_find_1 = 2131755189;

        public static int icon_group_add_friend = 2131755190;

        public static int icon_group_notice = 2131755191;

        public static int icon_group_read = 2131755192;

        public static int icon_input_box_search = 2131755193;

        public static int icon_login_switch = 2131755194;

        public static int icon_logout_account = 2131755195;

        public static int icon_main_community_select = 2131755196;

        public static int icon_main_community_unselect = 2131755197;

        public static int icon_main_find_select = 2131755198;

        public static int icon_main_find_unselect = 2131755199;

        public static int icon_main_msg_select = 2131755200;

        public static int icon_main_msg_unselect = 2131755201;

        public static int icon_main_profile_select = 2131755202;

        public static int icon_main_profile_unselect = 2131755203;

        public static int icon_message_operation_add_emoji = 2131755204;

        public static int icon_message_operation_copy = 2131755205;

        public static int icon_message_operation_delete = 2131755206;

        public static int icon_message_operation_forward = 2131755207;

        public static int icon_message_operation_group_recall = 2131755208;

        public static int icon_message_operation_multiple_choice = 2131755209;

        public static int icon_message_operation_quote = 2131755210;

        public static int icon_message_operation_recall = 2131755211;

        public static int icon_moments_comment = 2131755212;

        public static int icon_moments_gift = 2131755213;

        public static int icon_moments_like = 2131755214;

        public static int icon_moments_new_message = 2131755215;

        public static int icon_moments_status = 2131755216;

        public static int icon_msg_add = 2131755217;

        public static int icon_msg_menu_add_friend = 2131755218;

        public static int icon_msg_menu_group = 2131755219;

        public static int icon_msg_menu_scan = 2131755220;

        public static int icon_mute_1 = 2131755221;

        public static int icon_mute_2 = 2131755222;

        public static int icon_my_main_page = 2131755223;

        public static int icon_my_play_voice = 2131755224;

        public static int icon_my_qr_code = 2131755225;

        public static int icon_my_qr_code_save = 2131755226;

        public static int icon_my_qr_code_scan = 2131755227;

        public static int icon_my_qr_code_switch = 2131755228;

        public static int icon_my_stop_voice = 2131755229;

        public static int icon_network_error = 2131755230;

        public static int icon_new_hot = 2131755231;

        public static int icon_new_message = 2131755232;

        public static int icon_other_play_voice = 2131755233;

        public static int icon_other_stop_voice = 2131755234;

        public static int icon_pay_balance = 2131755235;

        public static int icon_premium_number_tag = 2131755236;

        public static int icon_profile_1 = 2131755237;

        public static int icon_profile_2 = 2131755238;

        public static int icon_profile_3 = 2131755239;

        public static int icon_profile_4 = 2131755240;

        public static int icon_profile_5 = 2131755241;

        public static int icon_profile_into = 2131755242;

        public static int icon_profile_into2 = 2131755243;

        public static int icon_read = 2131755244;

        public static int icon_red_packet_arrow = 2131755245;

        public static int icon_red_packet_detail_arrow = 2131755246;

        public static int icon_red_packet_dialog_arrow = 2131755247;

        public static int icon_red_packet_hint = 2131755248;

        public static int icon_refresh = 2131755249;

        public static int icon_remove_image = 2131755250;

        public static int icon_remove_member = 2131755251;

        public static int icon_reward1 = 2131755252;

        public static int icon_reward2 = 2131755253;

        public static int icon_reward3 = 2131755254;

        public static int icon_reward4 = 2131755255;

        public static int icon_reward_money = 2131755256;

        public static int icon_right_arrow = 2131755257;

        public static int icon_right_arrow_999999 = 2131755258;

        public static int icon_scan1 = 2131755259;

        public static int icon_scan2 = 2131755260;

        public static int icon_scan_close = 2131755261;

        public static int icon_search = 2131755262;

        public static int icon_search_date = 2131755263;

        public static int icon_search_empty = 2131755264;

        public static int icon_search_image = 2131755265;

        public static int icon_setting_logout = 2131755266;

        public static int icon_setting_switch_account = 2131755267;

        public static int icon_silence = 2131755268;

        public static int icon_speaker = 2131755269;

        public static int icon_svip_left = 2131755270;

        public static int icon_svip_right = 2131755271;

        public static int icon_svip_tag_big = 2131755272;

        public static int icon_switch_account = 2131755273;

        public static int icon_switch_account_add = 2131755274;

        public static int icon_system_chat_bg = 2131755275;

        public static int icon_time_line_circle = 2131755276;

        public static int icon_title_bar_close = 2131755277;

        public static int icon_title_bar_more = 2131755278;

        public static int icon_top_message = 2131755279;

        public static int icon_transfer_state_1 = 2131755280;

        public static int icon_transfer_state_2 = 2131755281;

        public static int icon_transfer_state_3 = 2131755282;

        public static int icon_transfer_state_4 = 2131755283;

        public static int icon_unread = 2131755284;

        public static int icon_update_moments_bg = 2131755285;

        public static int icon_upload_chat_bg = 2131755286;

        public static int icon_user_detail_add_blacklist = 2131755287;

        public static int icon_user_detail_complaint = 2131755288;

        public static int icon_user_detail_remove_blacklist = 2131755289;

        public static int icon_user_detail_share = 2131755290;

        public static int icon_user_svip = 2131755291;

        public static int icon_user_vip = 2131755292;

        public static int icon_version_logo = 2131755293;

        public static int icon_video_play = 2131755294;

        public static int icon_vip_function_description = 2131755295;

        public static int icon_vip_privilege_1 = 2131755296;

        public static int icon_vip_privilege_2 = 2131755297;

        public static int icon_vip_privilege_3 = 2131755298;

        public static int icon_vip_privilege_4 = 2131755299;

        public static int icon_vip_privilege_5 = 2131755300;

        public static int icon_vip_privilege_6 = 2131755301;

        public static int icon_vip_tab_1 = 2131755302;

        public static int icon_vip_tab_2 = 2131755303;

        public static int icon_wallet_1 = 2131755304;

        public static int icon_wallet_2 = 2131755305;

        public static int icon_wallet_3 = 2131755306;

        public static int icon_wallet_4 = 2131755307;

        public static int icon_wallet_customer = 2131755308;

        public static int icon_white_call = 2131755309;

        public static int icon_white_comment = 2131755310;

        public static int icon_white_gift = 2131755311;

        public static int icon_white_hot = 2131755312;

        public static int icon_white_like = 2131755313;

        public static int icon_white_unlike = 2131755314;

        public static int image_empty = 2131755315;

        public static int image_empty_lottery = 2131755316;

        public static int image_empty_order = 2131755317;

        public static int image_empty_post = 2131755318;

        public static int image_red_packet_cover = 2131755319;

        public static int image_red_packet_cover_0 = 2131755320;

        public static int image_red_packet_cover_1 = 2131755321;

        public static int image_red_packet_cover_10 = 2131755322;

        public static int image_red_packet_cover_2 = 2131755323;

        public static int image_red_packet_cover_3 = 2131755324;

        public static int image_red_packet_cover_4 = 2131755325;

        public static int image_red_packet_cover_5 = 2131755326;

        public static int image_red_packet_cover_6 = 2131755327;

        public static int image_red_packet_cover_7 = 2131755328;

        public static int image_red_packet_cover_8 = 2131755329;

        public static int image_red_packet_cover_9 = 2131755330;

        public static int image_ssa_empty_group = 2131755331;

        public static int image_svip = 2131755332;

        public static int image_vip_cover = 2131755333;

        public static int img_add_image = 2131755334;

        public static int message_send_fail = 2131755335;

        public static int mic_status_close = 2131755336;

        public static int mic_status_open = 2131755337;

        public static int minimize_windows = 2131755338;

        public static int rotate_camera = 2131755339;

        public static int speaker_status_close = 2131755340;

        public static int speaker_status_open = 2131755341;

        public static int user_avatar_frame_1 = 2131755342;

        public static int user_avatar_frame_2 = 2131755343;

        public static int user_avatar_frame_3 = 2131755344;

        public static int user_avatar_frame_4 = 2131755345;

        public static int user_avatar_frame_5 = 2131755346;

        public static int user_avatar_frame_6 = 2131755347;

        public static int user_avatar_frame_7 = 2131755348;

        public static int user_avatar_frame_8 = 2131755349;
    }


    public static final class raw {
        private raw() {
        }

        public static int calling = 2131886080;

        public static int message = 2131886082;

        public static int wxhb = 2131886084;
    }


    public static final class string {
        private string() {
        }

        public static int TUIEmoji666 = 2131951616;

        public static int TUIEmoji857 = 2131951617;

        public static int TUIEmojiAi = 2131951618;

        public static int TUIEmojiAmazed = 2131951619;

        public static int TUIEmojiAskance = 2131951620;

        public static int TUIEmojiBareTeeth = 2131951621;

        public static int TUIEmojiBeer = 2131951622;

        public static int TUIEmojiBless = 2131951623;

        public static int TUIEmojiBlink = 2131951624;

        public static int TUIEmojiBombs = 2131951625;

        public static int TUIEmojiCake = 2131951626;

        public static int TUIEmojiCelebrate = 2131951627;

        public static int TUIEmojiCheerful = 2131951628;

        public static int TUIEmojiCoffee = 2131951629;

        public static int TUIEmojiComplacent = 2131951630;

        public static int TUIEmojiConvinced = 2131951631;

        public static int TUIEmojiCow = 2131951632;

        public static int TUIEmojiDaemon = 2131951633;

        public static int TUIEmojiExpect = 2131951634;

        public static int TUIEmojiFear = 2131951635;

        public static int TUIEmojiFlareUp = 2131951636;

        public static int TUIEmojiFlower = 2131951637;

        public static int TUIEmojiFool = 2131951638;

        public static int TUIEmojiFortune = 2131951639;

        public static int TUIEmojiGiggle = 2131951640;

        public static int TUIEmojiGuffaw = 2131951641;

        public static int TUIEmojiHaha = 2131951642;

        public static int TUIEmojiHeart = 2131951643;

        public static int TUIEmojiHehe = 2131951644;

        public static int TUIEmojiKindSmile = 2131951645;

        public static int TUIEmojiKiss = 2131951646;

        public static int TUIEmojiKnife = 2131951647;

        public static int TUIEmojiLike = 2131951648;

        public static int TUIEmojiLustful = 2131951649;

        public static int TUIEmojiMask = 2131951650;

        public static int TUIEmojiMonster = 2131951651;

        public static int TUIEmojiMoon = 2131951652;

        public static int TUIEmojiOk = 2131951653;

        public static int TUIEmojiPig = 2131951654;

        public static int TUIEmojiProhibit = 2131951655;

        public static int TUIEmojiRage = 2131951656;

        public static int TUIEmojiRedPacket = 2131951657;

        public static int TUIEmojiRich = 2131951658;

        public static int TUIEmojiShit = 2131951659;

        public static int TUIEmojiShutUp = 2131951660;

        public static int TUIEmojiSigh = 2131951661;

        public static int TUIEmojiSilent = 2131951662;

        public static int TUIEmojiSilly = 2131951663;

        public static int TUIEmojiSkull = 2131951664;

        public static int TUIEmojiSmile = 2131951665;

        public static int TUIEmojiSorrow = 2131951666;

        public static int TUIEmojiSpeechless = 2131951667;

        public static int TUIEmojiStar = 2131951668;

        public static int TUIEmojiStareyes = 2131951669;

        public static int TUIEmojiSun = 2131951670;

        public static int TUIEmojiSurprised = 2131951671;

        public static int TUIEmojiTact = 2131951672;

        public static int TUIEmojiTearsLaugh = 2131951673;

        public static int TUIEmojiTrapped = 2131951674;

        public static int TUIEmojiWail = 2131951675;

        public static int TUIEmojiWatermelon = 2131951676;

        public static int TUIEmojiYawn = 2131951677;

        public static int app_name = 2131951706;

        public static int common_permission_access_media_location = 2131951733;

        public static int common_permission_activity_recognition_api29 = 2131951734;

        public static int common_permission_activity_recognition_api30 = 2131951735;

        public static int common_permission_alarms_reminders = 2131951736;

        public static int common_permission_alert = 2131951737;

        public static int common_permission_all_file_access = 2131951738;

        public static int common_permission_allow_notifications = 2131951739;

        public static int common_permission_allow_notifications_access = 2131951740;

        public static int common_permission_apps_with_usage_access = 2131951741;

        public static int common_permission_background_default_option_label = 2131951742;

        public static int common_permission_background_location_fail_hint = 2131951743;

        public static int common_permission_background_sensors_fail_hint = 2131951744;

        public static int common_permission_body_sensors = 2131951745;

        public static int common_permission_body_sensors_background = 2131951746;

        public static int common_permission_calendar = 2131951747;

        public static int common_permission_call_logs = 2131951748;

        public static int common_permission_camera = 2131951749;

        public static int common_permission_colon = 2131951750;

        public static int common_permission_contacts = 2131951751;

        public static int common_permission_denied = 2131951752;

        public static int common_permission_description_title = 2131951753;

        public static int common_permission_display_over_other_apps = 2131951754;

        public static int common_permission_do_not_disturb_access = 2131951755;

        public static int common_permission_fail_assign_hint = 2131951756;

        public static int common_permission_fail_hint = 2131951757;

        public static int common_permission_get_installed_apps = 2131951758;

        public static int common_permission_goto_setting_page = 2131951759;

        public static int common_permission_granted = 2131951760;

        public static int common_permission_ignore_battery_optimize = 2131951761;

        public static int common_permission_image_and_video = 2131951762;

        public static int common_permission_install_unknown_apps = 2131951763;

        public static int common_permission_location = 2131951764;

        public static int common_permission_location_background = 2131951765;

        public static int common_permission_manual_assign_fail_background_location_hint = 2131951766;

        public static int common_permission_manual_assign_fail_background_sensors_hint = 2131951767;

        public static int common_permission_manual_assign_fail_hint = 2131951768;

        public static int common_permission_manual_fail_hint = 2131951769;

        public static int common_permission_media_location_hint_fail = 2131951770;

        public static int common_permission_microphone = 2131951771;

        public static int common_permission_modify_system_settings = 2131951772;

        public static int common_permission_music_and_audio = 2131951773;

        public static int common_permission_nearby_devices = 2131951774;

        public static int common_permission_phone = 2131951775;

        public static int common_permission_picture_in_picture = 2131951776;

        public static int common_permission_post_notifications = 2131951777;

        public static int common_permission_sms = 2131951778;

        public static int common_permission_storage = 2131951779;

        public static int common_permission_unknown = 2131951780;

        public static int common_permission_vpn = 2131951781;
    }


    public static final class style {
        private style() {
        }

        public static int AnimationActivityNull = 2132017163;

        public static int AnimationActivityTopDown = 2132017164;

        public static int Base_Theme_YYDS2 = 2132017278;

        public static int ImStyle = 2132017494;

        public static int SplashScreenTheme = 2132017615;

        public static int Theme_YYDS2 = 2132017849;

        public static int circleImageStyle = 2132018350;

        public static int dialog_anim_bottom_to_top = 2132018351;

        public static int rounded10ImageStyle = 2132018352;
    }


    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2132148224;

        public static int data_extraction_rules = 2132148225;

        public static int filepaths = 2132148226;

        public static int network_security_config = 2132148227;
    }
}
