package com.velvedor.dordevik;

public final class R {
  private R() {}

  public static final class array {
    public static int gender = 0x7f030000;

    private array() {}
  }

  public static final class color {
    public static int black = 0x7f060021;
    public static int green = 0x7f06006d;
    public static int grey = 0x7f06006e;
    public static int red = 0x7f060309;
    public static int transparent = 0x7f060318;
    public static int white = 0x7f060319;

    private color() {}
  }

  public static final class dimen {
    public static int margin10 = 0x7f070223;
    public static int margin15 = 0x7f070224;
    public static int margin16 = 0x7f070225;
    public static int margin18 = 0x7f070226;
    public static int margin20 = 0x7f070227;
    public static int margin200 = 0x7f070228;
    public static int margin25 = 0x7f070229;
    public static int margin30 = 0x7f07022a;
    public static int margin300 = 0x7f07022b;
    public static int margin35 = 0x7f07022c;
    public static int margin350 = 0x7f07022d;
    public static int margin40 = 0x7f07022e;
    public static int margin45 = 0x7f07022f;
    public static int margin5 = 0x7f070230;
    public static int margin50 = 0x7f070231;
    public static int margin6 = 0x7f070232;
    public static int margin60 = 0x7f070233;
    public static int margin80 = 0x7f070234;
    public static int radius10 = 0x7f07032f;
    public static int radius15 = 0x7f070330;
    public static int radius20 = 0x7f070331;
    public static int size10 = 0x7f070332;
    public static int size12 = 0x7f070333;
    public static int size14 = 0x7f070334;
    public static int size15 = 0x7f070335;
    public static int size16 = 0x7f070336;
    public static int size17 = 0x7f070337;
    public static int size18 = 0x7f070338;
    public static int size20 = 0x7f070339;
    public static int size22 = 0x7f07033a;
    public static int size25 = 0x7f07033b;
    public static int size30 = 0x7f07033c;
    public static int size35 = 0x7f07033d;
    public static int size40 = 0x7f07033e;

    private dimen() {}
  }

  public static final class drawable {
    public static int baseline_account_balance_wallet_24 = 0x7f08007c;
    public static int baseline_account_circle_24 = 0x7f08007d;
    public static int baseline_arrow_drop_down_24 = 0x7f08007e;
    public static int baseline_arrow_forward_24 = 0x7f08007f;
    public static int baseline_bicycle_24 = 0x7f080080;
    public static int baseline_bike_scooter_24 = 0x7f080081;
    public static int baseline_bloodtype_24 = 0x7f080082;
    public static int baseline_calendar_month_24 = 0x7f080083;
    public static int baseline_car_24 = 0x7f080084;
    public static int baseline_check_circle_24 = 0x7f080085;
    public static int baseline_currency_rupee_24 = 0x7f080086;
    public static int baseline_directions_bike_24 = 0x7f080087;
    public static int baseline_edit_24 = 0x7f080088;
    public static int baseline_email_24 = 0x7f080089;
    public static int baseline_history_24 = 0x7f08008a;
    public static int baseline_home_24 = 0x7f08008b;
    public static int baseline_insert_photo_24 = 0x7f08008c;
    public static int baseline_local_offer_24 = 0x7f08008d;
    public static int baseline_logout_24 = 0x7f08008e;
    public static int baseline_person_24 = 0x7f08008f;
    public static int baseline_phone_24 = 0x7f080090;
    public static int baseline_qr_code_scanner_24 = 0x7f080091;
    public static int baseline_redeem_24 = 0x7f080092;
    public static int baseline_runing_24 = 0x7f080093;
    public static int baseline_rupee_26 = 0x7f080094;
    public static int baseline_search_24 = 0x7f080095;
    public static int baseline_still_24 = 0x7f080096;
    public static int baseline_vendor_account_24 = 0x7f080097;
    public static int baseline_walking_24 = 0x7f080098;
    public static int blood = 0x7f080099;
    public static int border = 0x7f08009a;
    public static int border_shadow = 0x7f08009b;
    public static int btn_background = 0x7f08009c;
    public static int cycle_tracking_image = 0x7f0800b8;
    public static int duration = 0x7f0800be;
    public static int dordevik_background = 0x7f0800bf;
    public static int dordevik_name = 0x7f0800c0;
    public static int dordevik_round_background = 0x7f0800c1;
    public static int frame_background = 0x7f0800c2;
    public static int gender = 0x7f0800c3;
    public static int ic_baseline_nightlife_24 = 0x7f0800c7;
    public static int ic_icons8_google_480 = 0x7f0800d0;
    public static int ic_launcher_background = 0x7f0800d2;
    public static int ic_launcher_foreground = 0x7f0800d3;
    public static int icon_dordevik = 0x7f0800df;
    public static int imageview_placeholder = 0x7f0800e0;
    public static int login_screen = 0x7f0800e2;
    public static int mail_icon = 0x7f0800ee;
    public static int no_vendor_found = 0x7f08011f;
    public static int nodata = 0x7f080120;
    public static int outline_run_circle_24 = 0x7f08012e;
    public static int password_icon = 0x7f08012f;
    public static int profile_placeholder = 0x7f080130;
    public static int qr_backround = 0x7f080131;
    public static int qr_border = 0x7f080132;
    public static int reload = 0x7f080133;
    public static int round_account_circle_24 = 0x7f080134;
    public static int round_background = 0x7f080135;
    public static int round_corner_view = 0x7f080136;
    public static int round_corners = 0x7f080137;
    public static int run = 0x7f080138;
    public static int search = 0x7f080139;
    public static int share = 0x7f08013a;
    public static int speed_icon = 0x7f08013b;
    public static int splash = 0x7f08013c;
    public static int track = 0x7f080140;
    public static int username_icon = 0x7f080141;
    public static int vendor_background = 0x7f080142;
    public static int whatsapp_icon = 0x7f080143;

