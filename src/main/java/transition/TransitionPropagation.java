package transition;

/**
 * Delays each view's part of a transition; it captures the values it needs for that.
 */
public abstract class TransitionPropagation {

    /**
     * Called only when the transition has a propagation set.
     */
    public abstract void captureValues(TransitionValues transitionValues);
}
