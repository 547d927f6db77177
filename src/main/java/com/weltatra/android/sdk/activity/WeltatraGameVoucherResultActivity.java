/*
 * Shows the outcome of a payment on its own screen. onCreate sets the layout, reads the result
 * code and an optional message from the launching Intent, and only then builds the views, because
 * initViews reads both values. The result code picks the title, the description and which of three
 * buttons is visible. The back key is ignored, so the user leaves only through the buttons: the
 * customer-service button opens the feedback web page, and each go-to-game control broadcasts code
 * 33 and returns to the game.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.util.ActivityHelper;

public class WeltatraGameVoucherResultActivity extends WeltatraGameBaseActivity {
   public Button failGotoGameButton;
   public Button kefuButton;
   public Button successGotoGameButton;
   public TextView titleView;
   /**
    * Stays empty unless the Intent carries it; for result 1 an empty value selects the stock
    * success texts.
    */
   public String backMessage = "";
   /**
    * 3 is the fallback when no result extra arrives and shows the unknown-result layout; 1 and 9
    * show success, 0 shows failure, and any other value leaves the layout's default texts and
    * button visibility unchanged.
    */
   public int payResult = 3;
   public TextView descView;

   public final void initViews() {
      this.titleView = this.findViewById(ActivityHelper.getIdResId("niuviewid_mTitleView_view_pay_result"));
      this.descView = this.findViewById(ActivityHelper.getIdResId("niuviewid_view_pay_result_desc"));
      this.kefuButton = this.findViewById(ActivityHelper.getIdResId("niuviewid_btn_pay_result_kefu"));
      this.failGotoGameButton = this.findViewById(ActivityHelper.getIdResId("niuviewid_btn_pay_fail_result_goto_game"));
      this.successGotoGameButton = this.findViewById(ActivityHelper.getIdResId("niuviewid_btn_pay_success_result_goto_game"));
      // Case example: payResult 1 with backMessage "" shows the stock success title and
      // description, while payResult 1 with any text shows the alternate success title and that
      // text.
      if(3 != this.payResult) {
         if(1 == this.payResult) {
            if(TextUtils.isEmpty(this.backMessage)) {
               this.titleView.setText(ActivityHelper.getStringResId("niustring_pay_result_success"));
               this.descView.setText(ActivityHelper.getStringResId("niustring_pay_result_success_desc"));
            } else {
               this.titleView.setText(ActivityHelper.getStringResId("niustring_pay_result_success2"));
               this.descView.setText(this.backMessage);
            }

            this.kefuButton.setVisibility(View.GONE);
            this.failGotoGameButton.setVisibility(View.GONE);
            this.successGotoGameButton.setVisibility(View.VISIBLE);
         } else if(0 == this.payResult) {
            this.titleView.setText(ActivityHelper.getStringResId("niustring_pay_result_failed"));
            // Concatenating with "" makes a null message display as the text "null" instead of
            // passing null to setText.
            this.descView.setText("" + this.backMessage);
            this.kefuButton.setVisibility(View.VISIBLE);
            this.failGotoGameButton.setVisibility(View.VISIBLE);
            this.successGotoGameButton.setVisibility(View.GONE);
         } else if(9 == this.payResult) {
            // Result 9 uses the alternate success title and always shows backMessage, even when it
            // is empty.
            this.titleView.setText(ActivityHelper.getStringResId("niustring_pay_result_success2"));
            this.descView.setText(this.backMessage);
            this.kefuButton.setVisibility(View.GONE);
            this.failGotoGameButton.setVisibility(View.GONE);
            this.successGotoGameButton.setVisibility(View.VISIBLE);
         }
      } else {
         this.titleView.setText(ActivityHelper.getStringResId("niustring_pay_result_unknown"));
         this.descView.setText(ActivityHelper.getStringResId("niustring_pay_result_receive_parame_exception"));
         this.kefuButton.setVisibility(View.VISIBLE);
         this.failGotoGameButton.setVisibility(View.VISIBLE);
         this.successGotoGameButton.setVisibility(View.GONE);
      }

      // The fourth id is never looked up in this class; it is registered only so its clicks reach
      // onClick.
      this.setClickListeners(this, new int[]{ActivityHelper.getIdResId("niuviewid_btn_pay_result_kefu"), ActivityHelper.getIdResId("niuviewid_btn_pay_fail_result_goto_game"), ActivityHelper.getIdResId("niuviewid_btn_imv_goto_game"), ActivityHelper.getIdResId("niuviewid_btn_pay_success_result_goto_game")});
   }

   public final void readIntentExtras() {
      Intent intent = this.getIntent();
      if(CommonUtils.isNotNull(intent)) {
         if(intent.hasExtra("WELTATRA_TYPE")) {
            // getIntExtra falls back to 3 if the stored value cannot be read as an int.
            this.payResult = intent.getIntExtra("WELTATRA_TYPE", 3);
         }

         if(intent.hasExtra("APPAAME_BACKSENDMESSAGE")) {
            this.backMessage = intent.getStringExtra("APPAAME_BACKSENDMESSAGE");
         }
      }

   }

   @Override
   public void initTitleBar() {
      this.initViews();
   }

   @Override
   public void onBackPressed() {
   }

   @Override
   public void onClick(View view) {
      super.onClick(view);
      int id = view.getId();
      if(ActivityHelper.getIdResId("niuviewid_btn_pay_result_kefu") == id) {
         AccountHelper.openWebPage(this, "", UrlConfig.getInstance().getFeedbackUrl(), this.flag, "");
      } else if(ActivityHelper.getIdResId("niuviewid_btn_pay_fail_result_goto_game") == id || ActivityHelper.getIdResId("niuviewid_btn_pay_success_result_goto_game") == id || ActivityHelper.getIdResId("niuviewid_btn_imv_goto_game") == id) {
         // The action name is the game's package name joined with a fixed suffix; the broadcast
         // goes out before control returns to the game.
         ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 33, this);
         AccountHelper.backToGame(this, this.flag);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initViews, or findViewById cannot find the views it looks
      // up.
      this.setContentView(ActivityHelper.getLayoutResId("niulayout_view_pay_result"));
      this.readIntentExtras();
      this.initTitleBar();
   }
}
