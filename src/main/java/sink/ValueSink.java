/*
 * Chainable sink: writeNumber and writeValue take a FieldKey, return the sink and may throw
 * IOException.
 */
package sink;

import java.io.IOException;

public abstract interface ValueSink
{
  public abstract ValueSink writeNumber(FieldKey paramOptions, long paramLong)
    throws IOException;
  
  public abstract ValueSink writeValue(FieldKey paramOptions, Object paramObject)
    throws IOException;
}
