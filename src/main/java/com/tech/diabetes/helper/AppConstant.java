package com.tech.diabetes.helper;

/**
 * The server's URLs. Every one is built from BASE_URL, which the system property "diabetes.server"
 * points elsewhere (for example at the stand-in of stubs/ on this machine, the default).
 */
public class AppConstant {

    /**
     * Read once, when the class is first initialized, so setting the property after any constant
     * here has been touched has no effect. The value must end in "/", because paths are appended
     * to it directly.
     */
    public static final String BASE_URL = System.getProperty("diabetes.server", "http://localhost:8080/");
    private static final String API = BASE_URL + "api/";

    public static final String KEY_GET_OTP = API + "get_otp";
    public static final String KEY_VERIFY_OTP = API + "verify_otp";
    public static final String KEY_SIGNUP = API + "signup";
    public static final String KEY_LOGIN = API + "login";
    public static final String KEY_SOCIAL_LOGIN = API + "social_login";
    public static final String KEY_FORGOT_PASSWORD = API + "forgot_password";
    public static final String KEY_SENDOTP = API + "send_email_otp";
    public static final String KEY_EMAIL_OTP = API + "verify_email_otp";
    public static final String KEY_GET_USER_DETAILS = API + "user_details?token=";
    public static final String KEY_UPDATE_PROFILE = API + "update_profile";
    public static final String KEY_DR_COMMAND = API + "job_command";
    public static final String KEY_SPECIALIZATION_LIST = API + "specialization_list";
    public static final String KEY_SEARCH_SPECIALIZATION = API + "search_specialization";
    public static final String KEY_GET_DRLIST_BY_CATID = API + "doctor_list";
    public static final String KEY_FILTER = API + "filter";
    public static final String KEY_UPDATE_OPD_TIMING = API + "update_opd_timing";
    public static final String KEY_GET_AVAILABLE_TIME = API + "available_time";
    public static final String KEY_PATEINT_BOOK_APOINTMENT = API + "book_appointment";
    public static final String KEY_GET_APOINMNT_LIST_BY_DR = API + "doctor_appointments?token=";
    public static final String KEY_ACCEPT_DECLINE = API + "accept_decline";
    public static final String KEY_GET_REQUESTED_APOINMENTLIST = API + "patient_appointments?token=";
    public static final String KEY_VIDEOCALL = API + "call";
    public static final String KEY_GIVE_RATING = API + "rate_doctor";
    public static final String KEY_P_RATING = API + "rate_patient";
    public static final String KEY_GET_PATEINT_PROFILE = API + "patient_search";
    public static final String KEY_SEND_PRESCRIPTION = API + "send_prescription";
    public static final String KEY_PATEINT_WALLET_INFO = API + "patient_wallet";
    public static final String KEY_ADD_MONEY = API + "add_money";
    public static final String KEY_WALLET_INFO = API + "doctor_wallet";
    public static final String KEY_WITHDRAW_DR = API + "withdraw";
    public static final String KEY_MEDICINE_LIST = API + "medicine_list";
    public static final String KEY_ORDER_MEDICINE = API + "order_medicine";
    public static final String KEY_ORDERHISTORY = API + "order_history";
}
