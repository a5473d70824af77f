/*
 * toClass checks whether data is a JSONObject or JSONArray, but returns null for every input,
 * including null.
 */
package com.fenrilio.helper.http.parser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserJSONn {


    public <T> T toClass(Class<T> clazz, Object data) {

        if (data instanceof JSONObject) {

        } else if (data instanceof JSONArray) {

        } else {
            //不处理
            return null;
        }
        return null;
    }
}
