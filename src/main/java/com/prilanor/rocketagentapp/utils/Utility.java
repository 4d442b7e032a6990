package com.prilanor.rocketagentapp.utils;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.models.Agent;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.models.RechargeHistoryResponse;
import com.prilanor.rocketagentapp.models.RechargeResponse;
import com.prilanor.rocketagentapp.models.RocketResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds agent API requests and hands them to DataPuller together with a request code and a
 * callback. The request methods first read the LoginResponse stored under PREFS_LOGIN_RESPONSE, so
 * a login response must already be saved there. prepareURL then adds domain, key and, unless the
 * path already takes it, agent_id to the query, while recharge writes the same three values into a
 * JSON body. updateAgentBalanceInPrefs and logout change the saved preferences.
 */
public class Utility {

    /**
     * Mutates params: each add(0, …) inserts at the front, so the final order is domain, key, then
     * agent_id when it is added, then the caller's pairs. Example: URL_GET_OPERATORS with an empty
     * list gives "…/operators?domain=…&key=…&agent_id=…&", with every pair followed by '&'.
     * Reusing one list for two calls adds the three pairs twice. Values are URL-encoded; names are
     * not.
     */
    public static String prepareURL(String URL, final Agent agent, ArrayList<BasicNameValuePair> params) {
        if (params == null) {
            throw new UnsupportedOperationException("Query Params must not be null!");
        }
        //we may need to replace some path variables from the URL
        if (URL.contains(Constants.KEY_REPLACE_AGENT_ID)) {
            // The id goes into the path, so it is not also sent as a query pair.
            URL = URL.replace(Constants.KEY_REPLACE_AGENT_ID, String.valueOf(agent.getAgent_id()));
        } else { //add the 'agent_id' in params
            params.add(0, new BasicNameValuePair(Constants.KEY_AGENT_ID, String.valueOf(agent.getAgent_id())));
        }

        //add the RNP agent 'key' into params
        params.add(0, new BasicNameValuePair(Constants.KEY_KEY, agent.getKey()));
        //add the domain name
        params.add(0, new BasicNameValuePair(Constants.KEY_DOMAIN, Constants.CLIENT_DOMAIN));

        StringBuilder sb = new StringBuilder(URL);
        //append the query operator '?', if not already there in URL
        if (!URL.contains("?")) {
            sb.append("?");
        }
        try {
            for (BasicNameValuePair param : params) {
                sb.append(param.getName());
                sb.append("=");
                sb.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                sb.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            // An empty string means UTF-8 encoding was unavailable.
            return "";
        }
        return sb.toString();
    }

    public static boolean login(Context context, Handler.Callback callback, String email, String password) {
        // The email is placed in the path as given, while the password and domain below are
        // URL-encoded; the login URL already ends with '?'.
        String URL = Constants.URL_AGENT_LOGIN.replace(Constants.KEY_REPLACE_USERNAME, email);
        try {
            URL += Constants.KEY_PASSWORD + "=" + URLEncoder.encode(password, "UTF-8")
                    + "&" + Constants.KEY_DOMAIN + "=" + URLEncoder.encode(Constants.CLIENT_DOMAIN, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns false only when encoding fails; true means the request was handed to
            // DataPuller, not that the login succeeded.
            return false;
        }
        new DataPuller(context).executeFormPost(Constants.kLogin, callback, URL, new TypeToken<LoginResponse>() {
        });
        return true;
    }

    public static boolean getOperators(final Context context, final Handler.Callback callback) {
        final TypeToken<LoginResponse> type = new TypeToken<LoginResponse>() {};
        LoginResponse resp = Util.getInstance(context).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, type);

        String URL;
        final ArrayList<BasicNameValuePair> nvp = new ArrayList<>();
        URL = Constants.URL_GET_OPERATORS;
        // The list is empty, so the query carries only domain, key and agent_id.
        URL = Utility.prepareURL(URL, resp.getAgent(), nvp);
        new DataPuller(context).executeTask(Constants.kOperators, callback, URL, null);
        return true;
    }

    public static boolean logout(Context context) {
        // Clears the stored login and the stored operator reply, so later requests have no agent
        // to read.
        Util.getInstance(context).removePrefs(Constants.PREFS_LOGIN_RESPONSE);
        Util.getInstance(context).removePrefs(Constants.PREFS_OPERATOR_RESPONSE);
        return true;
    }

    public static boolean requestBalance(Context context, Handler.Callback callbackAgent, final ArrayList<BasicNameValuePair> nvp) {
        String URL = Constants.URL_AGENT_REQUEST_BALANCE;
        final TypeToken<LoginResponse> type = new TypeToken<LoginResponse>() {};
        LoginResponse resp = Util.getInstance(context).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, type);
        // The caller's nvp list is extended in place with domain and key, while agent_id goes into
        // the path.
        URL = Utility.prepareURL(URL, resp.getAgent(), nvp);
        DataPuller puller = new DataPuller(context);
        TypeToken<RocketResponse> typeToken = new TypeToken<RocketResponse>() {
        };
        puller.executeFormPost(Constants.kBalanceRequest, callbackAgent, URL, typeToken);
        return true;
    }

    public static boolean recharge(Context context, Handler.Callback callback, Object requestObj) {

        final LoginResponse resp = Util.getInstance(context).pickGsonObject(
                Constants.PREFS_LOGIN_RESPONSE,
                new TypeToken<LoginResponse>() {
                });

        String URL  = Constants.URL_RECHARGE;

        // requestObj must be a JSONObject; the agent id, key and domain are written into the body
        // rather than the URL, and a JSONException skips the remaining puts.
        try {
            ((JSONObject) requestObj).put(Constants.KEY_AGENT_ID, resp.getAgent().getAgent_id());
            ((JSONObject) requestObj).put(Constants.KEY_KEY, resp.getAgent().getKey());
            ((JSONObject) requestObj).put(Constants.KEY_DOMAIN, Constants.CLIENT_DOMAIN);
        } catch (JSONException e) {
        }

        DataPuller puller = new DataPuller(context);
        TypeToken<RechargeResponse> typeToken = new TypeToken<RechargeResponse>() {
        };
        puller.executeTask(Constants.kRecharge, callback, URL, requestObj, typeToken);
        return true;
    }

    public static boolean getRecharges(Context context, Handler.Callback callback, ArrayList<BasicNameValuePair> nvp) {
        // Uses the recharge endpoint with query parameters and no body, unlike recharge, which
        // sends a body.
        String URL = Constants.URL_RECHARGE;

        final TypeToken<LoginResponse> type = new TypeToken<LoginResponse>() {};
        LoginResponse resp = Util.getInstance(context).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, type);

        URL = Utility.prepareURL(URL, resp.getAgent(), nvp);
        DataPuller puller = new DataPuller(context);
        TypeToken<RechargeHistoryResponse> typeToken_History = new TypeToken<RechargeHistoryResponse>() {
        };
        puller.executeTask(Constants.kRechargeHistory, callback, URL, null, typeToken_History);
        return true;
    }

    /**
     * Reads, changes and saves back the stored LoginResponse, altering only the agent balance; any
     * exception, such as having no saved login, leaves the preferences untouched.
     */
    public static void updateAgentBalanceInPrefs(Context context, double new_balance) {
        try {
            final TypeToken<LoginResponse> type = new TypeToken<LoginResponse>() {
            };
            LoginResponse data = Util.getInstance(context).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, type);
            data.getAgent().setBalance(new_balance);
            Util.getInstance(context).putGsonObject(Constants.PREFS_LOGIN_RESPONSE, data, type);
        } catch (Exception e) {
        }
    }

}
