/*
 * Parses a map of result strings. It copies the "resultStatus" and "result" entries, then splits
 * result on "&" and takes the value of each "result_code=" pair, a later pair overwriting an
 * earlier one. A null map or a missing result leaves the fields null.
 */
package com.solveza.cxy.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay AuthTask: resultStatus, result ("k=v&k=v") and the result_code inside it.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = value(pair.substring("result_code=".length()), removeBrackets);
            }
        }
    }

    // "\"200\"" -> "200" when brackets are removed
    private String value(String v, boolean removeBrackets) {
        // The length check leaves a lone quote character unchanged, since it both starts and ends
        // with a quote.
        if (removeBrackets && v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
            return v.substring(1, v.length() - 1);
        }
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
