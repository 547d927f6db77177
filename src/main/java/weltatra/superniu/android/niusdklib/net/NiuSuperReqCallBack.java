/*
 * Single-outcome callback that receives its result as a string.
 */
package weltatra.superniu.android.niusdklib.net;

public interface NiuSuperReqCallBack {
    void suc(String data);
}
