/*
 * Shows a draggable floating ball in the current activity's window through WindowManager, and
 * docks it half-hidden at a screen edge. setLayout adds or removes the single shared instance and
 * restores its saved position. onTouch sends each gesture to touchDown, touchMove and touchUp. A
 * drag moves the window and ends in hideAnim, which slides the ball to the nearer edge, tilts it
 * and shifts it half off screen. A tap instead removes the ball and opens a ControlDialog, whose
 * dismissal snaps the ball back to its edge. The fields isMove, isDockedLeft, yRatio and params
 * carry state between these calls, and width, height and ballSize must be set before the docking
 * maths gives real positions.
 */
package com.tordania.xtsdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.ui.BaseDialog;
import com.tordania.xtsdk.ui.ControlDialog;
import com.tordania.xtsdk.utils.Utils;

public class XTUIFloating extends FrameLayout implements View.OnTouchListener {

    /**
     * Replaced on every tap; setLayout reads it to stay hidden while this dialog is showing.
     */
    public static ControlDialog controlDialog;
    /**
     * Static, so the ControlDialog's onDismiss and every constructor call share it; touchUp sets
     * it from which half of the screen the ball's centre is in.
     */
    public static boolean isDockedLeft;
    /**
     * The single instance is built when the class first loads, on the application context so it
     * holds no activity; each setLayout adds it to the current activity's window.
     */
    private static XTUIFloating myFloating = new XTUIFloating();
    private ValueAnimator valueAnimator;
    private WindowManager windowManager;
    /**
     * Holds a saved window position between a detach and the next addView; null means setLayout
     * places the ball from defaults.
     */
    private WindowManager.LayoutParams params;
    private Runnable runnable;
    private final int defaultAngle = 45;
    private int width;
    private int height;
    private int ballSize;

    private boolean touchDisabled;

    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    /**
     * The ball's vertical position as a fraction of screen height; hideAnim and setLayout turn it
     * back into pixels through setY.
     */
    private float yRatio;

    /**
     * Taken as dp here and converted to pixels in addFloating.
     */
    private int margin;

    private XTFloating xtFloating;

    private String TAG = "XTUIFloating";

    private boolean isMove;
    public XTUIFloating() {
        this(MyLifecycleListener.getActivity().getApplicationContext());
    }

    public XTUIFloating(Context context) {
        this(context, null);
    }

    public XTUIFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTUIFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XTUIFloating(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        xtFloating = null;
        ballSize = 0;
        margin = 0;
        yRatio = 0.0F;
        downX = 0.0F;
        downY = 0.0F;
        rawX = 0.0F;
        rawY = 0.0F;
        touchDisabled = false;
        isMove = false;
        width = 0;
        height = 0;
        valueAnimator = null;
        windowManager = null;
        params = null;
        runnable = null;
        margin = 4;
        this.yRatio = 0.33333334f;
        this.isMove = true;
        this.isDockedLeft = true;
        this.params = null;
        // Posted by setLayout after the view is attached, so the ball docks itself as soon as it
        // appears.
        this.runnable = new Utils.Worker() {
            protected void onRunning() throws Throwable {
                    XTUIFloating.this.hideAnim();
            }
        };

        this.addFloating(context, attrs);
    }

    /**
     * If the window update throws, the params are kept in this.params so the next setLayout
     * restores this position.
     */
    private void updateLayoutParams(WindowManager.LayoutParams layoutParams) {
        try {
            this.windowManager.updateViewLayout(this, layoutParams);
        } catch (Throwable e) {
            this.params = layoutParams;
            Log.w(TAG, "updateLayoutParams: " + e);
        }

    }

    private void addFloating(Context context, AttributeSet attrs) {
        int size = Utils.dp2px(48.0F);
        // Turns the 4 dp default into pixels for the current density.
        this.margin = Utils.dp2px(this.margin);

        this.setOnTouchListener(this);
        LayoutParams iconParams = new LayoutParams(size, size);

        LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(wrapParams);
        this.xtFloating = new XTFloating(context);
        this.addView(this.xtFloating, iconParams);
    }

    private boolean isNotDockedRight() {
        // Compares exactly with the right-docked x, so a ball at x = 0 also counts as not docked
        // right.
        return ((WindowManager.LayoutParams) this.getLayoutParams()).x != this.width - this.ballSize;
    }

    public static XTUIFloating getInstance() {
        return myFloating;
    }

