/*
 * Groups child transitions and plays them either together or one after another, pushing the set's
 * settings down to each child. Duration, interpolator, propagation, path motion, epicenter
 * callback and targets are copied to the existing children when they are set. The flags bitmask
 * lets addTransition replay interpolator, propagation, path motion and epicenter callback onto
 * children added later. runAnimators attaches a shared SetListener to every child; it starts the
 * set on the first child start and ends it when pendingChildren reaches zero.
 */
package transition;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionSet extends Transition {

    /**
     * Number of children not yet ended in the current run. runAnimators sets it, and SetListener
     * decrements it.
     */
    public int pendingChildren;
    public ArrayList<Transition> transitions = new ArrayList<Transition>();
    /**
     * True runs all children at once, and false chains them in list order. setOrdering changes it.
     */
    public boolean playTogether = true;
    public boolean started = false;
    /**
     * Bit 1 marks an interpolator as set, 2 a propagation, 4 a path motion and 8 an epicenter
     * callback. addTransition reads these bits to know which settings to copy to a new child.
     */
    public int flags = 0;

    @Override
    public Transition setDuration(long duration) {
        mDuration = duration;
        // A negative duration is stored on the set but not passed to the children.
        if (mDuration >= 0 && transitions != null) {
            for (int i = 0; i < transitions.size(); ++i) {
                Transition child = transitions.get(i);
                child.setDuration(duration);

            }
        }
        return this;
    }

    @Override
    public Transition setStartDelay(long startDelay) {
        // Only stored here; createAnimators adds it to the children's own delays.
        mStartDelay = startDelay;
        return this;
    }


    @Override
    public Transition setInterpolator(TimeInterpolator interpolator) {
        flags |= 1;
        if (transitions != null) {
            for (int i = 0; i < transitions.size(); ++i) {
                Transition child = transitions.get(i);
                child.setInterpolator(interpolator);
            }
        }
        mInterpolator = interpolator;
        return this;
    }

    /**
     * The new child is parented to this set. It receives the current duration when that is not
     * negative, plus each setting whose flag bit is set.
     */
    public TransitionSet addTransition(Transition transition) {
        transitions.add(transition);
        transition.mParent = this;
        long duration = mDuration;
        if (duration >= 0) {
            transition.setDuration(duration);
        }
        // Pass on the settings already applied to this set
        if ((flags & 1) != 0) {
            transition.setInterpolator(mInterpolator);
        }
        if ((flags & 2) != 0) {
            transition.setPropagation(mPropagation);
        }
        if ((flags & 4) != 0) {
            transition.setPathMotion(mPathMotion);
        }
        if ((flags & 8) != 0) {
            transition.setEpicenterCallback(mEpicenterCallback);
        }
        return this;
    }

    @Override
    public Transition addListener(TransitionListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public Transition addTarget(View target) {
        // Only children present now get the target. addTransition copies no targets, so children
        // added later do not.
        for (int i = 0; i < transitions.size(); ++i) {
            Transition child = transitions.get(i);
            child.addTarget(target);
        }

        mTargets.add(target);
        return this;
    }

    @Override
    public Transition clone() {
        // The list is replaced with cloned children reparented to the clone, so the copy and this
        // set share no child objects.
        TransitionSet clone = (TransitionSet) super.clone();
        clone.transitions = new ArrayList<Transition>();
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            Transition cloneChild = transitions.get(i).clone();
            clone.transitions.add(cloneChild);
            cloneChild.mParent = clone;
        }
        return clone;
    }

    @Override
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues,
                                   TransitionValuesMaps endValues,
                                   ArrayList<TransitionValues> startValuesList,
                                   ArrayList<TransitionValues> endValuesList) {
        long startDelay = mStartDelay;
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            Transition childTransition = transitions.get(i);
            // When playing together every child gets the set's delay; in sequence only the first
            // does, since the later ones start when their predecessor ends. A set delay of 100 on
            // a child with a delay of 50 gives 150, and a child with no positive delay gets 100.
            if (startDelay > 0 && (playTogether || i == 0)) {
                final long childStartDelay = childTransition.mStartDelay;
                if (childStartDelay > 0) {
                    childTransition.setStartDelay(childStartDelay + startDelay);
                } else {
                    childTransition.setStartDelay(startDelay);
                }
            }
            childTransition.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }

    }

    @Override
    public Transition removeListener(TransitionListener listener) {
        super.removeListener(listener);
        return this;
    }

    @Override
    public Transition removeTarget(View target) {
        for (int i = 0; i < transitions.size(); ++i) {
            Transition child = transitions.get(i);
            child.removeTarget(target);
        }
        mTargets.remove(target);
        return this;
    }

    @Override
    public void runAnimators() {
        // With no children the set starts and ends at once, so its listeners still see both
        // events.
        if (transitions.isEmpty()) {
            start();
            end();
            return;
        }
        // One listener instance is shared by all children, and it is how the set learns that
        // children start and end.
        SetListener listener = new SetListener(this);
        for (Transition child : transitions) {
            child.addListener(listener);
        }
        pendingChildren = transitions.size();
        if (!playTogether) {
            // Setup sequence with listeners

            for (int i = 1; i < transitions.size(); ++i) {
                Transition previous = transitions.get(i - 1);
                final Transition next = transitions.get(i);
                // When a child ends, this listener runs the next child and then removes itself. A
                // later run of the set therefore adds fresh links instead of firing the old ones
                // as well.
                previous.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        next.runAnimators();
                        transition.removeListener(this);
                    }
                });
            }
            // Only the first child is started here; the others start through the chain built
            // above.
            Transition next = transitions.get(0);
            if (next != null) {
                next.runAnimators();
            }
        } else {

            // Setup "all together" - run all child animations

            for (Transition next : transitions) {
                next.runAnimators();
            }
        }
    }

    @Override
    public void setPropagation(TransitionPropagation transitionPropagation) {
        mPropagation = transitionPropagation;
        flags |= 2;
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            Transition child = transitions.get(i);
            child.setPropagation(transitionPropagation);
        }
    }

    @Override
    public void setPathMotion(PathMotion pathMotion) {

        // A null argument is stored as STRAIGHT_PATH_MOTION on the set, while the children receive
        // the argument as passed.
        mPathMotion = pathMotion == null ? STRAIGHT_PATH_MOTION : pathMotion;
        flags |= 4;
        if (transitions != null) {
            for (int i = 0; i < transitions.size(); ++i) {
                transitions.get(i).setPathMotion(pathMotion);
            }
        }
    }

    @Override
    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        mEpicenterCallback = epicenterCallback;
        flags |= 8;
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            Transition child = transitions.get(i);
            child.setEpicenterCallback(epicenterCallback);
        }
    }

    @Override
    public String describe(String indent) {
        String result = super.describe(indent);
        for (int i = 0; i < transitions.size(); ++i) {
            // Each nesting level indents its children two more spaces.
            result += "\n" + transitions.get(i).describe(indent + "  ");
        }
        return result;
    }

    /**
     * Listener shared by every child during one run of the set.
     */
    public static class SetListener extends TransitionListenerAdapter {
        public TransitionSet transitionSet;

        public SetListener(TransitionSet transitionSet) {
            this.transitionSet = transitionSet;
        }


        @Override
        public void onTransitionStart(Transition transition) {
            // The started flag makes the set start only on the first child start, even when all
            // children start together.
            if (!transitionSet.started) {
                transitionSet.start();
                transitionSet.started = true;
            }
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // With three children the count goes 3, 2, 1, 0. Only the last end ends the set and
            // clears started for the next run.
            --transitionSet.pendingChildren;
            if (transitionSet.pendingChildren == 0) {
                transitionSet.started = false;
                transitionSet.end();
            }
            // Removed from the child so that the next run, which adds a new SetListener, does not
            // decrement the count twice.
            transition.removeListener(this);
        }
    }


    /**
     * Returns the child Transition at the specified position in the TransitionSet.
     * @param index The position of the Transition to return.
     */
    public Transition getTransitionAt(int index) {
        // An out-of-range index returns null rather than throwing.
        if (index < 0 || index >= transitions.size()) {
            return null;
        }
        return transitions.get(index);
    }

    /**
     * Setting this to 1 causes the child transitions
     * in this set to be run one after the other. If set to
     * 0, which is the default, the child transitions are
     * run concurrently.
     *
     * @param ordering 0 or 1.
     */
    public TransitionSet setOrdering(int ordering) {
        switch (ordering) {
            case 1:
                playTogether = false;
                break;
            case 0:
                playTogether = true;
                break;
            default:
                // Any value other than 0 or 1 throws and leaves the ordering unchanged.
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet " +
                        "ordering: " + ordering);
        }
        return this;
    }



    @Override
    public void cancel() {
        super.cancel();
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            transitions.get(i).cancel();
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Children capture values only for views that the set targets and that they also target.
        // Each such child is recorded in targetedTransitions.
        if (isValidTarget(transitionValues.view)) {
            for (Transition child : transitions) {
                if (child.isValidTarget(transitionValues.view)) {
                    child.captureStartValues(transitionValues);
                    transitionValues.targetedTransitions.add(child);
                }
            }
        }
    }

    @Override
    public void capturePropagationValues(TransitionValues transitionValues) {
        // Unlike start and end capture, every child is called here with no target check.
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            transitions.get(i).capturePropagationValues(transitionValues);
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        if (isValidTarget(transitionValues.view)) {
            for (Transition child : transitions) {
                if (child.isValidTarget(transitionValues.view)) {
                    child.captureEndValues(transitionValues);
                    transitionValues.targetedTransitions.add(child);
                }
            }
        }
    }

    @Override
    public void pause(View sceneRoot) {
        super.pause(sceneRoot);
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            transitions.get(i).pause(sceneRoot);
        }
    }

    @Override
    public void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            transitions.get(i).resume(sceneRoot);
        }
    }
}
