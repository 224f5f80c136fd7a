/*
 * Value wrapper around a HashSet of rollout assignments. Equality uses set equality, so element
 * order does not matter. The hash is the set's hash XOR 1000003, so equal states hash alike.
 */
package rollout.model;

import java.util.HashSet;

public final class RolloutsState {
    public final HashSet rolloutAssignments;

    public RolloutsState(HashSet rolloutAssignments) {
        this.rolloutAssignments = rolloutAssignments;
    }

    public final boolean equals(Object obj) {
        return obj == this
                || obj instanceof RolloutsState
                && this.rolloutAssignments.equals(((RolloutsState) obj).rolloutAssignments);
    }

    public final int hashCode() {
        return this.rolloutAssignments.hashCode() ^ 1000003;
    }

    public final String toString() {
        return "RolloutsState{rolloutAssignments=" + this.rolloutAssignments + "}";
    }
}
