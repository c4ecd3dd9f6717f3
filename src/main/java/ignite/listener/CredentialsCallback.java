package ignite.listener;

/**
 * 凭证请求回调接口
 */
public interface CredentialsCallback {
    /**
     * 凭证获取成功
     */
    void onCredentialsRequestSuccess(String uuid, String password);

    /**
     * 凭证获取失败
     */
    void onCredentialsRequestFailed(String error);
}
