package app.model;

/**
 * Reply of the app's servers: code "0" or "0000" means success, any other code comes with msg.
 */
public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
