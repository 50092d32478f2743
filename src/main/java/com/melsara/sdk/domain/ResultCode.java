/*
 * Holds the fields of one server reply and fills them from a JSONObject through one parse method
 * per endpoint, each mapping short keys such as "z", "b" or "c", or longer ones such as "code",
 * "msg" and "data", onto the shared public fields. Every parser except parseTrumpetJson turns a
 * missing or null key into 0 or an empty string, so a caller cannot tell an absent value from a
 * real zero. A JSONException, for example text where getInt expects a number, is printed and the
 * method returns early, leaving the fields after the failing key unchanged. Since one key means
 * different fields in different parsers, the parser has to match the request that was sent.
 */
package com.melsara.sdk.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {

    /**
     * Status code read from "z" or "code"; 0 when the key is missing or null.
     */
    public int code;
    public String username;
    public String password;
    public String sign;
    public long logintime;
    public String url;
    public String msg;
    public String orderid;
    /**
     * Set only by parseDiscountJson, which uses 1 when "data" is null; on an object that was never
     * parsed with it, the field stays 0.0.
     */
    public double discount;
    /**
     * Holds either a plain string or, in parseCheckBindingJson, parseUserInfoJson and
     * parseGameDetailJson, a nested object turned back into JSON text with toString.
     */
    public String data;
    public String rz;
    public String ic;
    public String age;
    public String holiday;
    /**
     * Filled only by parseTrumpetJson with the reply's code and msg; the parsed entries go to
     * mdatas instead.
     */
    public TrumpetResult datas = new TrumpetResult();
    /**
     * Raw List that parseTrumpetJson appends TrumpetResult.DataBean items to; nothing clears it,
     * so parsing twice on one object keeps the first batch as well.
     */
    public List mdatas = new ArrayList<>();

    /**
     * Reads exactly the keys and fields of parseVisitorBindingJson: code from "z", username "b",
     * password "c", msg "d".
     */
    public void regJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike regJson, msg comes from "c" here and no password is read.
     */
    public void oneregJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code and msg are touched, so username and the other fields keep whatever an earlier
     * parse left.
     */
    public void parseChangePwdJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from parseJson in that msg comes from "x" rather than "f", and "h", "rz", "ic",
     * "age" and "isjq" are also read, with "h" going to orderid and "isjq" to holiday.
     */
    public void parseLoginJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            sign = json.isNull("d") ? "" : json.getString("d");
            orderid = json.isNull("h") ? "" : json.getString("h");
            rz = json.isNull("rz") ? "" : json.getString("rz");
            ic = json.isNull("ic") ? "" : json.getString("ic");
            age = json.isNull("age") ? "" : json.getString("age");
            holiday = json.isNull("isjq") ? "" : json.getString("isjq");
            // The empty-string test comes first because getLong throws on "", which would abort
            // the parse before msg is read; "e":"" and a missing "e" both give 0, while
            // "e":"12345" is coerced to 12345.
            logintime = "".equals(json.optString("e")) ? 0 : (json.isNull("e") ? 0 : json.getLong("e"));
            msg = json.isNull("x") ? "" : json.getString("x");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order id comes from "b" and msg from "c"; parseTTBTwoJson stores the same "b" in data
     * instead.
     */
    public void parseTTBJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            orderid = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same keys and fields as parseidentify.
     */
    public void parseTTBTwoJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void parseidentify(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the long key names, with the same mapping as parseNoticeBoardJson and parseGFWXJson.
     */
    public void parseOfficialJson(JSONObject json) {
        try {
            code = json.isNull("code") ? 0 : json.getInt("code");
            msg = json.isNull("msg") ? "" : json.getString("msg");
            data = json.isNull("data") ? "" : json.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void parseNoticeBoardJson(JSONObject json) {
        try {
            code = json.isNull("code") ? 0 : json.getInt("code");
            data = json.isNull("data") ? "" : json.getString("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Here "c" is data and "b" is msg, the reverse of parseTTBTwoJson; parseWPJson,
     * parseAlipayJson and parseGFJson use this same mapping.
     */
    public void parseWXJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseWPJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("b") ? "" : json.getString("b");
            data = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseAlipayJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("b") ? "" : json.getString("b");
            data = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseGFJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseGFWXJson(JSONObject json) {
        try {
            code = json.isNull("code") ? 0 : json.getInt("code");
            data = json.isNull("data") ? "" : json.getString("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only parser that fills url, taken from "b", with the order id under "d".
     */
    public void parseCFTJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            url = json.isNull("b") ? "" : json.getString("b");
            msg = json.isNull("c") ? "" : json.getString("c");
            orderid = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Data comes from "c" and msg from "d", so "b" is not read.
     */
    public void parseLogoJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the others this uses strict getters: a missing "code", "msg", "data" or any per-entry
     * field throws, and since the loop sits inside the try, entries before the bad one stay in
     * mdatas while the rest are skipped. The code and msg fields of this object itself are not
     * set.
     */
    public void parseTrumpetJson(JSONObject json) {
        try {
            datas.setCode(json.getString("code"));
            datas.setMsg(json.getString("msg"));
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json2 = array.getJSONObject(i);
                TrumpetResult.DataBean user = new TrumpetResult.DataBean();
                user.setUsername(json2.getString("username"));
                user.setNickname(json2.getString("nickname"));
                user.setSign(json2.getString("sign"));
                user.setLogin_time(json2.getString("login_time"));
                mdatas.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseVisitorBindingJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getJSONObject on "c" throws when the key is missing or not an object, which leaves data
     * unchanged and msg unread, although code from "z" has already been set.
     */
    public void parseCheckBindingJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.getJSONObject("c").toString();
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as parseCheckBindingJson, but msg is under "d".
     */
    public void parseUserInfoJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.getJSONObject("c").toString();
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "card_context" value is stored in orderid, as the class has no separate field for it.
     */
    public void parseGiftJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.isNull("c") ? "" : json.getString("c");
            msg = json.isNull("d") ? "" : json.getString("d");
            orderid = json.isNull("card_context") ? "" : json.getString("card_context");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginoutJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            msg = json.isNull("b") ? "" : json.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The nested object is under "b" here, not "c" as in the binding and user-info parsers.
     */
    public void parseGameDetailJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            data = json.getJSONObject("b").toString();
            msg = json.isNull("d") ? "" : json.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null "data" gives discount 1; a string such as "0.8" is coerced by getDouble, while
     * non-numeric text throws and leaves discount and msg unchanged.
     */
    public void parseDiscountJson(JSONObject json) {
        try {
            code = json.isNull("code") ? 0 : json.getInt("code");
            discount = json.isNull("data") ? 1 : json.getDouble("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, so this type supplies no request body through the interface.
     */
    @Override
    public JSONObject buildJson(Context context) {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    /**
     * The interface parser reads the same keys as parseLoginJson for code, username, password,
     * sign and logintime, but takes msg from "f" and skips the extra keys.
     */
    @Override
    public void parseJson(JSONObject json) {
        try {
            code = json.isNull("z") ? 0 : json.getInt("z");
            username = json.isNull("b") ? "" : json.getString("b");
            password = json.isNull("c") ? "" : json.getString("c");
            sign = json.isNull("d") ? "" : json.getString("d");
            logintime = "".equals(json.optString("e")) ? 0 : (json.isNull("e") ? 0 : json.getLong("e"));
            msg = json.isNull("f") ? "" : json.getString("f");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
