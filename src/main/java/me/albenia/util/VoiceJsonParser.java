/*
 * Joins the first candidate word of every ws entry into one string; on malformed JSON it returns
 * the words gathered before the error, which may be an empty string.
 */
package me.albenia.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果：{"ws":[{"cw":[{"w":"..."}]}]}
 */
public class VoiceJsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 每个词只取第一个候选
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // For example, two entries whose w values are "hello" and "world" give
                // "helloworld".
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
