/*
 * Asks the server, through CommonInterfaces, for purchases and gift-code redemptions, and reads
 * the JSON replies. paymentInfo GETs "raz/purchases" and reports whether any entry in the
 * "purchases" array has an id equal to the given number. unClockInfo POSTs the code as "gift_code"
 * to "giftcodes/exchange" and returns either the server's error text or the returned id.
 */
package com.renlavex.magicschools.base.util;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInterface {
    public boolean parsePaymentInfo(String resp, int id) {
        if (resp != null) {
            try {
                JSONObject jsonObj = new JSONObject(resp);
                // optJSONArray gives null when "purchases" is absent or isn't an array, and the
                // method then returns false.
                JSONArray purchases = jsonObj.optJSONArray("purchases");
                if (purchases != null) {
                    for (int i = 0; i < purchases.length(); i++) {
                        JSONObject jsonPurchase = purchases.optJSONObject(i);
                        String purchsID = jsonPurchase.optString("id");
                        if (purchsID != null && !purchsID.equals("")) {
                            // Compared as text, so id 12 matches "12" but not "012".
                            if (purchsID.equals(id + "")) {
                                return true;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and gives false, the same result as no match.
                e.printStackTrace();
            }
        }
        return false;
    }

    public String parseUnclock(String resp) {
        if (resp != null) {
            try {
                JSONObject jsonObj = new JSONObject(resp);
                String errorCode = jsonObj.optString("error_code");
                // Any non-empty error_code makes the error branch win, even when an id is also
                // present.
                if (errorCode != null && !errorCode.equals("")) {
                    // optString returns "" when "error" is missing, so the caller then gets the
                    // same empty result as a failed parse.
                    return jsonObj.optString("error");
                } else {
                    String success = jsonObj.optString("id");
                    if (success != null && !success.equals("")) {
                        return success;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null reply, bad JSON, or a reply with neither error_code nor id.
        return "";
    }

    public boolean paymentInfo(Context context, int id) {
        String resp = new CommonInterfaces().getDataFromUrlByGet(context,
                "raz/purchases", "");
        return parsePaymentInfo(resp, id);
    }

    public String unClockInfo(Context context, String code) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gift_code", code));
        String resp = new CommonInterfaces().getDataFromUrlByPost(context,
                "giftcodes/exchange", params);
        return parseUnclock(resp);
    }
}
