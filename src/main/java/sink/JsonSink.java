/*
 * Marker interface that adds no members to Sink, only a type.
 */
package sink;

public interface JsonSink extends Sink {}
