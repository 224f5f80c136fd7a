/*
 * Subtype of CollectableFlow that adds no members of its own.
 */
package app.flow;

public interface FlowCollectorBase extends CollectableFlow {
}
