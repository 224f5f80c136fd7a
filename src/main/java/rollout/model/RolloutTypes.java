/*
 * Base type for the rollout models. Its static initializer runs once, when the class loads; it
 * sets defaultValue to zero and passes RolloutAssignmentEncoder.INSTANCE to a new t0.d builder,
 * once for each class.
 */
package rollout.model;

public abstract class RolloutTypes {
    public static final int defaultValue;

    static {
        defaultValue = 0;

        t0.d builder = new t0.d();

        Class<RolloutTypes> contextType = RolloutTypes.class;

        // register the same encoder for both classes
        RolloutAssignmentEncoder adapter = RolloutAssignmentEncoder.INSTANCE;

        builder.a(contextType, adapter);
        builder.a(RolloutAssignment.class, adapter);
    }

}
