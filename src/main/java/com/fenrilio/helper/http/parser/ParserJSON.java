/*
 * Base class that walks a JSON value depth-first as soon as it is constructed. The constructor
 * reports a root JSONObject once through callBackJSONObject, then recurses through nested objects
 * and arrays via objectHandler; nested values trigger no further callback. Subclasses implement
 * only the callback.
 */
package com.fenrilio.helper.http.parser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析
 */
public abstract class ParserJSON {

    public static final int TYPE_ARRAY = 0;

    public static final int TYPE_OBJECT = 1;

    public static final int TYPE_MAIN = 2;

    public ParserJSON(Object object) {

        try {

            if (object instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) object;

                // Runs during construction, before subclass field initializers, so the callback
                // must not rely on subclass fields; a root array never reaches it.
                callBackJSONObject(TYPE_MAIN, "", jsonObject);

                parserJSONObject(jsonObject);
            } else {
                // A root of any other type fails the JSONArray cast and is printed by the catch.
                parserJSONArray((JSONArray) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void callBackJSONObject(int type, String key, JSONObject object);

    /**
     * 对象解析
     */
    private void parserJSONObject(JSONObject object) throws Exception {

        Iterator<String> keys = object.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (objectHandler(object.get(key))) {

            }

        }

        return;
    }

    /**
     * 数组解析
     */
    private void parserJSONArray(JSONArray array) throws Exception {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            if (objectHandler(array.get(i))) {

            }
        }
    }

    /**
     * object 处理
     *
     * @return true if the object is null
     */
    private boolean objectHandler(Object object) {

        if (object != null) {

            if (object instanceof JSONObject) {


                // Exceptions from nested walks are swallowed so sibling keys still get visited.
                try {
                    parserJSONObject((JSONObject) object);
                } catch (Exception e) {
                }

            } else if (object instanceof JSONArray) {

                try {
                    parserJSONArray((JSONArray) object);
                } catch (Exception e) {
                }

            }

            return false;
        }

        return true;
    }
}
