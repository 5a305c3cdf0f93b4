/*
 * Checks under Robolectric that TransitionUtils uses the API 29 implementation, keeps transition
 * alpha apart from view alpha, and applies bounds.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransitionUtilsTest {

    @Test
    public void setsAndReadsTransitionAlphaAndBoundsOnSdk35() {
        assertTrue(TransitionUtils.IMPL instanceof ViewUtilsApi29);
        View view = new View(RuntimeEnvironment.getApplication());
        TransitionUtils.TRANSITION_ALPHA.set(view, 0.25f);
        assertEquals(0.25f, TransitionUtils.getTransitionAlpha(view), 0f);
        // Setting transition alpha leaves the view's ordinary alpha at its default of 1.
        assertEquals(1f, view.getAlpha(), 0f);

        TransitionUtils.setLeftTopRightBottom(view, 10, 20, 110, 70);
        assertEquals(10, view.getLeft());
        assertEquals(20, view.getTop());
        // Width is right minus left (110 - 10 = 100); height is bottom minus top (70 - 20 = 50).
        assertEquals(100, view.getWidth());
        assertEquals(50, view.getHeight());
    }
}
