package cordova.plugins.kslivedetect;

/**
 * Outcome of a request: body text on success, code and raw bytes on failure.
 */
public interface HttpRequestCallBack {
    /**
     * 成功回调
     * @param result
     */
    void onSuccess(String result);

    /**
     * 失败回调
     * @param code
     * @param errorResponse
     */
    void onFailure(int code, byte[] errorResponse);

}
