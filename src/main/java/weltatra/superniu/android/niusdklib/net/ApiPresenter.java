/*
 * Sends GET or POST requests through a Retrofit ApiService and hands the outcome to a NetResult.
 * reqData copies name/value pairs into a map and picks the service method from the method code.
 * callRequest then enqueues the call asynchronously, so results arrive through doResult for
 * successful responses, or through doException for HTTP errors and transport failures.
 */
package weltatra.superniu.android.niusdklib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import weltatra.superniu.android.niusdklib.data.NiuSuperCommonEventHandler;
import weltatra.superniu.android.niusdklib.net.util.WeltaTraNetUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import org.apache.http.NameValuePair;

public class ApiPresenter {

    private static ApiPresenter apiPresenter;
    private final int SDKURL = 0;
    private final int INSHOST = 1;
    private void initUrl() {
    }
    String sdkUrl = "";
    String insHost = "";

    HashMap<String, String> urls = new HashMap<>();

    private String getTrueUrl(String url) {

        url = url.replace("https://", "");
        url = url.replace("http://", "");
        return url;
    }

    /**
     * Every service shares one fixed base URL, so RetrofitHelper builds its Retrofit only once;
     * the per-request address travels as the url argument of getMethod or postMethod.
     */
    private ApiService getService(String url) {
        initUrl();
        String realUrl = "https://sdk.sdkhost.example";
        return RetrofitHelper.getInstance().getServer(ApiService.class, realUrl);
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static ApiPresenter getInstance() {
        if (apiPresenter == null) {
            apiPresenter = new ApiPresenter();
        }
        return apiPresenter;
    }

    private void showProgressDialog(Context context) {
    }

    private void hideProgressDialog() {
    }
    private <T> Call callRequest(Call call, final NetResult iResult,Context context) {
        return callRequest(call, iResult, false,context);
    }
    /**
     * Returns the call it was given, already enqueued. The loading flag is checked again in both
     * callbacks so that each show is paired with a hide.
     */
    private <T> Call callRequest(Call call, final NetResult iResult, Boolean isShowLodding,Context context) {

        if (isShowLodding) {
            showProgressDialog(context);
        }

        call.enqueue(new Callback<T>() {

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (isShowLodding) {
                    hideProgressDialog();
                }
                // Non-2xx statuses never reach doResult; they are wrapped in HttpException so
                // callers handle them alongside transport errors.
                if (!response.isSuccessful()) {
                    iResult.doException(new HttpException(response));
                    return;
                }
                iResult.doResult(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();
                // Logging has its own try block, so a failure there cannot keep doException from
                // being called.
                try {
                    WeltaTraNetUtil.getInstance().log(WeltaTraNetUtil.NET_TAG, "onFailure:  " + t.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                iResult.doException(t);
                if (isShowLodding) {
                    hideProgressDialog();
                }
            }
        });
        return call;
    }

    private HashMap<String, String> getParams() {
        return new HashMap<>();
    }

    /**
     * A null list leaves params unchanged; when a name repeats, its last value wins.
     */
    private void NameValuePairToHashMap(ArrayList<NameValuePair> paramsList, HashMap<String, String> params) {
        if (paramsList != null) {
            for (int i = 0; i < paramsList.size(); i++) {
                NameValuePair nameValuePair = paramsList.get(i);
                params.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
    }
    public void reqData(Context context, String url, int method, String userAgent1, ArrayList<NameValuePair> paramsList, NetResult iResult) {

        HashMap<String, String> params = getParams();
        NameValuePairToHashMap(paramsList, params);

        // Any method code other than GET is sent as POST.
        if (method == NiuSuperCommonEventHandler.GET) {
            callRequest(getService(url).getMethod(userAgent1, url, params), iResult,context);
        } else {
            callRequest(getService(url).postMethod(userAgent1, url, params), iResult,context);
        }
    }
}
