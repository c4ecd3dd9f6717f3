/*
 * Callbacks for the outcome of connecting to a service: a failed or successful binding (with
 * component name and binder), a failed or successful authentication (with a token), or ODT being
 * unsupported.
 */
package ignite.listener;

import android.content.ComponentName;
import android.os.IBinder;

public interface IgniteServiceListener {
    /**
     * 绑定失败
     */
    void onIgniteServiceConnectionFailed(String message);

    /**
     * 鉴权失败
     */
    void onIgniteServiceAuthenticationFailed(String message);

    /**
     * 鉴权成功
     */
    void onIgniteServiceAuthenticated(String token);

    /**
     * 绑定成功
     *
     * @param className 服务名称
     * @param service   服务
     */
    void onIgniteServiceConnected(ComponentName className, IBinder service);

    /**
     * 不支持 ODT
     */
    void onOdtUnsupported();

}
