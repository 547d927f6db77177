/*
 * A floating button view, placed in a WindowManager window, that follows the finger while dragged,
 * slides to the nearer side edge on release, and half-hides after 3 s without touch. onTouchEvent
 * records the grab offset (touchDownX/Y) and screen point (rawX/rawY). On ACTION_MOVE,
 * updatePosition moves the window directly. On ACTION_UP after a drag, it sets released, and
 * updatePosition then starts a chain of MSG_MOVE_X_CELL messages on the main-thread handler that
 * steps layoutParams.x every 16 ms and restarts the idle timer at the end. The Timer thread posts
 * MSG_HIDE_HALF, which plays a half animation and sets pendingReturn so the next touch plays the
 * reverse. The chosen side and position are saved in FloatPositionStore and read back by the
 * constructor.
 */
package com.weltatra.android.sdk.util.folatManager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.internal.floating.FloatPositionStore;
import com.weltatra.android.sdk.util.folatManager.DebouncedClickListener;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatLayout extends FrameLayout {

    private static final int MSG_HIDE_HALF = 1;
    private static final int MSG_MOVE_X_CELL = 2;
    private static final int MSG_CHANGE_BUTTON_VISI = 3;

    public View contentView;
    public LinearLayout mainButton;
    /**
     * touchDownX/Y are the touch point inside the view at ACTION_DOWN. A slide moves x from
     * slideStartX to slideStartX - slideDistanceX.
     */
    public float touchDownX, touchDownY,slideStartX,slideDistanceX;
    public float rawX, rawY;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public int edgeMargin;
    /**
     * moved marks a drag past the 5 px threshold. touching keeps the hide timer from firing.
     * canClick is false while a slide is running, so a tap then is ignored.
     */
    public boolean moved = false, onRight = false, touching = false, canClick = true;
    /**
     * True only from ACTION_UP after a drag until the next touch event; it selects the slide
     * branch of updatePosition.
     */
    public boolean released;
    public DebouncedClickListener clickListener;
    public View floatView;
    public Animation halfRightAnim, halfLeftAnim, reHalfLeftAnim, reHalfRightAnim;
    public Timer timer;
    public TimerTask timerTask;
    public FloatPositionStore positionStore = null;

    public boolean hidden;
    public boolean pendingReturn = false;
    public boolean timerCancelled;

    /**
     * stepCount counts slide steps done; totalSteps is how many there are in the current slide.
     */
    public int stepCount, totalSteps;

    /**
     * Bound to the main looper, so the MSG_HIDE_HALF sent from the Timer thread and every slide
     * step touch views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_HIDE_HALF:
                    hidden = true;
                    if(onRight){
                        // Set for either side so the next onTouchEvent knows to play the matching
                        // reverse animation.
                        pendingReturn = true;
                        mainButton.startAnimation(halfRightAnim);
                    }else {
                        pendingReturn = true;
                        mainButton.startAnimation(halfLeftAnim);
                    }
                    break;
                case MSG_MOVE_X_CELL:
                    // After the last step, stepCount is totalSteps+1. The message that follows
                    // re-enables clicks and falls into the else branch below.
                    if(stepCount == totalSteps+1){
                        canClick = true;
                    }
                    // Step count grows with distance. Example: portrait edgeMargin 12, screenWidth
                    // 1080, distance 540 gives 2*12*540/1080 = 12 steps, about 200 ms at 16 ms
                    // each. The int cast truncates.
                    totalSteps = (int)(2* edgeMargin * Math.abs(slideDistanceX)/ screenWidth);
                    if(stepCount <= totalSteps){
                        // Linear interpolation: step 0 gives slideStartX, and step totalSteps
                        // gives slideStartX - slideDistanceX, which is the target rawX.
                        float x = slideStartX - stepCount*slideDistanceX/ totalSteps;
                        layoutParams.x = (int)x;
                        windowManager.updateViewLayout(floatView, layoutParams);
                        stepCount ++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MSG_MOVE_X_CELL);
                            }
                        },16);
                    }else {
                        // The slide is done, so the 3 s countdown to half-hiding starts again.
                        startTimerCount();
                    }
                    break;
                case MSG_CHANGE_BUTTON_VISI:
                    setLeftRightResource();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Works in two modes. After a drag is released it starts the stepped horizontal slide; during
     * a drag it puts the window straight under the finger.
     */
    public final void updatePosition() {
        // A drag or a new slide stops the steps of an earlier slide still running.
        handler.removeCallbacksAndMessages(null);
        if (released) {
            // slide horizontally to the edge step by step
            canClick = false;
            // Positive when sliding left, negative when sliding right, so subtracting it in
            // MSG_MOVE_X_CELL moves toward the target.
            slideDistanceX = slideStartX - rawX;
            stepCount = 0;
            // y is set here but applied only by the first step's updateViewLayout.
            int newY = (int) (rawY - touchDownY);
            layoutParams.y = newY;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_MOVE_X_CELL);
                }
            },16);
        } else {
            // Screen point minus grab offset keeps the same spot of the view under the finger.
            layoutParams.x = (int) (rawX - touchDownX);
            layoutParams.y = (int) (rawY - touchDownY);
            windowManager.updateViewLayout(this, layoutParams);
        }

    }

    public void cancelTimerCount(){
        // Set before cancelling, so a TimerTask already running sees it and skips the hide.
        timerCancelled = true;
        if (timer != null){
            timer.cancel();
            timer = null;
        }

        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }
    public int screenWidth = 0;

    public FloatLayout(Context context, WindowManager.LayoutParams params, WindowManager windowManager, int screenW) {
        super(context);

        this.windowManager = windowManager;
        this.screenWidth = screenW;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(ActivityHelper.getLayoutResId("niulayout_float_window"), this);
        mainButton = contentView.findViewById(ActivityHelper.getIdResId("niuviewid_ll_float_main_btn"));

        positionStore = new FloatPositionStore(context);
        layoutParams = params;
        moved = false;
        // Landscape gets a larger margin, so slides take more steps; any other orientation leaves
        // edgeMargin at 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            edgeMargin = 20;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            edgeMargin = 12;
        }

        SdkLogger.error("onResume screenWidth", "screenWidth = "+screenW);

        // A width of 0 falls back to the display's pixel width.
        if(screenW == 0){
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app window; not touch-modal, so touches
        // outside the button reach the windows behind it.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Restores the saved position; a y of 0 is treated as unset and moved down to 100.
        params.x = (int)positionStore.getX();
        params.y = (int)positionStore.getY();
        if (layoutParams.y == 0) {
            layoutParams.y = layoutParams.y + 100;
        }

        onRight = positionStore.isOnRight();

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        halfLeftAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("weltatra_widget_half_left"));
        reHalfLeftAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("weltatra_widget_re_half_left"));
        halfRightAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("weltatra_widget_half_right"));
        reHalfRightAnim = AnimationUtils.loadAnimation(context, ActivityHelper.getAnimResId("weltatra_widget_re_half_right"));

        setLeftRightResource();

        floatView = this;
        startTimerCount();
    }

    public void startTimerCount() {
        // Cancelling first leaves at most one pending task; the schedule below is one-shot.
        cancelTimerCount();
        timerCancelled = false;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. A hide skipped here because of a touch is not retried
                // by this task.
                if (!touching && !timerCancelled) {
                    handler.sendEmptyMessage(MSG_HIDE_HALF);
                }
            }

        };
        timer.schedule(timerTask,3*1000);
    }

    public boolean isHide() {
        return hidden;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event resets released and slideStartX, so a slide starts only from the ACTION_UP
        // branch.
        touching = true;
        released = false;
        slideStartX = 0;
        rawX = event.getRawX();
        rawY = event.getRawY();

        // The first touch after a half-hide plays the reverse animation for the current side.
        if(pendingReturn){
            pendingReturn = false;
            hidden = false;
            mainButton.startAnimation(onRight ? reHalfRightAnim : reHalfLeftAnim);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // getX/getY are relative to the view, which gives the grab offset used by
                // updatePosition.
                touchDownY = event.getY();
                touchDownX = event.getX();

                cancelTimerCount();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs((int) (event.getX() - touchDownX));
                int deltaY = Math.abs((int) (event.getY() - touchDownY));

                // Movement within 5 px on both axes still counts as a tap.
                if (deltaX > 5 || deltaY > 5) {
                    moved = true;
                    setHideNewPoint();
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Integer division; the finger's screen x against this value picks the side.
                float halfWidth = screenWidth / 2;

                if (moved) {
                    // snap to the nearest screen edge
                    released = true;
                    float touchX = touchDownX;
                    moved = false;
                    // Example: width 1080, finger rawX 300, touchX 40 gives a start of 260 and a
                    // target of 0. That is 2*12*260/1080 = 5 steps in portrait.
                    if (rawX <= halfWidth) {
                        slideStartX = rawX - touchX;
                        rawX = 0;
                        onRight = false;
                    } else {
                        slideStartX = rawX;
                        rawX = screenWidth + touchX + floatView.getWidth();
                        onRight = true;
                    }
                    // Saves the slide target and the y, so a new FloatLayout reopens at the edge
                    // position.
                    positionStore.saveX(rawX);
                    positionStore.saveY(rawY - touchDownY);
                    positionStore.saveOnRight(onRight);

                    // Runs with released true, so it starts the slide rather than moving directly.
                    updatePosition();
                    setLeftRightResource();
                } else {
                    setLeftRightResource();
                    // A tap is forwarded only when no slide is in progress.
                    if (clickListener != null&& canClick) {
                        clickListener.onClick(this);
                    }
                }
                touchDownX = touchDownY = 0;
                break;
            default:
                break;
        }

        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }

    public void startReLeftAnimation(){
        mainButton.startAnimation(reHalfLeftAnim);
    }

    public void setNoDuplicateClickListener(final DebouncedClickListener noDuplicateClickListener) {
        this.clickListener = noDuplicateClickListener;
    }

    /**
     * A positive pay success count shows the side-specific badge background; otherwise the plain
     * menu background is used.
     */
    public void setLeftRightResource() {
        int paySuccessNum = SdkManager.getInstance().getPaySuccessNum();

        if (paySuccessNum > 0){
            setShowNewPoint();
        }else {
            mainButton.setBackgroundResource(ActivityHelper.getImageResId("niudraw_menu_btn_menu"));
        }
    }

    public void setHideNewPoint(){
        mainButton.setBackgroundResource(ActivityHelper.getImageResId("niudraw_menu_btn_menu"));
    }

    public void setShowNewPoint(){
        // The badge image follows onRight, so the background is refreshed again after the side
        // changes on release.
        if(onRight){
            mainButton.setBackgroundResource(ActivityHelper.getImageResId("niudraw_menu_btn_right_msg"));
        }else {
            mainButton.setBackgroundResource(ActivityHelper.getImageResId("niudraw_menu_btn_left_msg"));
        }
    }

    public void setAllHideNewPoint(){

    }
}