    private drawable() {}
  }

  public static final class font {
    public static int montserrat_bold = 0x7f090000;
    public static int montserrat_regular = 0x7f090001;
    public static int montserrat_semi_bold = 0x7f090002;

    private font() {}
  }

  public static final class id {
    public static int bottom_spacer = 0x7f0a0061;
    public static int id_activity_img = 0x7f0a00e6;
    public static int id_bottom_margin = 0x7f0a00e7;
    public static int id_btn_back_login = 0x7f0a00e8;
    public static int id_btn_cancel = 0x7f0a00e9;
    public static int id_btn_cycling = 0x7f0a00ea;
    public static int id_btn_edit = 0x7f0a00eb;
    public static int id_btn_login = 0x7f0a00ec;
    public static int id_btn_participate = 0x7f0a00ed;
    public static int id_btn_register = 0x7f0a00ee;
    public static int id_btn_run = 0x7f0a00ef;
    public static int id_btn_start = 0x7f0a00f0;
    public static int id_btn_walk = 0x7f0a00f1;
    public static int id_cardView = 0x7f0a00f2;
    public static int id_circle_text_view = 0x7f0a00f3;
    public static int id_distance = 0x7f0a00f4;
    public static int id_done_btn = 0x7f0a00f5;
    public static int id_drawer_layout = 0x7f0a00f6;
    public static int id_duration = 0x7f0a00f7;
    public static int id_edit = 0x7f0a00f8;
    public static int id_et_blood_group = 0x7f0a00f9;
    public static int id_et_confirm_password = 0x7f0a00fa;
    public static int id_et_email = 0x7f0a00fb;
    public static int id_et_login_email = 0x7f0a00fc;
    public static int id_et_login_password = 0x7f0a00fd;
    public static int id_et_name = 0x7f0a00fe;
    public static int id_et_password = 0x7f0a00ff;
    public static int id_et_profile_city = 0x7f0a0100;
    public static int id_et_profile_dob = 0x7f0a0101;
    public static int id_et_profile_email = 0x7f0a0102;
    public static int id_et_profile_gender = 0x7f0a0103;
    public static int id_et_profile_name = 0x7f0a0104;
    public static int id_et_profile_phone = 0x7f0a0105;
    public static int id_et_reset_email = 0x7f0a0106;
    public static int id_et_toPay = 0x7f0a0107;
    public static int id_female = 0x7f0a0108;
    public static int id_forgot_pass = 0x7f0a0109;
    public static int id_fragment_container = 0x7f0a010a;
    public static int id_group_bottom = 0x7f0a010b;
    public static int id_group_top = 0x7f0a010c;
    public static int id_guideline = 0x7f0a010d;
    public static int id_header_img_view = 0x7f0a010e;
    public static int id_header_txt_view = 0x7f0a010f;
    public static int id_history_btn_search = 0x7f0a0110;
    public static int id_history_btn_share = 0x7f0a0111;
    public static int id_history_card_view = 0x7f0a0112;
    public static int id_history_constraint_layout = 0x7f0a0113;
    public static int id_history_distance = 0x7f0a0114;
    public static int id_history_guideline = 0x7f0a0115;
    public static int id_history_layout = 0x7f0a0116;
    public static int id_history_progress_indicator = 0x7f0a0117;
    public static int id_history_recycler_view = 0x7f0a0118;
    public static int id_history_search_bar = 0x7f0a0119;
    public static int id_history_speed = 0x7f0a011a;
    public static int id_history_title = 0x7f0a011b;
    public static int id_history_title_detail = 0x7f0a011c;
    public static int id_history_track = 0x7f0a011d;
    public static int id_image_view = 0x7f0a011e;
    public static int id_img_duration = 0x7f0a011f;
    public static int id_img_dordeVik_name = 0x7f0a0120;
    public static int id_img_google = 0x7f0a0121;
    public static int id_img_guideline = 0x7f0a0122;
    public static int id_img_no_data = 0x7f0a0123;
    public static int id_img_speed = 0x7f0a0124;
    public static int id_img_splash = 0x7f0a0125;
    public static int id_last_layout = 0x7f0a0126;
    public static int id_login_constraint = 0x7f0a0127;
    public static int id_login_progress = 0x7f0a0128;
    public static int id_login_text = 0x7f0a0129;
    public static int id_logout = 0x7f0a012a;
    public static int id_main_prog_ind = 0x7f0a012b;
    public static int id_male = 0x7f0a012c;
    public static int id_map_constraint = 0x7f0a012d;
    public static int id_map_fragment = 0x7f0a012e;
    public static int id_nav_activity = 0x7f0a012f;
    public static int id_nav_history = 0x7f0a0130;
    public static int id_nav_offer = 0x7f0a0131;
    public static int id_nav_profile = 0x7f0a0132;
    public static int id_nav_qr = 0x7f0a0133;
    public static int id_nav_rides = 0x7f0a0134;
    public static int id_nav_view = 0x7f0a0135;
    public static int id_nav_wallet = 0x7f0a0136;
    public static int id_no_offer = 0x7f0a0137;
    public static int id_no_ride = 0x7f0a0138;
    public static int id_no_vendor = 0x7f0a0139;
    public static int id_not_a_member = 0x7f0a013a;
    public static int id_offer_progin = 0x7f0a013b;
    public static int id_offer_recycler_view = 0x7f0a013c;
    public static int id_option_layout = 0x7f0a013d;
    public static int id_other = 0x7f0a013e;
    public static int id_paid_amt = 0x7f0a013f;
    public static int id_paid_email = 0x7f0a0140;
    public static int id_paid_time = 0x7f0a0141;
    public static int id_paid_to = 0x7f0a0142;
    public static int id_pay_btn = 0x7f0a0143;
    public static int id_payment_ok = 0x7f0a0144;
    public static int id_payment_processing = 0x7f0a0145;
    public static int id_popup_title = 0x7f0a0146;
    public static int id_proc_bar = 0x7f0a0147;
    public static int id_profile_progress = 0x7f0a0148;
    public static int id_progress_indicator = 0x7f0a0149;
    public static int id_qr_img = 0x7f0a014a;
    public static int id_qr_initial = 0x7f0a014b;
    public static int id_qr_initial_second = 0x7f0a014c;
    public static int id_qr_userName = 0x7f0a014d;
    public static int id_reciever_email = 0x7f0a014e;
    public static int id_reciever_name = 0x7f0a014f;
    public static int id_redirecting = 0x7f0a0150;
    public static int id_register_guideline = 0x7f0a0151;
    public static int id_register_progress = 0x7f0a0152;
    public static int id_reset_pass = 0x7f0a0153;
    public static int id_reset_pass_btn = 0x7f0a0154;
    public static int id_reset_progress = 0x7f0a0155;
    public static int id_reset_text = 0x7f0a0156;
    public static int id_ride_progin = 0x7f0a0157;
    public static int id_ride_recycler_view = 0x7f0a0158;
    public static int id_scan_detail = 0x7f0a0159;
    public static int id_search_layout = 0x7f0a015a;
    public static int id_second_guideline = 0x7f0a015b;
    public static int id_speed = 0x7f0a015c;
    public static int id_splash_guideline = 0x7f0a015d;
    public static int id_start_guideline = 0x7f0a015e;
    public static int id_txt_activity_name = 0x7f0a015f;
    public static int id_txt_available = 0x7f0a0160;
    public static int id_txt_avg_speed = 0x7f0a0161;
    public static int id_txt_blood_group = 0x7f0a0162;
    public static int id_txt_confirm_password = 0x7f0a0163;
    public static int id_txt_date = 0x7f0a0164;
    public static int id_txt_detail = 0x7f0a0165;
    public static int id_txt_distance = 0x7f0a0166;
    public static int id_txt_duration = 0x7f0a0167;
    public static int id_txt_email = 0x7f0a0168;
    public static int id_txt_event_name = 0x7f0a0169;
    public static int id_txt_join = 0x7f0a016a;
    public static int id_txt_login_email = 0x7f0a016b;
    public static int id_txt_login_password = 0x7f0a016c;
    public static int id_txt_name = 0x7f0a016d;
    public static int id_txt_password = 0x7f0a016e;
    public static int id_txt_profile_city = 0x7f0a016f;
    public static int id_txt_profile_dob = 0x7f0a0170;
    public static int id_txt_profile_email = 0x7f0a0171;
    public static int id_txt_profile_gender = 0x7f0a0172;
    public static int id_txt_profile_name = 0x7f0a0173;
    public static int id_txt_profile_phone = 0x7f0a0174;
    public static int id_txt_progress_ind = 0x7f0a0175;
    public static int id_txt_reset_email = 0x7f0a0176;
    public static int id_txt_speed = 0x7f0a0177;
    public static int id_txt_title = 0x7f0a0178;
    public static int id_upload_profile_img = 0x7f0a0179;
    public static int id_vendor_card_view = 0x7f0a017a;
    public static int id_vendor_date = 0x7f0a017b;
    public static int id_vendor_image = 0x7f0a017c;
    public static int id_vendor_location = 0x7f0a017d;
    public static int id_vendor_name = 0x7f0a017e;
    public static int id_vendor_phone = 0x7f0a017f;
    public static int id_vendor_progin = 0x7f0a0180;
    public static int id_vendor_recycler_view = 0x7f0a0181;
    public static int id_wallet_balance = 0x7f0a0182;
    public static int id_wallet_date = 0x7f0a0183;
    public static int id_wallet_icon = 0x7f0a0184;
    public static int id_wallet_money = 0x7f0a0185;
    public static int id_wallet_name = 0x7f0a0186;
    public static int id_wallet_no_data = 0x7f0a0187;
    public static int id_wallet_pay = 0x7f0a0188;
    public static int id_wallet_prog_bar = 0x7f0a0189;
    public static int id_wallet_recycler = 0x7f0a018a;
    public static int id_wallet_txn = 0x7f0a018b;
    public static int id_wallet_view = 0x7f0a018c;
    public static int id_welcome_note = 0x7f0a018d;
    public static int main = 0x7f0a01a8;
    public static int spinner_blood = 0x7f0a024f;
    public static int spinner_gender = 0x7f0a0250;
    public static int surface_view = 0x7f0a0266;
    public static int textView = 0x7f0a027d;

