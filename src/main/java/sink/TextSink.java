/*
 * Chainable sink: name and value each return the sink and may throw IOException.
 */
package sink;

import java.io.IOException;

public abstract interface TextSink
{
  public abstract TextSink name(String paramString)
    throws IOException;
  
  public abstract TextSink value(boolean paramBoolean)
    throws IOException;
}
