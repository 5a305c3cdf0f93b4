/*
 * Writes an Envelope holding a list of place names through Java object streams and reads it back.
 * The payload comes back equal.
 */
package app.envelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EnvelopeTest {

    @Test
    public void aSerializedEnvelopeKeepsItsPayload() throws Exception {
        ArrayList<String> payload = new ArrayList<>(List.of("Astorga", "Rabanal"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Envelope(payload));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            Envelope copy = (Envelope) in.readObject();
            assertEquals(payload, copy.payload);
            // The read-back envelope starts with no observers, so listeners must be registered
            // again after deserializing.
            assertTrue(copy.observers.isEmpty());
        }
    }
}
