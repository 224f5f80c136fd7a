/*
 * Streams Java values into an Android JsonWriter. encodeValue picks an encoding by runtime type in
 * a fixed order: null, Number, arrays, Collection, Map, an exact-class lookup in the object
 * encoder table, then the value encoder table, then the Enum name, then the fallback encoder.
 * Registered encoders get this writer as their context and call back through writeValue,
 * writeNumber, name and value. Those route nested values back into encodeValue, so encoding is
 * recursive. The encoder tables and null policy are fixed at construction.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sink.ClickListener;
import sink.EncoderException;
import sink.GenericEncoder;
import sink.JsonSink;
import sink.RenderCallback;
import sink.TextSink;
import sink.ValueSink;

public final class JsonValueWriter implements ValueSink, TextSink {
    public final JsonWriter writer;
    public final boolean ignoreNullValues;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final EntryEncoder fallbackEncoder;
    public final boolean open;

    public JsonValueWriter(BufferedWriter writer, HashMap objectEncoders, HashMap valueEncoders, EntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.open = true;
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public final ValueSink writeValue(RenderCallback obj, Object obj2) throws IOException {
        // Uses the callback's name as the field name, so nested values pass through the same null
        // policy as map entries.
        encodeNamedValue(obj2, obj.name);
        return this;
    }

    @Override
    public final ValueSink writeNumber(RenderCallback callback, long j) throws IOException {
        // Writes the field name and then the long directly, without consulting the null policy or
        // the encoder tables.
        String name = callback.name;
        checkNotClosed();
        writer.name(name);
        checkNotClosed();
        writer.value(j);
        return this;
    }

    @Override
    public final TextSink name(String str) throws IOException {
        checkNotClosed();
        // Writes the string as a JSON value, not a field name; PrimitiveEncoder uses this to emit
        // String values.
        writer.value(str);
        return this;
    }

    @Override
    public final TextSink value(boolean z) throws IOException {
        checkNotClosed();
        writer.value(z);
        return this;
    }

    /**
     * Throws IllegalStateException when open is false; called before writes in the sink methods
     * and before name writes in encodeNamedValue.
     */
    public final void checkNotClosed() {
        if (!this.open) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

    public final JsonValueWriter encodeValue(Object obj) {
        try {
            int i = 0;
            JsonWriter writer = this.writer;
            if (obj == null) {
                writer.nullValue();
                return this;
            }
            // Number is checked before the tables, so a registered encoder for a Number subclass
            // is never reached.
            if (obj instanceof Number) {
                writer.value((Number) obj);
                return this;
            }
            if (obj.getClass().isArray()) {
                // A byte array becomes one Base64 string; flag 2 is NO_WRAP, so no line breaks
                // appear. For example, bytes {1,2,3} give "AQID".
                if (obj instanceof byte[]) {
                    byte[] bytes = (byte[]) obj;
                    checkNotClosed();
                    writer.value(Base64.encodeToString(bytes, 2));
                    return this;
                }
                writer.beginArray();
                if (obj instanceof int[]) {
                    int[] ints = (int[]) obj;
                    int length = ints.length;
                    for (; i < length; i++) {
                        writer.value(ints[i]);
                    }
                } else if (obj instanceof long[]) {
                    long[] longs = (long[]) obj;
                    int length = longs.length;
                    for (; i < length; i++) {
                        long l = longs[i];
                        checkNotClosed();
                        writer.value(l);
                    }
                } else if (obj instanceof double[]) {
                    double[] doubles = (double[]) obj;
                    int length = doubles.length;
                    for (; i < length; i++) {
                        writer.value(doubles[i]);
                    }
                } else if (obj instanceof boolean[]) {
                    boolean[] booleans = (boolean[]) obj;
                    int length = booleans.length;
                    for (; i < length; i++) {
                        writer.value(booleans[i]);
                    }
                } else if (obj instanceof Number[]) {
                    Number[] numbers = (Number[]) obj;
                    int length = numbers.length;
                    for (; i < length; i++) {
                        encodeValue(numbers[i]);
                    }
                } else {
                    Object[] objects = (Object[]) obj;
                    int length = objects.length;
                    for (; i < length; i++) {
                        encodeValue(objects[i]);
                    }
                }
                writer.endArray();
                return this;
            }
            // Collections are written in iteration order as JSON arrays.
            if (obj instanceof Collection) {
                Collection collection = (Collection) obj;
                writer.beginArray();
                for (Object element : collection) {
                    encodeValue(element);
                }
                writer.endArray();
                return this;
            }
            if (obj instanceof Map) {
                Map map = (Map) obj;
                writer.beginObject();
                // Each key must be a String; any other key type is reported as an EncoderException
                // naming the key and its class.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Object key = entry.getKey();
                    try {
                        String name = (String) key;
                        encodeNamedValue(entry.getValue(), name);
                    } catch (ClassCastException e) {
                        String message = String.format("Only String keys are currently supported in maps, got %s of type %s instead.",
                                key, key.getClass());
                        throw new EncoderException(message, e);
                    }
                }
                writer.endObject();
                return this;
            }
            Class cls = obj.getClass();
            // Lookups use the exact runtime class, so a subclass of a registered class does not
            // match. Object encoder output is wrapped in beginObject and endObject.
            GenericEncoder objectEncoder = (JsonSink) this.objectEncoders.get(cls);
            if (objectEncoder != null) {
                writer.beginObject();
                objectEncoder.encode(obj, this);
                writer.endObject();
                return this;
            }
            Class valueClass = obj.getClass();
            // Entries here must implement ClickListener to pass this cast; their output is written
            // bare, without an enclosing object.
            GenericEncoder valueEncoder = (ClickListener) valueEncoders.get(valueClass);
            if (valueEncoder != null) {
                valueEncoder.encode(obj, this);
                return this;
            }
            // A non-enum object found in neither table goes to the fallback encoder; the
            // registry's default fallback throws EncoderException naming the class.
            if (!(obj instanceof Enum)) {
                writer.beginObject();
                fallbackEncoder.encode(obj, this);
                throw null;
            }
            // Enums are written as their constant name; for example, a constant RED becomes "RED".
            String name = ((Enum) obj).name();
            checkNotClosed();
            writer.value(name);
            return this;
        } catch (Throwable t) {
            // Any exception, including a checked IOException, is rethrown unchanged through
            // sneakyThrow, so callers see it without a throws clause.
            throw sneakyThrow(t);
        }
    }

    public final JsonValueWriter encodeNamedValue(Object obj, String str) throws IOException {
        // With ignoreNullValues set, a null value drops both the name and the value; otherwise the
        // name is written followed by null. For example, (null, "a") writes nothing when the flag
        // is set and "a":null when it is not.
        if (this.ignoreNullValues) {
            if (obj != null) {
                checkNotClosed();
                this.writer.name(str);
                encodeValue(obj);
            }
        } else {
            checkNotClosed();
            this.writer.name(str);
            if (obj == null) {
                this.writer.nullValue();
            } else {
                encodeValue(obj);
            }
        }
        return this;
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
