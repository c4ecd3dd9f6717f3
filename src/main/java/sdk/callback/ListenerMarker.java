package sdk.callback;

/**
 * 标记接口
 */
public interface ListenerMarker {
}
