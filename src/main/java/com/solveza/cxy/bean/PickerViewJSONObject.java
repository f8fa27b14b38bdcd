/*
 * A JSONObject that supplies the picker-view text from the value under showKey, and can wrap a
 * nested array as a PickerViewJSONArray.
 */
package com.solveza.cxy.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerViewJSONObject extends JSONObject implements IPickerViewData {

    /**
     * Defaults to "name"; only the two-argument constructor changes it.
     */
    private String showKey = "name";

    public PickerViewJSONObject() {
    }

    public PickerViewJSONObject(String json) throws JSONException {
        super(json);
    }

    public PickerViewJSONObject(String json, String showKey) throws JSONException {
        super(json);
        this.showKey = showKey;
    }

    /**
     * Returns null when the key holds no array or reparsing throws; otherwise the array is
     * serialized and parsed into a new PickerViewJSONArray.
     */
    public PickerViewJSONArray optPickerViewJSONArray(String name) {
        JSONArray array = optJSONArray(name);
        if (array != null) {
            try {
                return new PickerViewJSONArray(optJSONArray(name).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * optString gives an empty string when showKey is missing, so the picker shows a blank label
     * rather than failing.
     */
    @Override
    public String getPickerViewText() {
        return optString(showKey);
    }
}
