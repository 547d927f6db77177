/*
 * Sets up SDK state and reads switches from app meta parameters. initSdk calls
 * NiuSuperActivityHelper.init first, then fills NiuSuperData with package, app id, key and both
 * channels, and stores three hosts in NiuSuperURLControl after passing each through
 * ResponseDecoder.decodeText. The remaining methods read the channel override, pay percentage and
 * toast switches through the helper's global application context. They also hand server error text
 * to a callback and put an Activity into full-screen immersive mode.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.common.NiuSuperURLControl;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import com.weltatra.android.sdk.internal.ResponseDecoder;

import org.json.JSONObject;

public class NiuSuperUtil {

    private static NiuSuperUtil instance;

    public static NiuSuperUtil getInstance() {
        if (instance == null) {
            instance = new NiuSuperUtil();
        }
        return instance;
    }


    public void initSdk(Context context, int appid, String appkey,String channel){
        NiuSuperActivityHelper.init(context);
        // Taken from the application context, so the value is the same whichever Context is passed
        // in.
        String packageName = context.getApplicationContext().getPackageName();


        NiuSuperData.getInstance().setPackage_name(packageName);
        NiuSuperData.getInstance().setAppId(appid);
        NiuSuperData.getInstance().setAppKey(appkey);

        // The channel passed in is stored only if meta NIUSUPER_CHANNEL is empty; see
        // getSuperChannel.
        NiuSuperData.getInstance().setChannel(getSuperChannel(channel));
        NiuSuperData.getInstance().setChannel2(NiuSuperActivityHelper.getMetaTDCHANNEL(context));


        // Each host meta value goes through ResponseDecoder.decodeText before it is stored.
        NiuSuperURLControl.getInstance().setGameSDKHost(ResponseDecoder.decodeText("0",0, NiuSuperActivityHelper.getMetaSDKHost(context)));
        NiuSuperURLControl.getInstance().setGameSDKRHost(ResponseDecoder.decodeText("0",0,NiuSuperActivityHelper.getMetaRHSDKHost(context)));
        NiuSuperURLControl.getInstance().setGameINSHost(ResponseDecoder.decodeText("0",0,NiuSuperActivityHelper.getMetaINShost(context)));

    }

    public void reqPermission(Context activity){
    }

    public String getSuperChannel(String channel){
        Context context=NiuSuperActivityHelper.getGlobalApplicationContext();
        String super_channel=NiuSuperActivityHelper.getMetaParam(context,"NIUSUPER_CHANNEL");
        // Example: argument "c1" with meta "c9" returns "c9"; with meta missing or empty it
        // returns "c1".
        if (!TextUtils.isEmpty(super_channel)){
            channel=super_channel;
        }
        return channel;
    }

    /**
     * Example: meta "80" returns 80; "abc" throws NumberFormatException, which is printed and
     * gives 100; a missing value gives 100. No range check is made, so "150" or "-5" come back as
     * they are.
     */
    public int getPayPercent(){
        Context context=NiuSuperActivityHelper.getGlobalApplicationContext();
        String percent=NiuSuperActivityHelper.getMetaParam(context,"NIUSUPER_PERCENT");
        if (!TextUtils.isEmpty(percent)){
          try {
              return Integer.parseInt(percent);
          }
          catch (Exception e){
              e.printStackTrace();
          }
        }
        return 100;
    }

    /**
     * The callback runs exactly once, with the server's "desc" text when present and non-empty,
     * otherwise with the fallback text.
     */
    public void netError(JSONObject retobj, String text,NetErrorCallBack cb) {
        String errortext = null;
        try {
            // A missing "desc" key throws JSONException, and a null retobj throws
            // NullPointerException; the catch below swallows both, leaving errortext null.
            errortext = retobj.getString("desc");
        }
        catch (Exception e){
        }

        if (!TextUtils.isEmpty(errortext)){
            cb.error(errortext);
        }
        else {
            cb.error(text);
        }
    }


    public interface NetErrorCallBack {

        void error(String message);
    }

    /**
     * Login toasts are off by default and turn on only when NIUSUPER_LOGIN_TOAST is set to any
     * non-empty value.
     */
    public boolean showLoginNotice(){
        Context context=NiuSuperActivityHelper.getGlobalApplicationContext();
        return !TextUtils.isEmpty(NiuSuperActivityHelper.getMetaParam(context,"NIUSUPER_LOGIN_TOAST"));
    }
    public boolean showPayNotice(){
        Context context=NiuSuperActivityHelper.getGlobalApplicationContext();
        // Pay toasts use the opposite default: they are on unless NIUSUPER_PAY_NOT_TOAST is set to
        // a non-empty value.
        return TextUtils.isEmpty(NiuSuperActivityHelper.getMetaParam(context,"NIUSUPER_PAY_NOT_TOAST"));
    }

    public void showDefaultNotice(String type, String text){
        if (TextUtils.isEmpty(text) ) return;
        // Only "pay" and "login" can show a toast; any other type does nothing.
        switch (type){
            case "pay":
                if (showPayNotice()){
                    NiuSuperActivityHelper.showToast(text);
                }
                break;
            case "login":
                if (showLoginNotice()){
                    NiuSuperActivityHelper.showToast(text);
                }
                break;
            default:

        }
    }


    public void setFullScreen(Activity activity){
        // Android accepts requestWindowFeature only before the content view is set, so this must
        // run early in onCreate.
        activity. requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 12 to 18 only hide the navigation bar; API 19 and up also hide the status bar with
        // sticky immersive mode.
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // On API 28 and up the layout extends into the display cutout on short edges, and the
        // visibility flags set above are replaced by a set that adds LAYOUT_STABLE and
        // LAYOUT_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 28) {
            //默认情况下，Android P绘制区域不会延伸至刘海区域，可通过如下代码实现配置
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }



}
