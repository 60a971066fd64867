/*
 * Turns the JSON string from the recognition engine into a RecognizeResult. parse stores the raw
 * text, reads error, sub_error, desc and result_type with the opt defaults, and copies
 * origin_result and the results_recognition array only when error is 0. A JSONException is printed
 * and the partly filled object is still returned, so parse returns an object even for unreadable
 * input.
 */
package com.ralnevex.recognize.speech.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析百度语音识别结果
 */

public class RecognizeResult {

    private String originResult;
    private String resultType;

    private String[] results;

    /**
     * Stays -1 only if the JSON cannot be parsed, which hasError reports as an error; valid JSON
     * without an "error" key gets 0 from optInt and counts as success.
     */
    private int errorCode = -1;
    private int subErrorCode = -1;
    private String desc;
    private String rawJson;

    public static RecognizeResult parse(String jsonStr) {
        RecognizeResult result = new RecognizeResult();

        result.setRawJson(jsonStr);
        try {
            JSONObject recogResult = new JSONObject(jsonStr);
            int errorCode = recogResult.optInt("error");
            int subErrorCode = recogResult.optInt("sub_error");
            String descMessage = recogResult.optString("desc");
            String resultType = recogResult.optString("result_type");

            result.setErrorCode(errorCode);
            result.setDesc(descMessage);
            result.setResultType(resultType);

            result.setSubErrorCode(subErrorCode);

            if (errorCode == 0) {
                // getString throws when origin_result is missing, which jumps to the catch and
                // leaves results null even though errorCode is 0.
                String originResult = recogResult.getString("origin_result");

                result.setOriginResult(originResult);

                JSONArray array = recogResult.optJSONArray("results_recognition");
                if (array != null) {
                    final int N = array.length();

                    String[] results = new String[N];
                    for (int i = 0; i < N; ++i) {
                        String word = array.getString(i);
                        results[i] = word;
                    }

                    result.setResults(results);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    /**
     * The three type checks compare the stored result_type; a missing key gives an empty string
     * from optString, so all three return false.
     */
    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public String[] getResults() {
        return results;
    }

    public void setResults(String[] results) {
        this.results = results;
    }

    public int getError() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOriginResult(String originResult) {
        this.originResult = originResult;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }
}