    // Slides the ball to the edge it is docked to, then tilts and half-hides it.
    private void hideAnim() {
        if (this.isMove || this.isNotDockedRight()) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
            Log.e(TAG, "hideAnim: x=" + layoutParams.x + "  isDockedLeft=" + isDockedLeft + "  " + (this.width - this.ballSize));
            // Animates x to 0 when docked left, else to width - ballSize; for example, 936 when
            // width is 1080 and ballSize is 144.
            this.valueAnimator = ValueAnimator.ofFloat(layoutParams.x, isDockedLeft ? 0.0F : this.width - this.ballSize).setDuration(200L);
            this.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layoutParams.x = ((Float) valueAnimator.getAnimatedValue()).intValue();
                    XTUIFloating.this.updateLayoutParams(layoutParams);
                }
            });
            this.valueAnimator.addListener(new XTUIFloating.MyAnimatorListener() {
                public void onAnimationEnd(Animator animator) {
                    // After the slide ends the ball is tilted and half-hidden.
                    animator.cancel();
                    XTUIFloating.this.setDefaultFloatingState(false);
                    XTUIFloating.this.translationX();
                }
            });
            this.valueAnimator.start();
        } else if (xtFloating.getRotation() != defaultAngle) {
            setDefaultFloatingState(false);
            translationX();
        } else {
            translationX();
        }
        // Runs at once, not after the slide, and puts y back to the stored ratio, clamped by setY.
        this.setY(this.height * this.yRatio);
        this.isMove = false;
    }

    private void setDefaultFloatingState(boolean active) {
        // Active is upright; docked left tilts +45 degrees, docked right -45.
        this.xtFloating.setRotation(active ? 0.0F :  (isDockedLeft ? 1 : -1) * defaultAngle);
        this.xtFloating.setAlpha(active ? 1.0F : 0.6F);
    }

    private boolean touchDown(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        // The finger's offset inside the ball, so a drag keeps that point under the finger: a down
        // at raw x 500 on a ball at x 450 gives 50, and a move to 700 puts the ball at 650.
        this.downX = event.getRawX() - layoutParams.x;
        this.downY = event.getRawY() - layoutParams.y;
        // Where the finger went down, so touchMove can tell a tap's jitter from a drag.
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        // A docking slide still running would keep moving the ball under the finger.
        if (Utils.isNotEmpty(this.valueAnimator)) {
            this.valueAnimator.removeAllListeners();
            this.valueAnimator.cancel();
        }
        this.setDefaultFloatingState(true);
        // Moves the icon back to the container's left edge, undoing the half-hidden offset set by
        // translationX.
        this.xtFloating.setX(0.0F);
        Log.e(TAG, "touchDown: rawX = " + rawX + "  rawY = " + rawY + " downX=" + downX + "  downY = " + downY);
        return true;
    }

    private boolean touchMove(MotionEvent event) {
        float currentX = event.getRawX();
        float currentY = event.getRawY();
        Log.e(TAG, "touchMove: rawX = " + rawX + "  rawY = " + rawY + "  currentX = " + currentX + "  currentY = " + currentY);
        // Moves under 10 pixels from the down point leave the window still, so a tap does not
        // count as a drag.
        if (Math.abs(currentX - this.rawX) > 10.0F || Math.abs(currentY - this.rawY) > 10.0F) {
            this.setLayoutParams(currentX - this.downX, currentY - this.downY);
        }
        Log.e(TAG, "touchMove: isMove = " + isMove);
        // Stays false until the first real drag has set isMove through setLayoutParams.
        return this.isMove;
    }

    private boolean touchUp(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();

        // With width 1080 and ballSize 144, x = 400 gives a centre of 472, under 540, so the ball
        // docks left.
        isDockedLeft = layoutParams.x + this.ballSize / 2.0F < this.width / 2.0F;
        this.yRatio = (float) layoutParams.y / this.height;
        if (this.isMove) {
            this.hideAnim();

            return this.isMove;
        } else {
            // Built fresh on each tap; its dismissal handler is what brings the ball back to its
            // edge.
            controlDialog = new ControlDialog() {
                public void onDismiss(DialogInterface dialogInterface) {
                    super.onDismiss(dialogInterface);
                    WindowManager.LayoutParams dialogParams = (WindowManager.LayoutParams) XTUIFloating.this.getLayoutParams();
                    Log.e(TAG, "hideAnim: x=" + dialogParams.x + "  isDockedLeft=" + isDockedLeft + "  " + (width - ballSize));
                    // x is snapped to the docked edge before hideAnim, which runs only when logged
                    // in.
                    if (XTUIFloating.isDockedLeft) {

                        dialogParams.x = 0;
                    } else {
                        dialogParams.x = width - ballSize;
                    }
                    if (Utils.getIsLogin()) {
                        XTUIFloating.this.hideAnim();
                    }
                }
            };
            // Takes the ball off the window while the dialog shows, and stops a pending dock
            // runnable.
            if(Utils.isShowFloatDialog){
                try {
                    Utils.isShowFloatDialog = false;
                    this.windowManager.removeView(this);
                    this.removeCallbacks(this.runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "setLayout: Hover ball operation failed", e);
                }
            }

            controlDialog.show();

            // A tap is never reported as consumed.
            return false;
        }
    }

    private void translationX() {
        // Half the ball's size, negative on the left: with ballSize 144 the icon shifts 72 pixels
        // off the docked edge.
        int offset = (isDockedLeft ? -this.ballSize : this.ballSize) / 2;
        Log.e(TAG, "translationX: offset = " + offset + "  isDockedLeft=" + isDockedLeft + "  ballSize=" + ballSize);
        this.xtFloating.animate().translationX(offset).setListener(new XTUIFloating.MyAnimatorListener() {
            public void onAnimationEnd(Animator animator) {
                animator.cancel();
            }
        }).start();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stays 0 until the first layout pass, so edge positions and clamping ignore the ball's
        // size before then.
        this.ballSize = Math.min(this.getWidth(), this.getHeight());
    }

    public boolean onTouch(View view, MotionEvent event) {
        // A ball that is detached or has touch disabled ignores all events.
        if (!Utils.isNotEmpty(this.getParent()) || this.touchDisabled)
            {return false;}

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return this.touchDown(event);

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends like a lift.
                return this.touchUp(event);

            case MotionEvent.ACTION_MOVE:
                return this.touchMove(event);

            case MotionEvent.ACTION_UP:
                return this.touchUp(event);

            default:
            return false;
        }
    }

    public void setLayout(boolean isShowFloat) {
        try {
            if (!Utils.getIsLogin()) {
                return;
            }
            BaseDialog dialog = new BaseDialog();
            if (isShowFloat) {
                // When asked to show, the ball stays hidden while the ControlDialog is up.
                if ((Utils.isNotEmpty(controlDialog) && controlDialog.isShowing()) || (Utils.isNotEmpty(dialog) && dialog.isShowing()) ){
                    Log.d(TAG, "setLayout: Control center in reality");
                    return;
                }
            }

            // Screen size is read again on each call, so a rotation is picked up.
            this.width = Utils.getScreenWidth();
            this.height = Utils.getScreenHeight();
            // Detaches an attached ball and saves its position so it can be added again to the
            // current activity's window; a position already saved by a failed update is kept.
            if (Utils.isNotEmpty(this.getParent()) && Utils.isEmpty(this.params)) {
                this.removeCallbacks(this.runnable);
                this.params = (WindowManager.LayoutParams) this.getLayoutParams();
                this.windowManager.removeViewImmediate(this);
                Utils.isShowFloatDialog = false;
            }

            if (isShowFloat) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Both sides wrap the content, so the window matches the 48 dp icon.
                layoutParams.width = layoutParams.height;
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                if (Utils.isNotEmpty(this.params)) {
                    layoutParams.x = this.params.x;
                    layoutParams.y = this.params.y;
                } else {
                    layoutParams.x = (int) this.getX();
                    // Without a saved position, y starts a fifth of the way down in portrait (384
                    // for height 1920) or halfway in landscape.
                    layoutParams.y = this.height / (Utils.isPortrait() ? 5 : 2);
                }

                // Taken from the activity current at this call, so the ball joins that activity's
                // window.
                this.windowManager = (WindowManager) MyLifecycleListener.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    this.windowManager.addView(this, layoutParams);
                    // yRatio then wins over the default y: height 1920 with the initial ratio of
                    // one third moves the ball to 640.
                    if (this.height * this.yRatio != layoutParams.y) {
                        this.setY(this.height * this.yRatio);
                    }

                    // Posted after addView so hideAnim runs once the view is attached.
                    this.post(this.runnable);
                    // Cleared so the next detach saves a fresh position.
                    this.params = null;
                    Utils.isShowFloatDialog = true;
            } else if(Utils.isShowFloatDialog){
                this.windowManager.removeView(this);
                Utils.isShowFloatDialog = false;
                this.removeCallbacks(this.runnable);
            }

        } catch (Throwable  e) {
            e.printStackTrace();
            Log.e(TAG, "setLayout: Hover ball operation failed", e);
        }

    }

    /**
     * Any call marks the ball as moved, so the next hideAnim slides it to an edge.
     */
    protected void setLayoutParams(float x, float y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        this.updateLayoutParams(layoutParams);
        this.isMove = true;
    }

    /**
     * Moves the window rather than the view and clamps y to between 0 and height - ballSize; for
     * example, 2000 becomes 1776 when height is 1920 and ballSize is 144.
     */
    public void setY(float y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        if (y < 0.0F) {
            layoutParams.y = Math.max((int) y, 0);
        } else {
            layoutParams.y = Math.min((int) y, this.height - this.ballSize);
        }

        this.updateLayoutParams(layoutParams);
    }

    /**
     * Empty listener so anonymous subclasses need only override onAnimationEnd.
     */
    public class MyAnimatorListener implements Animator.AnimatorListener {
        public MyAnimatorListener() {
        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationEnd(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }

        public void onAnimationStart(Animator animator) {
        }
    }
}
