/*
 * Thin static wrappers over fastjson that turn parse failures into a null return instead of an
 * exception.
 */
package com.telriza.kit.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 转换（fastjson）；解析失败时返回 null
 */
public class JsonUtil {

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            // JSONP 应答（callback({...})，如逆地理编码、乡镇查询）取括号内的 JSON
            if (json != null && json.trim().matches("(?s)[\\w.$]+\\(.*\\)\\s*;?")) {
                // Takes the text between the first ( and the last ), e.g. cb({"a":1}); becomes
                // {"a":1}.
                json = json.substring(json.indexOf('(') + 1, json.lastIndexOf(')'));
            }
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        try {
            // A JSON object where an array is expected, or malformed text, ends in the catch and
            // yields null.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
