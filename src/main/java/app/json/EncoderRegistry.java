/*
 * Holds the encoder tables for JSON output: object encoders, whose output is wrapped in a JSON
 * object, and value encoders, which write a bare value. Registering a class in one table removes
 * it from the other, so each class resolves to one kind. String, Boolean and Date start as value
 * encoders.
 */
package app.json;

import java.util.Date;
import java.util.HashMap;

import config.EncoderRegistrar;
import sink.JsonSink;

public final class EncoderRegistry implements EncoderRegistrar {
    /**
     * Type 0 throws EncoderException for any object, so unregistered types fail by default.
     */
    public static final EntryEncoder FALLBACK_ENCODER = new EntryEncoder(0);
    public static final PrimitiveEncoder STRING_ENCODER = new PrimitiveEncoder(0);
    public static final PrimitiveEncoder BOOLEAN_ENCODER = new PrimitiveEncoder(1);
    public static final DateEncoder DATE_ENCODER = new DateEncoder();

    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final EntryEncoder fallbackEncoder = FALLBACK_ENCODER;
    public boolean ignoreNullValues = false;

    public EncoderRegistry() {
        PrimitiveEncoder primitiveEncoder = STRING_ENCODER;
        this.valueEncoders.put(String.class, primitiveEncoder);
        this.objectEncoders.remove(String.class);

        PrimitiveEncoder primitiveEncoder2 = BOOLEAN_ENCODER;
        this.valueEncoders.put(Boolean.class, primitiveEncoder2);
        this.objectEncoders.remove(Boolean.class);

        DateEncoder dateEncoder = DATE_ENCODER;
        this.valueEncoders.put(Date.class, dateEncoder);
        this.objectEncoders.remove(Date.class);
    }

    /**
     * Returns this so registrations can be chained.
     */
    public final EncoderRegistrar registerEncoder(Class<?> cls, JsonSink jsonSink) {
        this.objectEncoders.put(cls, jsonSink);
        this.valueEncoders.remove(cls);
        return this;
    }
}
