package com.melsara.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {

    JSONObject buildJson(Context context);

    String getShotName();

    void parseJson(JSONObject json);
}
