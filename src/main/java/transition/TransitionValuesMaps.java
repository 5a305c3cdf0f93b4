package transition;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The captured values of a scene, by view.
 */
public class TransitionValuesMaps {

    /**
     * A view has at most one entry, keyed by identity.
     */
    public final Map<View, TransitionValues> viewValues = new HashMap<View, TransitionValues>();
}
