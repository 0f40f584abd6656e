// Stand-in for the support library's animator compatibility layer: the interface that
// ValueAnimatorWrapper implements.
package unnamed;

import android.view.animation.Interpolator;

public class AnimatorCompat {
    public abstract static class Impl {
        public abstract void start();

        public abstract boolean isRunning();

        public abstract void setInterpolator(Interpolator value);

        public abstract void addUpdateListener(UpdateListenerProxy listener);

        public abstract void addListener(ListenerProxy listener);

        public abstract void setIntValues(int from, int to);

        public abstract int getAnimatedIntValue();

        public abstract void setFloatValues(float from, float to);

        public abstract void setDuration(long duration);

        public abstract void cancel();

        public abstract float getAnimatedFraction();

        public abstract void end();

        public interface UpdateListenerProxy {
            void onAnimationUpdate();
        }

        public interface ListenerProxy {
            void onAnimationStart();

            void onAnimationEnd();

            void onAnimationCancel();
        }
    }
}
