/*
 * Shared holder for the adult-verify switch that AdultVerifyUtil reads.
 */
package weltatra.superniu.android.niusdklib.util;

public class NiuSuperPlatformSetUtil {


    private static NiuSuperPlatformSetUtil instance;
    public static NiuSuperPlatformSetUtil getInstance(){
        if(instance == null){
            instance = new NiuSuperPlatformSetUtil();
        }
        return instance;
    }
    /**
     * 0, the default, turns the under-18 check off; any other value turns it on.
     */
    int adultVerify = 0;

    public int getAdultVerify() {
        return adultVerify;
    }

    public void setAdultVerify(int adultVerify) {
        this.adultVerify = adultVerify;
    }
}
