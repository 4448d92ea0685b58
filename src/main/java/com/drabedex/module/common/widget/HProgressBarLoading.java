/*
 * A progress bar drawn as a filled rectangle from the left edge. Progress is set directly or
 * animated to a target with a callback at the end. Each draw fills progress per hundred of the
 * view's width, so on a 400 px wide view, 25 fills 100 px. Nothing limits the value, so anything
 * above 100 fills beyond the view's width.
 */
package com.drabedex.module.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal bar showing progress 0-100.
 */
public class HProgressBarLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator animator;

    public interface ProgressFinishListener {
        void onFinish();
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2FA8F5);
    }

    public void setNormalProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Moves from the current progress to target over duration ms, then calls the listener. */
    public void animateProgress(int target, long duration, final ProgressFinishListener listener) {
        // Cancelling the previous animation stops two animators from writing progress at once, and
        // its listener is never called.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from whatever progress is shown now, so a new target continues from where a
        // cancelled animation stopped.
        animator = ValueAnimator.ofInt(progress, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNormalProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animation has its own flag. The flag is needed because onAnimationEnd also
            // fires after a cancel.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
