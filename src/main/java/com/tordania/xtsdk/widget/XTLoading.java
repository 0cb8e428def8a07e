/*
 * Draws an animated loading mark: two three-quarter pies open and close a wedge on their right,
 * while a circle slides from the right edge toward the centre and fades. The view owns a private
 * Drawable and is its callback, so invalidateSelf redraws the view, and verifyDrawable accepts it.
 * Sizing sets the drawable's bounds inside the padding. The drawable starts once the view is both
 * sized and attached, and stops on detach. Animators are built from the bounds at the first start
 * and then reused.
 */
package com.tordania.xtsdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class XTLoading extends View {
    private Indicator indicator = null;
    private int defaultWidth = 500;
    private int defaultHeight = 500;

    private long startTime = 0;
    private boolean isLoading = false;
    private boolean isVisible = false;
    private boolean isStopped = false;

    private boolean isInitialized = false;


    public XTLoading(Context context) {
        this(context, null);
    }

    public XTLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        indicator =  new LoadIndicator();
        // Without this callback, invalidateSelf calls from the animators would not reach the view.
        indicator.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The animators are built from the bounds at the first start, so it waits for a size.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (isAttachedToWindow()) indicator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This and onSizeChanged both try to start the indicator; whichever sees both a size and a
        // window does it. A second call does nothing while the animators are started.
        if (getWidth() > 0) indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending the animators strips their listeners, so no further redraws are requested after
        // detach; reattaching starts them again.
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidations from the indicator pass through to this view.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    private abstract class Indicator extends Drawable implements Animatable {
        /**
         * Both fields point at the same empty Rect at first. setLoadRect replaces only rect, so
         * initialRect keeps that first empty Rect.
         */
        protected Rect initialRect;
        protected Rect rect = null;
        /**
         * Keeps each animator's listener apart from the animator, so listeners can be removed on
         * stop and added again on start.
         */
        private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> animatorMap = new HashMap<>();

        private ArrayList<ValueAnimator> animatorList = null;
        /**
         * Set once the animators exist. They are never rebuilt, so a later bounds change keeps the
         * old endpoints.
         */
        private boolean isAnimator = false;
        private Paint paint = null;
        /**
         * The drawable alpha is kept here rather than on the paint. The subclass applies it while
         * drawing, and setting it does not invalidate.
         */
        private int alpha = 255;

        public Indicator() {
            this.initialRect = this.rect = new Rect();
            this.paint = new Paint();

            this.paint.setColor(Color.WHITE);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
        }

        private void endAnimators() {
            if (animatorList != null) {
                Iterator<ValueAnimator> it = animatorList.iterator();
                while(it.hasNext()) {
                    ValueAnimator animator = it.next();
                    if (animator != null && animator.isStarted()) {
                        // Listeners are removed before end(), so the jump to the end value does
                        // not update state or invalidate. startAnimators attaches them again.
                        animator.removeAllUpdateListeners();
                        animator.end();
                    }
                }
            }
        }

        private void initAnimators() {
            if (!isAnimator) {
                animatorList = getAnimators();
                isAnimator = true;
            }
        }

        /**
         * Reports only the first animator's state, since all are started and ended together; an
         * empty list gives false.
         */
        private boolean isStarted() {
            for (ValueAnimator animator : animatorList) {
                return animator.isStarted();
            }

            return false;
        }

        /**
         * Listeners are attached before start so the first update frame already writes the state.
         */
        private void startAnimators() {
            for (int i = 0; i < animatorList.size(); i++) {
                ValueAnimator animator = animatorList.get(i);
                ValueAnimator.AnimatorUpdateListener updateListener = animatorMap.get(animator);
                if (updateListener != null) {
                    animator.addUpdateListener(updateListener);
                }
                animator.start();
            }
        }

        /**
         * Only records the pairing; startAnimators attaches the listener. A second call for the
         * same animator replaces the earlier listener.
         */
        public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
            this.animatorMap.put(animator, updateListener);
        }

        int centerX() {
            return rect.centerX();
        }

        int centerY() {
            return rect.centerY();
        }

        @Override
        public void draw(Canvas canvas) {
            // One paint is shared across all draws, so its alpha carries over between frames.
            startDraw(canvas, paint);
        }

        float exactCenterX() {
            return rect.exactCenterX();
        }

        float exactCenterY() {
            return rect.exactCenterY();
        }

        @Override
        public int getAlpha() {
            return alpha;
        }

        abstract ArrayList<ValueAnimator> getAnimators();

        public int getColor() {
            return this.paint.getColor();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        int height() {
            return rect.height();
        }

        void invalidate() {
            invalidateSelf();
        }

        /**
         * Follows the same first-animator rule as isStarted.
         */
        @Override
        public boolean isRunning() {
            for (ValueAnimator animator : animatorList) {
                return animator.isRunning();
            }

            return false;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            setLoadRect(bounds);
        }

        abstract void startDraw(Canvas canvas, Paint paint);

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setColor(int color) {
            this.paint.setColor(color);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        void setLoadRect(int left, int top, int right, int bottom) {
            // A fresh Rect, so later changes to the bounds object passed in do not move the
            // drawing area.
            rect = new Rect(left, top, right, bottom);
        }

        void setLoadRect(Rect newRect) {
            setLoadRect(newRect.left, newRect.top, newRect.right, newRect.bottom);
        }

        @Override
        public void start() {
            initAnimators();
            if (animatorList != null && !isStarted()) {
                startAnimators();
                // Requests the first frame at once instead of waiting for the first animator
                // update.
                invalidateSelf();
            }
        }

        @Override
        public void stop() {
            endAnimators();
        }

        int width() {
            return rect.width();
        }
    }

    /**
     * Its animation fields are written only by the animator listeners and read when drawing.
     */
    private class LoadIndicator extends Indicator{
        private float circleX = 0;
        private int circleAlpha = 0;

        private float rotationA = 0.0f;
        private float rotationB = 0.0f;

        @Override
        public void startDraw(Canvas canvas, Paint paint){
            // The pies are drawn first and the circle second, so the circle is painted over them.
            onDraw(canvas, paint);
            drawCircle(canvas, paint);
        }

        private void drawCircle(Canvas canvas, Paint paint) {
            // Integer division happens before the float conversion: width 220 gives 20, and width
            // 100 gives 9.
            float circleSize = width() / 11;
            // Scales the animated alpha by the drawable's alpha; circleAlpha 122 with drawable
            // alpha 128 gives 122*128/255 = 61.
            if (paint != null) paint.setAlpha(circleAlpha * getAlpha() / 255);
            // The circle sits on the horizontal mid-line at the x the animator last wrote.
            if (canvas != null) canvas.drawCircle(circleX, height() / 2, circleSize, paint);
        }

        private void onDraw(Canvas canvas, Paint paint) {
            float x = width() / 2;
            float y = height() / 2;
            // The oval's radii are the half-sizes divided by 1.7; for 220x220 both are about 64.7,
            // centred at (110, 110).
            float xRadius = x / 1.7f;
            float yRadius = y / 1.7f;
            RectF rectF = new RectF( -xRadius, -yRadius, xRadius, yRadius);

            if(canvas != null) {
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate(rotationA);
                // Reset to the drawable's alpha because drawCircle lowered the shared paint's
                // alpha on the previous frame.
                paint.setAlpha(getAlpha());
                // The pie from 0 sweeping 270 degrees leaves the upper-right quarter empty, and
                // the second pie leaves the lower-right quarter; unrotated, they cover the whole
                // oval. At +45 and -45 both leave the wedge from -45 to 45 degrees empty, so the
                // opening on the right widens and closes each cycle.
                canvas.drawArc(rectF, 0, 270, true, paint);
                canvas.restore();

                canvas.save();
                canvas.translate(x, y);
                canvas.rotate(rotationB);
                paint.setAlpha(getAlpha());
                canvas.drawArc(rectF, 90, 270, true, paint);
                canvas.restore();
            }
        }

        @Override
        public ArrayList<ValueAnimator> getAnimators() {
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            float circleSize = width() / 11;

            // The circle moves linearly from the right edge minus its radius to the centre; width
            // 220 gives 200 down to 110 every 650 ms.
            ValueAnimator animatorTransX = ValueAnimator.ofFloat(width() - circleSize, width() / 2);
                animatorTransX.setDuration(650);
                animatorTransX.setInterpolator(new LinearInterpolator());
                animatorTransX.setRepeatCount(ValueAnimator.INFINITE);
                addUpdateListener(animatorTransX, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        circleX = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });

            // Fades from full alpha to 122 over each 650 ms cycle, using ValueAnimator's default
            // interpolator like the rotations below.
            ValueAnimator animatorCircle = ValueAnimator.ofInt(255, 122);
                animatorCircle.setDuration(650);
                animatorCircle.setRepeatCount(ValueAnimator.INFINITE);
                addUpdateListener(animatorCircle, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        circleAlpha = (int) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });

            // Goes out to 45 degrees and back within one cycle, mirrored by rotationB, so the pies
            // are closed again when the cycle repeats.
            ValueAnimator animatorRotationA = ValueAnimator.ofFloat(0.0f, 45.0f, 0.0f);
                animatorRotationA.setDuration(650);
                animatorRotationA.setRepeatCount(ValueAnimator.INFINITE);
                addUpdateListener(animatorRotationA, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        rotationA = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });

            ValueAnimator animatorRotationB = ValueAnimator.ofFloat(0.0f, -45.0f, 0.0f);
                animatorRotationB.setDuration(650);
                animatorRotationB.setRepeatCount(ValueAnimator.INFINITE);
                addUpdateListener(animatorRotationB, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        rotationB = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });

            // The order matters only to isStarted and isRunning, which read the first entry.
            animators.add(animatorTransX);
            animators.add(animatorCircle);
            animators.add(animatorRotationA);
            animators.add(animatorRotationB);

            return animators;
        }
    }


    private Runnable showRunnable = null;
    private Runnable hideRunnable = null;

    public int indicatorWidth = 0;
    public int indicatorHeight = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    private Indicator currentIndicator = null;
    private int indicatorIndex = 0;
}
