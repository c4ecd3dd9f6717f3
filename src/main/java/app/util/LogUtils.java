/*
 * Sends exceptions to the stack-trace output only when DebugConfig.debugEnabled is true; otherwise
 * every exception passed here is dropped.
 */
package app.util;

/**
 * 日志工具类，提供异常的日志打印功能。
 */
public class LogUtils {
    /**
     * 如果调试模式开启，打印异常堆栈跟踪。
     *
     * @param e 需要输出的异常对象。
     */
    public static void logException(Exception e) {
        if (DebugConfig.debugEnabled) {
            // 打印异常堆栈信息
            e.printStackTrace();
        }
    }
}
