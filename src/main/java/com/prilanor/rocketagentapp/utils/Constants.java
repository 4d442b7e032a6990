/*
 * Holds the shared strings and numbers the utilities use to build agent API requests: query and
 * body parameter names, endpoint URLs with brace placeholders, preference keys, request codes and
 * an error fallback. Utility substitutes the {agent_id} and {user_name} placeholders and appends
 * parameters after the '?' that each endpoint already ends with. HTTPUtil falls back to the
 * unknown-error code and message when it cannot parse a response.
 */
package com.prilanor.rocketagentapp.utils;

public class Constants {

    public static final String KEY_EMAIL = "email";
    /**
     * Built from KEY_EMAIL, so it reads "{email}" and changes whenever that key does.
     */
    public static final String KEY_REPLACE_EMAIL = "{" + KEY_EMAIL + "}";
    public static final String KEY_REPLACE_USERNAME = "{user_name}";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_NEW_PASSWORD = "new_password";
    public static final String KEY_KEY = "key";
    public static final String KEY_DOMAIN = "domain";
    public static final String SERVICE_RECHARGE_DATA = "data";
    public static final String SERVICE_RECHARGE_DTH = "dth";
    public static final String SERVICE_RECHARGE_MOBILE = "mobile";
    public static final String SERVICE_FLIGHTS = "flights";

    public static final String KEY_REPLACE_AGENT_ID = "{agent_id}";
    public static final String KEY_AGENT_ID = "agent_id";
    public static final String KEY_OPCODE = "operator_code";

    public static final String KEY_NUMBER = "number";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_REMARK = "remark";

    public static final String KEY_RECH_TYPE = "rech_type";
    public static final String KEY_RECH_DATE_FROM = "from";
    public static final String KEY_RECH_DATE_TO = "to";
    public static final String KEY_CUST_ID = "custid";

    public static final String KEY_PAYMENT_MODE = "payment_mode";
    public static final String KEY_FORM_1 = "form_1";
    public static final String KEY_REQUEST_AMOUNT = "request_amount";
    public static final String KEY_REQUEST_DATE = "request_date";
    public static final String KEY_DEPOSIT_LOCATION = "deposit_location";
    public static final String KEY_TRANSFER_TID = "transfer_tid";
    public static final String KEY_RECEIVING_BANK_NAME = "receiving_bank_name";
    public static final String KEY_DD_CHEQUE_NO = "dd_cheque_no";
    public static final String KEY_DD_CHEQUE_DATE = "dd_cheque_date";
    public static final String KEY_DD_BANK_NAME = "dd_bank_name";
    public static final String KEY_MSISDN = "msisdn";


    /**
     * Base for every endpoint below; each endpoint ends in '?' so prepareURL and login can append
     * name=value pairs without adding one.
     */
    public static final String URL_RNPINT = "http://wsi.service.example:8989/internal/v1";
    /**
     * {user_name} is replaced by the login email in Utility.login.
     */
    public static final String URL_AGENT_LOGIN = URL_RNPINT + "/agent/" + KEY_REPLACE_USERNAME + "/login?";
    /**
     * For endpoints containing {agent_id}, prepareURL puts the agent id into the path and then
     * leaves agent_id out of the query.
     */
    public static final String URL_AGENT_REQUEST_PASSWORD = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/request/password?";
    public static final String URL_AGENT_GET_BALANCE = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/balance?";
    public static final String URL_GET_OPERATORS = URL_RNPINT + "/operators?";

    public static final String URL_RECHARGE = URL_RNPINT + "/recharge?";

    public static final String URL_AGENT_REQUEST_BALANCE = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/request/balance?";


    public static final String DUMMY_EMAIL = "";
    public static final String DUMMY_PWD = "";

    /**
     * Preference keys for JSON saved through Util; PREFS_LOGIN_RESPONSE holds the LoginResponse
     * from which later requests read the agent id and key.
     */
    public static final String PREFS_LOGIN_RESPONSE = "prefs.login.response";
    public static final String PREFS_OPERATOR_RESPONSE = "prefs.operator.response";
    public static final String CLIENT_DOMAIN = "www.client.example";
    /**
     * Code and message that HTTPUtil wraps in an Error when no attempt to parse a response
     * succeeds.
     */
    public static final int CODE_UNKNOWN_ERROR = 5;
    public static final String MSG_UNKNOWN_ERROR = "Unknown Error!";
    /**
     * Request codes Utility passes to DataPuller along with each callback; the five values are
     * distinct.
     */
    public static final int kLogin = 111;
    public static final int kOperators = 121;
    public static final int kBalanceRequest = 131;
    public static final int kRecharge = 141;
    public static final int kRechargeHistory = 151;

    public static final boolean PARAM_GO_USE_LIVE = false;
    public static final String PREFS_RECHARGE_HISTORY_RESPONSE = "prefs.recharge.history.response";


    public static String[] ARRAY_PAYMENT_REQUEST_MODE = {
            "Cash Deposit",
            "Cheque/DD",
            "E-Transfer",
            "NEFT/RTGS"
    };
    public static final String SHARED_PREF_NAME = "rnp.agent.sharedprefs";
}
