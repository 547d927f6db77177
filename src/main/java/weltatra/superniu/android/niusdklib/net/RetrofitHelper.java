/*
 * A lazily created single instance of this BaseRetrofitHelper subclass, returned by getInstance.
 */
package weltatra.superniu.android.niusdklib.net;

public class RetrofitHelper extends BaseRetrofitHelper {

    private static RetrofitHelper instance;

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }
}
