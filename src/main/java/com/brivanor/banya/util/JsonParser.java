/*
 * Extracts plain recognised text from speech dictation JSON.
 */
package com.brivanor.banya.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /** Joins the first candidate word of every segment of an iFlytek dictation result {"ws":[{"cw":[{"w":..}]}]}. */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the top candidate of each segment is kept; an empty cw array throws and
                // ends the loop.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error, the words joined before it are still returned, so the result may be
        // partial or empty.
        return ret.toString();
    }
}
