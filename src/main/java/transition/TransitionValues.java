package transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The values captured for one view, and the transitions that captured them.
 */
public class TransitionValues {

    public View view;
    /**
     * One map holds every transition's values for this view, so keys from different transitions
     * must differ.
     */
    public final Map<String, Object> values = new HashMap<String, Object>();
    public final ArrayList<Transition> targetedTransitions = new ArrayList<Transition>();

    public TransitionValues(View view) {
        this.view = view;
    }
}
