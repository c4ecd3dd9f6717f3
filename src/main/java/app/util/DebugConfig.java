package app.util;

/**
 * 调试配置类，用于控制调试模式和错误日志输出。
 */
public class DebugConfig {
    // 控制是否启用调试模式的变量
    public static boolean debugEnabled = false;
}
