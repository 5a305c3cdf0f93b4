package app.envelope;

import app.envelope.observer.ObserverList;

import java.io.Serializable;

/**
 * The payload is fixed at construction, and each envelope gets its own new observer list.
 */
public class Envelope implements Serializable {

    public final ObserverList observers;
    public final Object payload;


    /**
     * The envelope wraps information to be used by observers. The only
     * constructor takes the initial payload, which cannot be replaced later.
     *
     * @param newPayload The wrapped information
     */
    public Envelope(Object newPayload) {
        observers = new ObserverList();

        payload = newPayload;
    }

}
