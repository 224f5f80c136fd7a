/*
 * Encodes objects by a type code fixed at construction: code 1 writes a Map.Entry as key and value
 * fields to a ValueSink, and every other code throws EncoderException naming the object's class.
 */
package app.json;

import java.io.IOException;
import java.util.Map;

import fields.EntryFields;
import sink.EncoderException;
import sink.JsonSink;
import sink.ValueSink;

public final class EntryEncoder implements JsonSink {
    public final int type;

    public EntryEncoder(int t) {
        type = t;
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        switch (type) {
            case 0:
                throw new EncoderException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                // Requires obj to be a Map.Entry and context a ValueSink, otherwise
                // ClassCastException.
                Map.Entry entry = (Map.Entry) obj;
                ValueSink sink = (ValueSink) context;
                sink.writeValue(EntryFields.KEY, entry.getKey());
                sink.writeValue(EntryFields.VALUE, entry.getValue());
                return;
            default:
                throw new EncoderException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
