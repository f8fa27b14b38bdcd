/*
 * Extends org.json JSONArray so its elements can be read as PickerViewJSONObject entries for the
 * picker view, each labelled by a chosen key.
 */
package com.solveza.cxy.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerViewJSONArray extends JSONArray {
    public PickerViewJSONArray(String jsonString) throws JSONException {
        super(jsonString);
    }

    /**
     * Copies the element by turning it into a string and parsing it again, and labels it by
     * "name"; returns null when the index is out of range or the element is not an object.
     */
    public PickerViewJSONObject optPickerViewJSONObject(int index) throws JSONException {
        JSONObject jsonObject = optJSONObject(index);
        if (jsonObject == null) {
            return null;
        }
        return new PickerViewJSONObject(jsonObject.toString(), "name");
    }

    public PickerViewJSONObject optPickerViewJSONObject(int index, String showKey) throws JSONException {
        JSONObject jsonObject = optJSONObject(index);
        if (jsonObject == null) {
            return null;
        }
        return new PickerViewJSONObject(jsonObject.toString(), showKey);
    }
}
