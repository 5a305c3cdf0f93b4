package app.envelope.observer;

import app.envelope.listener.EnvelopeListener;

import java.util.ArrayList;

/**
 * The observers of an envelope; serializable, like the envelope that holds it.
 */
public class ObserverList extends ArrayList<EnvelopeListener> {

    /**
     * A fixed id keeps stored envelopes readable across builds; change it only when the stored
     * form can no longer be read.
     */
    private static final long serialVersionUID = 1L;
}