    private id() {}
  }

  public static final class layout {
    public static int activity_login = 0x7f0d001c;
    public static int activity_main = 0x7f0d001d;
    public static int activity_splash = 0x7f0d001e;
    public static int dropdown_list = 0x7f0d0034;
    public static int fragment_detail = 0x7f0d0035;
    public static int fragment_forgot = 0x7f0d0036;
    public static int fragment_history = 0x7f0d0037;
    public static int fragment_login = 0x7f0d0038;
    public static int fragment_map = 0x7f0d0039;
    public static int fragment_offer = 0x7f0d003a;
    public static int fragment_profile = 0x7f0d003b;
    public static int fragment_qr = 0x7f0d003c;
    public static int fragment_register = 0x7f0d003d;
    public static int fragment_rides = 0x7f0d003e;
    public static int fragment_scan = 0x7f0d003f;
    public static int fragment_vendor = 0x7f0d0040;
    public static int fragment_wallet = 0x7f0d0041;
    public static int history_card = 0x7f0d0042;
    public static int history_list = 0x7f0d0043;
    public static int navigation_drawer_header = 0x7f0d0079;
    public static int ride_popup = 0x7f0d0080;
    public static int txn_list = 0x7f0d0085;
    public static int vendor_card = 0x7f0d0086;
    public static int whatsapp_popup = 0x7f0d0087;

