/*
 * Encodes a value by type code: 0 sends a String through TextSink.name, and any other code sends a
 * Boolean through TextSink.value.
 */
package app.json;

import java.io.IOException;

import sink.ClickListener;
import sink.TextSink;

public final class PrimitiveEncoder implements ClickListener {
    public final int type;

    public PrimitiveEncoder(int i) {
        type = i;
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        switch (type) {
            case 0:
                ((TextSink) context).name((String) obj);
                return;
            // A non-Boolean object here fails with ClassCastException.
            default:
                ((TextSink) context).value(((Boolean) obj).booleanValue());
                return;
        }
    }
}
