/*
 * Gates login on age: when the platform's adult-verify flag is on, a user under 18 sees a notice
 * that they cannot log in, and its confirm button calls back to log out.
 */
package weltatra.superniu.android.niusdklib.util;

import android.content.Context;

import weltatra.superniu.android.niusdklib.helper.NiuSuperLogUtil;
import weltatra.superniu.android.niusdklib.util.dialog.GameAlertDialog;
import weltatra.superniu.android.niusdklib.util.dialog.NiuSuperBaseDialog;

public class AdultVerifyUtil {

   public interface ActionListen{
        void loginOut();
    }

    private static AdultVerifyUtil instance;
    public static AdultVerifyUtil getInstance(){
        if(instance == null){
            instance = new AdultVerifyUtil();
        }
        return instance;
    }

    /**
     * Returns at once, so false only means the notice is showing; loginOut runs later, when the
     * user taps confirm. Any non-zero flag enables the check: with flag 1, age 17 gives false and
     * age 18 gives true. The default flag 0 returns true for every age.
     */
    public Boolean checkIsAdult(Context context,int age,ActionListen actionListen){
        NiuSuperLogUtil.i("实名制","年龄age"+age);
        if(NiuSuperPlatformSetUtil.getInstance().getAdultVerify() == 0){
            return true;
        }
        if(age < 18){
            GameAlertDialog gameAlertDialog = new GameAlertDialog(context);
            gameAlertDialog.showDialog("健康小贴士", "根据您的账号信息,您已被识别为未成年人,无法登录游戏", "确定", new NiuSuperBaseDialog.DialogListen() {
                @Override
                public void click() {
                    actionListen.loginOut();
                }
            });
            return false;
        }else{
            return true;
        }

    }
}