    private layout() {}
  }

  public static final class menu {
    public static int gender_popup = 0x7f0f0000;
    public static int menu = 0x7f0f0001;
    public static int navigation_menu = 0x7f0f0002;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_foreground = 0x7f100001;
    public static int ic_launcher_round = 0x7f100002;

    private mipmap() {}
  }

  public static final class string {
    public static int activity = 0x7f13001b;
    public static int app_name = 0x7f13001f;
    public static int backLogin = 0x7f130021;
    public static int blood_group = 0x7f130022;
    public static int cancel = 0x7f13002d;
    public static int city = 0x7f130031;
    public static int confirm = 0x7f130045;
    public static int cycling = 0x7f130047;
    public static int dateTime = 0x7f130048;
    public static int default_web_client_id = 0x7f130049;
    public static int distance = 0x7f13004a;
    public static int distanceCounter = 0x7f13004b;
    public static int distance_value = 0x7f13004c;
    public static int dob = 0x7f13004d;
    public static int duration = 0x7f13004e;
    public static int durationString = 0x7f13004f;
    public static int email = 0x7f130050;
    public static int firebase_id = 0x7f13005c;
    public static int forgot_pass = 0x7f13005d;
    public static int gcm_defaultSenderId = 0x7f13005e;
    public static int gender = 0x7f13005f;
    public static int google = 0x7f130060;
    public static int google_api_key = 0x7f130061;
    public static int google_app_id = 0x7f130062;
    public static int google_crash_reporting_api_key = 0x7f130063;
    public static int google_storage_bucket = 0x7f130064;
    public static int hello_blank_fragment = 0x7f130065;
    public static int hey = 0x7f130066;
    public static int history = 0x7f130068;
    public static int image = 0x7f13006a;
    public static int join = 0x7f13006c;
    public static int join_info = 0x7f13006d;
    public static int login = 0x7f13006e;
    public static int login_to = 0x7f13006f;
    public static int logout = 0x7f130070;
    public static int name = 0x7f1300d5;
    public static int nav_close = 0x7f1300d6;
    public static int nav_open = 0x7f1300d7;
    public static int not_a_member = 0x7f1300d8;
    public static int offer = 0x7f1300d9;
    public static int pace = 0x7f1300da;
    public static int participate = 0x7f1300db;
    public static int participation_successful = 0x7f1300dc;
    public static int password = 0x7f1300dd;
    public static int phone = 0x7f1300e3;
    public static int profile = 0x7f1300e4;
    public static int project_id = 0x7f1300e5;
    public static int redeem = 0x7f1300e6;
    public static int register = 0x7f1300e7;
    public static int rides = 0x7f1300e8;
    public static int run = 0x7f1300e9;
    public static int search_description = 0x7f1300ea;
    public static int signup = 0x7f1300f1;
    public static int speed = 0x7f1300f2;
    public static int speedValue = 0x7f1300f3;
    public static int splash = 0x7f1300f4;
    public static int splash_text = 0x7f1300f5;
    public static int start = 0x7f1300f6;
    public static int stop = 0x7f1300f8;
    public static int update = 0x7f1300f9;
    public static int user_name = 0x7f1300fa;
    public static int username = 0x7f1300fb;
    public static int vendor = 0x7f1300fc;
    public static int wait = 0x7f1300fd;
    public static int walk = 0x7f1300fe;
    public static int wallet = 0x7f1300ff;
    public static int welcome = 0x7f130100;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_DordeVik = 0x7f140059;
    public static int Theme_DordeVik = 0x7f140228;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f160000;
    public static int data_extraction_rules = 0x7f160001;

    private xml() {}
  }
}
