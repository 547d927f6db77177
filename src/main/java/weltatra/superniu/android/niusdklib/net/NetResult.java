/*
 * Callbacks that ApiPresenter fills with the parsed body or the failure.
 */
package weltatra.superniu.android.niusdklib.net;

/**
 * 返回结果处理
 */
public interface NetResult<T> {
    void doResult(T result);
    void doException(Throwable t);
}
