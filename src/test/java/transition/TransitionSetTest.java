/*
 * Robolectric tests of TransitionSet, run from its own package so they can read its package fields
 * for duration, interpolator, parent and children. Step children log when they run or capture
 * values, and once started they keep running until the test calls end(). record() adds start and
 * end lines for a transition to the same log, so each test checks the exact order of running,
 * starting and ending. The tests cover how a set passes its settings to children, its two
 * orderings, cloning, and capturing start values by target.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransitionSetTest {

    /**
     * A child that keeps running after it starts, until the test ends it; it records what it is
     * told in the shared log.
     */
    public static class Step extends Transition {
        public final String name;
        public final List<String> log;

        public Step(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        /**
         * Logs first and then starts the child; without an end() call it never finishes, which
         * lets the test decide when each child ends.
         */
        @Override
        public void runAnimators() {
            log.add("run " + name);
            start();
        }

        /**
         * Logged only when the set passes values to this child, which shows which children the set
         * chose.
         */
        @Override
        public void captureStartValues(TransitionValues transitionValues) {
            log.add("capture " + name);
        }

        @Override
        public void captureEndValues(TransitionValues transitionValues) {
        }
    }

    /**
     * Adds a listener that logs the start and end of the given transition under the given name.
     */
    public static void record(Transition transition, String name, List<String> log) {
        transition.addListener(new Transition.TransitionListener() {
            public void onTransitionStart(Transition t) {
                log.add("start " + name);
            }

            public void onTransitionEnd(Transition t) {
                log.add("end " + name);
            }
        });
    }

    @Test
    public void settingsReachTheChildrenAlsoThoseAddedLater() {
        List<String> log = new ArrayList<>();
        TransitionSet set = new TransitionSet();
        Step early = new Step("early", log);
        set.addTransition(early);
        TimeInterpolator interpolator = new LinearInterpolator();
        // These implementations do nothing; only their identity is checked.
        TransitionPropagation propagation = new TransitionPropagation() {
            public void captureValues(TransitionValues values) {
            }
        };
        PathMotion motion = new PathMotion() {
            public android.graphics.Path getPath(float startX, float startY, float endX, float endY) {
                return new android.graphics.Path();
            }
        };
        Transition.EpicenterCallback epicenter = new Transition.EpicenterCallback() {
            public Rect onGetEpicenter(Transition transition) {
                return new Rect();
            }
        };
        set.setDuration(300);
        set.setInterpolator(interpolator);
        set.setPropagation(propagation);
        set.setPathMotion(motion);
        set.setEpicenterCallback(epicenter);
        // Added after every setting, to show that the set also passes its settings to children
        // added later.
        Step late = new Step("late", log);
        set.addTransition(late);

        for (Transition child : new Transition[] { early, late }) {
            assertEquals(300, child.mDuration);
            assertSame(interpolator, child.mInterpolator);
            assertSame(propagation, child.mPropagation);
            assertSame(motion, child.mPathMotion);
            assertSame(epicenter, child.mEpicenterCallback);
            // Adding a child also makes the set its parent.
            assertSame(set, child.mParent);
        }
        set.setPathMotion(null);
        // Clearing the path motion on the set falls back to the straight path motion rather than
        // null.
        assertSame(Transition.STRAIGHT_PATH_MOTION, set.mPathMotion);
    }

    @Test
    public void sequentialChildrenRunOneAfterAnotherAndTheSetEndsOnce() {
        List<String> log = new ArrayList<>();
        // Ordering 1 is sequential; setOrdering returns the set, so the calls chain.
        TransitionSet set = new TransitionSet().setOrdering(1);
        Step first = new Step("first", log);
        TransitionSet inner = new TransitionSet();
        Step second = new Step("second", log);
        inner.addTransition(second);
        // The inner set counts as one step and starts only when first ends.
        set.addTransition(first).addTransition(inner);
        record(set, "set", log);

        set.runAnimators();
        // The set reports its start after its first child has run.
        assertEquals(List.of("run first", "start set"), log);
        first.end();
        // Ending first runs the next step, which is the inner set's child.
        assertEquals(List.of("run first", "start set", "run second"), log);
        second.end();
        // Ending the last child ends the inner set and then the outer one, which logs its end
        // once.
        assertEquals(List.of("run first", "start set", "run second", "end set"), log);
    }

    @Test
    public void togetherChildrenRunAtOnce() {
        List<String> log = new ArrayList<>();
        // Ordering 0 runs every child as soon as the set runs.
        TransitionSet set = new TransitionSet().setOrdering(0);
        Step first = new Step("first", log);
        Step second = new Step("second", log);
        set.addTransition(first).addTransition(second);
        record(set, "set", log);

        set.runAnimators();
        assertEquals(List.of("run first", "start set", "run second"), log);
        second.end();
        // Ended in reverse order here; the set still ends only after both.
        first.end();
        assertEquals(List.of("run first", "start set", "run second", "end set"), log);

        // An empty set, like any transition with nothing to animate, starts and ends when it runs.
        TransitionSet empty = new TransitionSet();
        record(empty, "empty", log);
        empty.runAnimators();
        // Entries 4 and 5 come after the four lines logged for the set above.
        assertEquals(List.of("start empty", "end empty"), log.subList(4, 6));
        // An ordering of 2 is rejected with an exception.
        assertThrows(AndroidRuntimeException.class, () -> set.setOrdering(2));
    }

    @Test
    public void aClonesChildrenAreItsOwn() {
        List<String> log = new ArrayList<>();
        TransitionSet set = new TransitionSet();
        set.addTransition(new Step("child", log));
        // Cloning copies each child, gives it the clone as parent, and gives the clone its own
        // list.
        TransitionSet clone = (TransitionSet) set.clone();
        assertEquals(1, clone.transitions.size());
        assertNotSame(set.transitions.get(0), clone.transitions.get(0));
        assertSame(clone, clone.transitions.get(0).mParent);
        clone.addTransition(new Step("other", log));
        // Adding to the clone leaves the original set with its one child.
        assertEquals(1, set.transitions.size());
    }

    @Test
    public void startValuesReachOnlyTheChildrenThatTargetTheView() {
        List<String> log = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        TransitionSet set = new TransitionSet();
        Step targeting = new Step("targeting", log);
        // This child targets the view whose values are captured below.
        targeting.addTarget(view);
        Step elsewhere = new Step("elsewhere", log);
        elsewhere.addTarget(other);
        // A child with no targets applies to every view.
        Step everyView = new Step("every", log);
        set.addTransition(targeting).addTransition(elsewhere).addTransition(everyView);

        TransitionValues values = new TransitionValues(view);
        set.captureStartValues(values);
        // Only the children that target the view, or have no targets, capture; elsewhere is
        // skipped.
        assertEquals(List.of("capture targeting", "capture every"), log);
        // The set also records the capturing children on the values, in the order they were added.
        assertEquals(List.of(targeting, everyView), values.targetedTransitions);
    }
}
