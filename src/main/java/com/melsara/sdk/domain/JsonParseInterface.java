/*
 * Contract for types that build themselves into JSON with a context, read themselves back from
 * JSON, and give a short name.
 */
package com.melsara.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {

    JSONObject buildJson(Context context);

    String getShortName();

    void parseJson(JSONObject json);
}
