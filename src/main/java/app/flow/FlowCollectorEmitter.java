/*
 * Combines collecting and emitting in one type, adding no members.
 */
package app.flow;

public interface FlowCollectorEmitter extends FlowCollectorBase, CollectableFlow, FlowEmitter {
}
