/*
 * Keeps the user's answer to the privacy and agreement prompt in SPUtils under "_xieyi" and builds
 * the prompt's page URLs from app meta parameters. showRuler(ctx, itr) waits on a Handler, then
 * either shows AgreeTipViewDialog with the first two URLs or, when consent is already recorded or
 * the prompt is switched off, calls itr.notShow(). Accepting stores consent before itr.agree();
 * declining calls itr.notAgree() and then exits the game process.
 */
package weltatra.superniu.android.niusdklib.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import weltatra.superniu.android.niusdklib.helper.NiuSuperLogUtil;
import com.blankj.utilcode.util.SPUtils;
import weltatra.superniu.android.niusdklib.util.dialog.AgreeTipViewDialog;

public class NiuSuperUserAgreeUtil {

    static String TAG="用户协议";
    /**
     * Created on the first getInstance call and reused after that; every method reaches state
     * through this instance or SPUtils.
     */
    private static NiuSuperUserAgreeUtil instance;
    public static NiuSuperUserAgreeUtil getInstance() {
        if (instance == null) {
            instance = new NiuSuperUserAgreeUtil();
        }
        return instance;
    }

    public void onUserAgree(Boolean agree){
        // Read back by getUserAgree; storing false makes the next showRuler run show the dialog
        // again.
        SPUtils.getInstance().put("_xieyi",agree);
    }

    /**
     * true 表示已经同意，不需要再显示了
     * @return
     */
    public Boolean getUserAgree(){
        boolean agreed=  SPUtils.getInstance().getBoolean("_xieyi",false);
        // A prompt switched off by meta counts as consent whatever is stored, so showRuler takes
        // the notShow path.
        if (!showRuler()){
            agreed=true;
        }
        return agreed;
    }

    public Boolean showRuler(){
        String rulerowner=NiuSuperActivityHelper.getMetaParam(NiuSuperActivityHelper.getGlobalApplicationContext(),"NNCHANNEL_YINSIXIEYI");
        // Only the exact, case-sensitive value "NO" turns the prompt off; any other value keeps it
        // on.
        return !rulerowner.equals("NO");
    }
    public Boolean cpAgree(){
        String rulerowncp=NiuSuperActivityHelper.getMetaParam(NiuSuperActivityHelper.getGlobalApplicationContext(),"NNCHANNEL_CPYINSIXIEYI");
        // Only the exact value "YES" returns true; showRuler uses it to decide whether the silent
        // path stores consent.
        return  rulerowncp.equals("YES");
    }

    public String getRuler1(){
        NiuSuperLogUtil.i(TAG,"getRuler1");
      // Privacy page URL from meta key NNCHANNEL_YINSIURL, with the query parameters that
      // appendUrl adds.
      return appendUrl( NiuSuperActivityHelper.getMetaParam(NiuSuperActivityHelper.getGlobalApplicationContext(),"NNCHANNEL_YINSIURL"));
    }
    public String getRuler2(){
        NiuSuperLogUtil.i(TAG,"getRuler2");
        String url= appendUrl(NiuSuperActivityHelper.getMetaParam(NiuSuperActivityHelper.getGlobalApplicationContext(),"NNCHANNEL_XIEYIURL"));
        NiuSuperLogUtil.i(TAG,url);
    return url;
    }
    public String getRuler3(){
        NiuSuperLogUtil.i(TAG,"getRuler3");
        String url=  appendUrl(NiuSuperActivityHelper.getMetaParam(NiuSuperActivityHelper.getGlobalApplicationContext(),"NNCHANNEL_THIRDSDKURL"));
        NiuSuperLogUtil.i(TAG,url);
        return url;
    }

    private String appendUrl(String ruler){
        String name=Uri.encode(NiuSuperActivityHelper.getApplicationName());
        // A missing or empty meta value gives "" with no parameters, so callers receive an empty
        // URL.
        if (TextUtils.isEmpty(ruler)){
            return "";
        }
        // A value without "http" goes through ResponseDecoder.decodeText before any parameters are added.
        if (!ruler.contains("http")){
            ruler=ResponseDecoder.decodeText("0",0,ruler);
        }
        // The name goes on the end of the string, so it becomes the name value only when the input
        // ends with "?name=".
        if (ruler.contains("?name=")){
            ruler= ruler.concat(name);
        }
        else if (ruler.contains("?")){
            ruler= ruler.concat("&name=").concat(name);
        }
        else if( !ruler.contains("?")){
            ruler= ruler.concat("?name=").concat(name);
        }

        //追加app_id
        ruler=ruler.concat("&app_id=").concat(NiuSuperData.getInstance().getAppId()+"");
        //追加 c
        ruler=ruler.concat("&c=").concat(NiuSuperData.getInstance().getChannel());


        NiuSuperLogUtil.i(TAG,ruler);
        return ruler;
    }

    public void showRuler(final Context ctx, final RulerItr itr){
        showRuler(ctx,itr,1000L);
    }
    /**
     * The delay is in milliseconds; new Handler() binds to the calling thread's Looper, so the
     * call must come from a thread that has one.
     */
    public void showRuler(final Context ctx, final RulerItr itr, Long delay){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NiuSuperUserAgreeUtil.getInstance().getUserAgree()) {
                    final AgreeTipViewDialog dialog = new AgreeTipViewDialog(ctx, NiuSuperUserAgreeUtil.getInstance().getRuler1(), NiuSuperUserAgreeUtil.getInstance().getRuler2(),
                            new AgreeTipViewDialog.VivoAgreeTipViewDialogDialogListener() {
                                @Override
                                public void onClick(boolean agree) {
                                    if (agree) {
                                        NiuSuperUserAgreeUtil.getInstance().onUserAgree(agree);
                                        itr.agree();
                                        //继续走
                                    } else {
                                        itr.notAgree();
                                        // The callback runs before the process exit so the game
                                        // can react first.
                                        NiuSuperActivityHelper.exitGameProcess(ctx);
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    // When the dialog is skipped and cpAgree is false, consent is stored as true;
                    // when cpAgree is true the stored value is left as it is.
                    if (!NiuSuperUserAgreeUtil.this.cpAgree()) {
                        NiuSuperUserAgreeUtil.getInstance().onUserAgree(true);;
                    }
                    itr.notShow();
                }
            }
        },delay);

    }


    /**
     * Each showRuler run ends in one of these: agree or notAgree after a dialog click, or notShow
     * when no dialog is shown.
     */
    public  interface RulerItr{
        void agree();
        void notAgree();
        void notShow();
    }


}
