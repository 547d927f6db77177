/*
 * Two-outcome callback; NiuSuperMyReq passes an order id or reply text.
 */
package weltatra.superniu.android.niusdklib.net;

public interface NiuSuperReqCallBack2 {
    void suc(String data);

    void failure(String data);
}
