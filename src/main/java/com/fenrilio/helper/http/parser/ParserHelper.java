/*
 * Walks a JSON tree depth-first: parser starts at a root object or array, and objectHandler
 * recurses into each nested JSONObject or JSONArray value. No values are recorded, so the walk
 * leaves no state and parser returns null.
 */
package com.fenrilio.helper.http.parser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserHelper {

    ParserHelper parserHelper;

    public <T> T parser(Class<T> clazz, Object object) {

        try {

            if (object instanceof JSONObject) {


                parserJSONObject((JSONObject) object);

            } else {
                // Any root that is not a JSONObject is cast to JSONArray; another type throws
                // ClassCastException, which the catch below prints.
                parserJSONArray((JSONArray) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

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

    private void parserJSONArray(JSONArray array) throws Exception {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            if (objectHandler(array.get(i))) {

            }
        }
    }

    private boolean objectHandler(Object object) {

        if (object != null) {

            if (object instanceof JSONObject) {
                // A failure inside a nested value is dropped here, so the walk moves on to the
                // next sibling.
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
            // Only a null argument reaches the true return below.
            return false;
        }
        return true;
    }


}
