/*
 * Shows an account center with four tabs, a balance panel and unread badges. onCreate logs an
 * event, then runs onAfterCreate, which requests the red bag info and binds the views, and then
 * starts a polling loop on handler. Tabs 0 to 2 load a URL into the shared web view, while tab 3
 * shows the account view instead. selectTab keeps icons and text colours in step through parallel
 * lists indexed by tab. Gaining window focus refreshes the message, service and gift badges, and
 * dismiss removes the pending poll.
 */
package com.weltatra.android.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.Analytics;
import com.weltatra.android.sdk.activity.WeltatraGameAcountCenterL;
import com.weltatra.android.sdk.activity.WeltatraGameShowWebViewL;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.RedBagInfo;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.WithdrawDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AccountCenterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The cast throws ClassCastException unless context is an Activity, and the cast value is not
     * kept.
     */
    public AccountCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        Activity activity = (Activity)context;
    }


    /**
     * Bound to the constructing thread's Looper. refreshTask reposts itself here until dismiss
     * removes it.
     */
    public Handler handler = new Handler();
    public Runnable refreshTask;


    /**
     * Index into tabIcons, tabTexts and both icon-name lists. Tab 2 is the one the polling loop
     * watches.
     */
    public int selectedTab = 0;
    public WeltatraGameShowWebViewL contentView;
    public WeltatraGameAcountCenterL accountCenterView;
    /**
     * hasFocus mirrors window focus. firstLoad lets the first poll refresh the gift badge whatever
     * tab is selected.
     */
    public Boolean hasFocus = false;
    public Boolean firstLoad = true;

    public ArrayList<ImageView> tabIcons = new ArrayList<>();
    public ArrayList<TextView> tabTexts = new ArrayList<>();
    /**
     * Both name lists must keep the same order as tabIcons and tabTexts, because selectTab looks
     * them up by the same index.
     */
    public ArrayList<String> selectedTabIconNames = new ArrayList<>(
            Arrays.asList(
                    "niudraw_ic_accountcenter_message", 
                    "niudraw_ic_accountcenter_server",
                    "niudraw_ic_accountcenter_gift",
                    "niudraw_ic_accountcenter_setting"
                    ));

    public ArrayList<String> unselectedTabIconNames = new ArrayList<>(
            Arrays.asList(
                    "niudraw_ic_accountcenter_message2", 
                    "niudraw_ic_accountcenter_server2",
                    "niudraw_ic_accountcenter_gift2",
                    "niudraw_ic_accountcenter_setting2"
                    ));

    public TextView tabTextMessage;
    public TextView tabTextService;
    public TextView tabTextRecord;
    public TextView tabTextSetting;

    public ImageView tabIconService;
    public ImageView tabIconRecord;
    public ImageView tabIconSetting;
    public ImageView tabIconMessage;

    @Override
    public String getLayoutName() {
        return "niulayout_act_account_center";
    }

    @Override
    public void dismiss() {
        // Removing the callback stops the 1.5s loop, which would otherwise keep reposting itself
        // after the dialog closes.
        super.dismiss();
        if (null != this.refreshTask) {
            this.handler.removeCallbacks(this.refreshTask);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // ProgressHandler handles codes 101 to 104 itself and forwards every other code here. Only
        // 146, which carries a JSONObject in obj, is acted on.
        ActivityHelper.getRedBagInfo(new ProgressHandler(getContext(),new ProgressHandler.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                 
                if (146 == msg.what) {
                    
                    RedBagInfo redbaginfo = new RedBagInfo((JSONObject)msg.obj);
                    
                    // On success the panel is shown, and balance, redBagMoney and the withdrawal
                    // state are cached in fields. On failure the panel is hidden.
                    if( redbaginfo.isSuccess()){
                        
                        findViewById(ActivityHelper.getIdResId("niuviewid_rel_redbag_info")).setVisibility(View.VISIBLE);
                        
                         // redBagCountView is assigned in bindViews, which onAfterCreate calls
                         // after it starts this request.
                         redBagCountView.setText("账户余额:"+redbaginfo.getBalance()+"元");
                        
                        redBagMoney = redbaginfo.getRedBagMoney();
                        balance = redbaginfo.getBalance();
                        
                        // Any value other than "1" stores "0" for both keys. A close_pay_num
                        // stored after an earlier "1" is therefore overwritten.
                        if(redbaginfo.getClosePayShow().equals("1")){
                            SPUtils.getInstance().put("close_pay_show", "1");
                            SPUtils.getInstance().put("close_pay_num", redbaginfo.getClosePayNum());
                        }else{
                            SPUtils.getInstance().put("close_pay_show", "0");
                            SPUtils.getInstance().put("close_pay_num", "0");   
                        }
                        
                        // withdrawLimit is updated only when withdrawal is not allowed. Otherwise
                        // it keeps any earlier value.
                        if(redbaginfo.isWithdrawable().equals("1")){
                            isWithdrawable = true;
                        }else{
                            isWithdrawable = false;
                            withdrawLimit = redbaginfo.getWithdrawLimit();
                        }
                        
                    }else{ 

                        findViewById(ActivityHelper.getIdResId("niuviewid_rel_redbag_info")).setVisibility(View.GONE);
                         
                    }
                } 
            }
        }));
        bindViews();
    }
    
    public TextView unreadMessageView;
    public TextView unreadServiceView;
    public TextView unreadGiftView;
    public TextView redBagCountView; 
    public String redBagMoney;  
    public boolean isWithdrawable;
    public String withdrawLimit ;
    public String balance ;
    
    
    /**
     * Sends the red-point request. The callback reads the gift count from SdkManager, shows it in
     * the badge when it is positive and hides the badge otherwise.
     */
    public final void refreshGiftBadge() {
        ActivityHelper.requestRedPoint(new ActivityHelper.RequestCallback() {

            @Override
            public void onComplete() {
                if (SdkManager.getInstance().getGiftCount() > 0) {
                    unreadGiftView.setVisibility(View.VISIBLE);
                    unreadGiftView.setText(""+SdkManager.getInstance().getGiftCount());
                } else {
                    unreadGiftView.setVisibility(View.GONE);
                }
            }

        });
    }

    // polls the gift badge every 1.5s while the record tab is focused, and once right after creation
    public final void startRefreshLoop() {
        // The task reposts itself on every run, whether or not it refreshed, so the loop continues
        // until dismiss removes it. firstLoad is cleared on the first run, so the unconditional
        // refresh happens only once.
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                if ((selectedTab == 2 && AccountCenterDialog.this.hasFocus) 
                        || AccountCenterDialog.this.firstLoad) {
                    AccountCenterDialog.this.firstLoad = false;
                    refreshGiftBadge();
                }
                handler.postDelayed(refreshTask, 1500L);

            }
        };
        // A zero delay queues the first run on handler's thread right away, to start after the
        // current message finishes.
        this.handler.postDelayed(this.refreshTask, 0L);
    }

    public final void loadServiceWeb() {
        contentView.loadWeb(UrlConfig.getInstance().getFeedbackUrl());
    }

    public final void loadMessageWeb() {
        contentView.loadWeb(UrlConfig.getInstance().getNewsListUrl());
    }

    public final void loadRecordWeb() {
        contentView.loadWeb(UrlConfig.getInstance().getGiftListUrl());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (ActivityHelper.getIdResId("niuviewid_view_null") == id || ActivityHelper.getIdResId("niuviewid_imv_close") == id) {
            onRightClicked();
        } else if (ActivityHelper.getIdResId("niuviewid_lin_ac_message") == id) {
            selectTab(0);
        } else if (ActivityHelper.getIdResId("niuviewid_lin_ac_service") == id) {
            selectTab(1);
        } else if (ActivityHelper.getIdResId("niuviewid_lin_ac_record") == id) {
            selectTab(2);
        } else if (ActivityHelper.getIdResId("niuviewid_lin_ac_setting") == id) {
            selectTab(3);
        } else if (ActivityHelper.getIdResId("niuviewid_btn_redbag_tixian") == id) {
            // The withdraw dialog reports new balances back, and each one updates both the label
            // and the cached balance field.
            new WithdrawDialog(getContext(), new WithdrawDialog.WithdrawListener() {
                
                @Override
                public void onBalanceChanged(String balance) {
                    redBagCountView.setText("账户余额:"+balance+"元");
                   
                    AccountCenterDialog.this.balance = balance;
                }
            }
            ).show();
        }
    }

    public void selectTab(int index) {
        this.selectedTab = index;
        
        // For example, selectTab(1) gives tab 1 its selected icon and the highlight colour
        // #FDED6A. The other three tabs get their unselected icon and white text.
        for(int i=0; i<tabIcons.size(); i++) {
            ImageView icon = tabIcons.get(i);
            if(index == i){
                icon.setImageResource(ActivityHelper.getImageResId(selectedTabIconNames.get(i)));
                tabTexts.get(i).setTextColor(Color.parseColor("#FDED6A"));
            } else {
                icon.setImageResource(ActivityHelper.getImageResId(unselectedTabIconNames.get(i)));
                tabTexts.get(i).setTextColor(Color.parseColor("#ffffff"));
            }
        }
       
        // Tab 3 swaps the web view for the account view and refreshes it. The switch below loads
        // nothing for tab 3, so the web view keeps its last page while hidden.
        if (index == 3) {
            this.accountCenterView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.GONE);
            this.accountCenterView.refreshInfo();
        } else {
            this.accountCenterView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.VISIBLE);
        }
        switch (index) {
        case 0: 
            loadMessageWeb();
            break;
        case 1: 
            loadServiceWeb();
            break;
        case 2: 
            loadRecordWeb();
            break;
        default: 
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: onAfterCreate binds the views that the first run of startRefreshLoop
        // and the red bag reply write to.
        Analytics.onEvent("home_show");

        onAfterCreate();

        startRefreshLoop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored so that the polling loop refreshes the gift badge only while the window has focus
        // and tab 2 is selected.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            refreshGiftBadge();
            // The menu counts come back through SdkManager. The message and service badges each
            // show their count when it is positive and are hidden otherwise.
            ActivityHelper.getMenuMsg(new ActivityHelper.RequestCallback() {

                @Override
                public void onComplete() {
                    if (SdkManager.getInstance().getMessageCount() > 0) {
                        unreadMessageView.setVisibility(View.VISIBLE);
                        unreadMessageView.setText(""+SdkManager.getInstance().getMessageCount());
                    } else {
                        unreadMessageView.setVisibility(View.GONE);
                    }

                    if (SdkManager.getInstance().getServiceCount() > 0) {
                        unreadServiceView.setVisibility(View.VISIBLE);
                        unreadServiceView.setText(""+SdkManager.getInstance().getServiceCount());
                    } else {
                        unreadServiceView.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    public final void bindViews() {


        this.contentView = findViewById(ActivityHelper.getIdResId("niuviewidWebL"));
        this.accountCenterView = findViewById(ActivityHelper.getIdResId("niuviewidAccountCenter"));

        this.tabIconMessage = this.findViewById(ActivityHelper.getIdResId("niuViewIdImg1"));
        this.tabIconService = this.findViewById(ActivityHelper.getIdResId("niuViewIdImg2"));
        this.tabIconRecord= this.findViewById(ActivityHelper.getIdResId("niuViewIdImg3"));
        this.tabIconSetting = this.findViewById(ActivityHelper.getIdResId("niuViewIdImg4"));

        // The lists are cleared first so that a second bindViews does not append duplicates.
        // Duplicates would make tabIcons longer than the name lists that selectTab indexes in the
        // same loop.
        this.tabIcons.clear();
        this.tabIcons.add(this.tabIconMessage);
        this.tabIcons.add(this.tabIconService);
        this.tabIcons.add(this.tabIconRecord);
        this.tabIcons.add(this.tabIconSetting);

        this.tabTextMessage = this.findViewById(ActivityHelper.getIdResId("niuViewIdTv1"));
        this.tabTextService = this.findViewById(ActivityHelper.getIdResId("niuViewIdTv2"));
        this.tabTextRecord = this.findViewById(ActivityHelper.getIdResId("niuViewIdTv3"));
        this.tabTextSetting = this.findViewById(ActivityHelper.getIdResId("niuViewIdTv4"));

        this.tabTexts.clear();
        this.tabTexts.add(this.tabTextMessage);
        this.tabTexts.add(this.tabTextService);
        this.tabTexts.add(this.tabTextRecord);
        this.tabTexts.add(this.tabTextSetting);

        ((TextView) this.findViewById(ActivityHelper.getIdResId("niuviewid_txv_username"))).setText(SdkManager.getInstance().getUserName());
        this.redBagCountView = this.findViewById(ActivityHelper.getIdResId("niuviewid_txv_redbag_count"));
         
        this.unreadMessageView = this.findViewById(ActivityHelper.getIdResId("niuViewUnReadNum"));
        this.unreadServiceView = this.findViewById(ActivityHelper.getIdResId("niuViewUnReadKefuNum"));
        this.unreadGiftView = this.findViewById(ActivityHelper.getIdResId("niuViewUnReadGiftNun"));
        
        setClickListeners(this, new int[]{
                ActivityHelper.getIdResId("niuviewid_view_null"),
                ActivityHelper.getIdResId("niuviewid_imv_close"),
                ActivityHelper.getIdResId("niuviewid_lin_ac_message"),
                ActivityHelper.getIdResId("niuviewid_lin_ac_service"),
                ActivityHelper.getIdResId("niuviewid_lin_ac_record"),
                ActivityHelper.getIdResId("niuviewid_lin_ac_setting"),
                ActivityHelper.getIdResId("niuviewid_btn_redbag_tixian")
        });
        
        // Starts on tab 3, which shows the account view and calls refreshInfo. contentView and
        // accountCenterView must already be bound above.
        selectTab(3); 
    }
     
}
