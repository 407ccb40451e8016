package com.obleto.zsy.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of iFlytek dictation (IAT) results.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of every ws entry, e.g. {"ws":[{"cw":[{"w":"你好"}]}]} gives
     * "你好". Returns what was read so far when the JSON does not parse.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
