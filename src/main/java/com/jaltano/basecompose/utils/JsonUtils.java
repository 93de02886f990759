package com.jaltano.basecompose.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * 使用 Gson 将对象序列化为 JSON 字符串
     */
    public static String toJson(Object object) {
        // A new Gson instance is built on every call.
        return new Gson().toJson(object);
    }

    /**
     * 将 HashMap<String, Object> 转换为 JSONObject 的字符串格式 (升序排序)，所有值均以字符串形式输出
     * @param map 需要转换的对象
     * @return 返回转换好的数据
     */
    public static String map2JsonString(HashMap<String, Object> map) {
        // The TreeSet puts keys in ascending natural order, so the same map always gives the same
        // string.
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        String json = "{";
        for (String key : keys) {
            // String.valueOf turns a null value into the text "null", which is then quoted like
            // any other value.
            String value = String.valueOf(map.get(key));
            // Each pair ends with a comma. The last comma is cut off below.
            json += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // An empty map gives "{}". Otherwise the trailing comma is removed, so {b=2, a=1} becomes
        // {"a":"1","b":"2"}.
        return (keys.isEmpty() ? json : json.substring(0, json.length() - 1)) + "}";
    }

    /**
     * 使用 JSONObject 的相关方法，获取 key 值
     *
     * @param jsonData JSON格式的字符串
     * @param key 需要获取的键值
     */
    public static String getJsonDataValue(String jsonData, String key) {
        // Returns an empty string on bad JSON, on a missing key, or on a null value.
        String value = "";
        try {
            JSONObject data = new JSONObject(jsonData);
            if (data.has(key)){
                // optString turns numbers and booleans into their text form.
                value = data.optString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
}
