/*
 * Builds the JSON dialog reply for a network failure, whose text names the app set through
 * setAppName.
 */
package com.ralnevex.voice.download;

public class NetworkErrorReply {

    private static String sAppName;

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static String getNetworkErrorReply() {
        // A name that was never set becomes empty, so the formatted text does not contain "null".
        if (sAppName == null) {
            sAppName = "";
        }
        return buildJsonReply(3, buildNetworkErrorText(), -1);
    }

    public static String buildNetworkErrorText() {
        return String.format("网络不通畅，%s无法正常工作了", sAppName);
    }

    public static String buildJsonReply(int present, String content, int status) {
        // The JSON is built by string concatenation: present is written as a quoted string and
        // status as a bare number, so (3, text, -1) gives "Present":"3" and "status":-1.
        return "{\"Just Talk Dialog Outputs\":" +
                "[{\"Sentence\":{\"Present\":\"" + present + "\"," +
                "\"Content\":\"" + content + "\"," +
                "\"tag\":\"nonsense\",\"status\":" + status + "}}]}";
    }

}
