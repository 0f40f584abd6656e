/*
 * Adapts AnimatorCompat.Impl onto a single platform ValueAnimator created with the instance,
 * forwarding each call unchanged. Listener proxies are wrapped in platform listener objects, and
 * their callbacks take no arguments. Callers therefore read progress back through
 * getAnimatedIntValue or getAnimatedFraction inside those callbacks.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 * Implements AnimatorCompat.Impl as a wrapper for android.animation.ValueAnimator.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class ValueAnimatorWrapper extends AnimatorCompat.Impl {
    private final ValueAnimator mWrapped = new ValueAnimator();

    @Override
    public void start() {
        mWrapped.start();
    }

    @Override
    public boolean isRunning() {
        return mWrapped.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator value) {
        mWrapped.setInterpolator(value);
    }

    @Override
    public void addUpdateListener(final UpdateListenerProxy listener) {
        // Each call adds another platform listener and none are removed, so adding the same proxy
        // twice calls it twice per frame.
        mWrapped.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate();
            }
        });
    }

    @Override
    public void addListener(final ListenerProxy listener) {
        // AnimatorListenerAdapter supplies empty methods for the events not overridden here, so
        // repeat events never reach the proxy.
        mWrapped.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }
        });
    }

    @Override
    public void setIntValues(int from, int to) {
        mWrapped.setIntValues(from, to);
    }

    @Override
    public int getAnimatedIntValue() {
        // The cast expects int values set through setIntValues; after setFloatValues the animated
        // value is a Float and the cast throws ClassCastException.
        return ((Integer) mWrapped.getAnimatedValue());
    }

    @Override
    public void setFloatValues(float from, float to) {
        mWrapped.setFloatValues(from, to);
    }

    @Override
    public void setDuration(long duration) {
        mWrapped.setDuration(duration);
    }

    @Override
    public void cancel() {
        mWrapped.cancel();
    }

    @Override
    public float getAnimatedFraction() {
        return mWrapped.getAnimatedFraction();
    }

    @Override
    public void end() {
        mWrapped.end();
    }
}
