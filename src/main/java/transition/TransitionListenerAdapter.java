package transition;

/**
 * A listener that does nothing, for subclasses that want one of its calls.
 */
public class TransitionListenerAdapter implements Transition.TransitionListener {

    /**
     * Both calls are empty, so an override that skips super loses nothing.
     */
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }
}
