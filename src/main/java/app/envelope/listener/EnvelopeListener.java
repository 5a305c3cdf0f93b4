package app.envelope.listener;

import app.envelope.Envelope;

/**
 * An implementation receives each envelope through a single delivery call.
 */
public interface EnvelopeListener {

    /**
     * Receives an envelope
     *
     * @param incomingEnvelope The incoming envelope
     */
    void deliver(Envelope incomingEnvelope);

}
