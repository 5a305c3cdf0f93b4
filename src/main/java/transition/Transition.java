package transition;

import android.animation.TimeInterpolator;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A change of views from start values to end values. A transition reports its start and its end to
 * its listeners; one with nothing to animate starts and ends when it runs.
 */
public abstract class Transition implements Cloneable {

    /**
     * Moves along a straight line from the start point to the end point.
     */
    public static final PathMotion STRAIGHT_PATH_MOTION = new PathMotion() {
        @Override
        public Path getPath(float startX, float startY, float endX, float endY) {
            // A new Path each call, so a caller may change the one it gets.
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            return path;
        }
    };

    /**
     * Told when a transition starts and when it ends.
     */
    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);
    }

    /**
     * Gives the point that a transition's movement centres on.
     */
    public abstract static class EpicenterCallback {
        public abstract Rect onGetEpicenter(Transition transition);
    }

    /** Unset is -1. */
    public long mDuration = -1;
    /** Unset is -1. */
    public long mStartDelay = -1;
    public TimeInterpolator mInterpolator;
    public TransitionSet mParent;
    public ArrayList<View> mTargets = new ArrayList<View>();
    /**
     * One shared default instance; it keeps no state between calls.
     */
    public PathMotion mPathMotion = STRAIGHT_PATH_MOTION;
    public EpicenterCallback mEpicenterCallback;
    public TransitionPropagation mPropagation;
    public ArrayList<TransitionListener> mListeners = new ArrayList<TransitionListener>();
    /** How many runs have started and not yet ended. */
    public int mNumInstances = 0;
    public boolean mPaused = false;

    public Transition setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Transition setStartDelay(long startDelay) {
        mStartDelay = startDelay;
        return this;
    }

    public Transition setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public void setPropagation(TransitionPropagation transitionPropagation) {
        mPropagation = transitionPropagation;
    }

    /**
     * Null stands for the straight path.
     */
    public void setPathMotion(PathMotion pathMotion) {
        // Keeps mPathMotion never null.
        mPathMotion = pathMotion == null ? STRAIGHT_PATH_MOTION : pathMotion;
    }

    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        mEpicenterCallback = epicenterCallback;
    }

    public Transition addListener(TransitionListener listener) {
        mListeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        mListeners.remove(listener);
        return this;
    }

    public Transition addTarget(View target) {
        mTargets.add(target);
        return this;
    }

    public Transition removeTarget(View target) {
        mTargets.remove(target);
        return this;
    }

    /**
     * A transition with no targets takes every view.
     */
    public boolean isValidTarget(View view) {
        // contains uses equals, which for View is identity.
        return mTargets.isEmpty() || mTargets.contains(view);
    }

    public abstract void captureStartValues(TransitionValues transitionValues);

    public abstract void captureEndValues(TransitionValues transitionValues);

    public void capturePropagationValues(TransitionValues transitionValues) {
        if (mPropagation != null) {
            // Without a propagation, no extra values are captured.
            mPropagation.captureValues(transitionValues);
        }
    }

    /**
     * Makes the animators for the captured values. The base transition has nothing to animate.
     */
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues,
                                TransitionValuesMaps endValues,
                                ArrayList<TransitionValues> startValuesList,
                                ArrayList<TransitionValues> endValuesList) {
    }

    /**
     * With nothing to animate, the run starts and ends at once.
     */
    public void runAnimators() {
        // Listeners still get both calls, start first, on a run with nothing to animate.
        start();
        end();
    }

    /**
     * Listeners hear of the start once, when the first run begins.
     */
    public void start() {
        if (mNumInstances == 0) {
            // Copied so a listener may add or remove listeners during the call.
            for (TransitionListener listener : new ArrayList<TransitionListener>(mListeners)) {
                listener.onTransitionStart(this);
            }
        }
        // Every start must be matched by one end before listeners hear the end.
        mNumInstances++;
    }

    /**
     * Listeners hear of the end once, when the last run ends. A listener may remove itself.
     */
    public void end() {
        // An end with no run started is ignored, so the count never goes below 0.
        if (mNumInstances == 0) {
            return;
        }
        // Two starts and one end leave 1 and notify nobody; the second end notifies.
        mNumInstances--;
        if (mNumInstances == 0) {
            for (TransitionListener listener : new ArrayList<TransitionListener>(mListeners)) {
                listener.onTransitionEnd(this);
            }
        }
    }

    /**
     * Ends every run that has started.
     */
    public void cancel() {
        // Each end lowers the count by one; listeners hear the end once, when it reaches 0.
        while (mNumInstances > 0) {
            end();
        }
    }

    public void pause(View sceneRoot) {
        // Only records the state; the base has no animators to pause.
        mPaused = true;
    }

    public void resume(View sceneRoot) {
        mPaused = false;
    }

    /**
     * The clone has its own targets and listeners, and no parent.
     */
    @Override
    public Transition clone() {
        try {
            // super.clone copies fields shallowly; path motion, interpolator, propagation and
            // epicenter callback stay shared with the original.
            Transition clone = (Transition) super.clone();
            clone.mTargets = new ArrayList<View>(mTargets);
            clone.mListeners = new ArrayList<TransitionListener>(mListeners);
            clone.mParent = null;
            // The clone counts its own runs from zero; mPaused is copied as it is.
            clone.mNumInstances = 0;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One line: the class, its duration, delay and interpolator where set, and its targets.
     */
    public String describe(String indent) {
        // For example "Fade@1b2c3d: dur(300) dly(50) ".
        String result = indent + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ": ";
        // A duration set to -1 is left out, as if never set.
        if (mDuration != -1) {
            result += "dur(" + mDuration + ") ";
        }
        if (mStartDelay != -1) {
            result += "dly(" + mStartDelay + ") ";
        }
        if (mInterpolator != null) {
            result += "interp(" + mInterpolator + ") ";
        }
        if (!mTargets.isEmpty()) {
            result += "tgts(" + mTargets + ")";
        }
        return result;
    }

    @Override
    public String toString() {
        return describe("");
    }
}
