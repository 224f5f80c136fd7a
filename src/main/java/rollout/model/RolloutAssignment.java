/*
 * Immutable value that holds one rollout assignment: the rollout, variant, parameter key and
 * value, and the template version. Equality compares all five fields, and hashCode mixes the same
 * fields, so equal objects hash alike, as hash-based sets such as the one in RolloutsState
 * require.
 */
package rollout.model;

public final class RolloutAssignment extends RolloutTypes {
    public final String rolloutId;
    public final String variantId;
    public final String parameterKey;
    public final String parameterValue;
    public final long templateVersion;

    public RolloutAssignment(String rolloutId, String variantId, String parameterKey, String parameterValue, long templateVersion) {
        this.rolloutId = rolloutId;
        this.variantId = variantId;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.templateVersion = templateVersion;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RolloutTypes) {
            return this.rolloutId.equals(((RolloutAssignment) obj).rolloutId)
                    && this.variantId.equals(((RolloutAssignment) obj).variantId)
                    && this.parameterKey.equals(((RolloutAssignment) obj).parameterKey)
                    && this.parameterValue.equals(((RolloutAssignment) obj).parameterValue)
                    && this.templateVersion == ((RolloutAssignment) obj).templateVersion;
        }
        return false;
    }

    public final int hashCode() {
        long version = this.templateVersion;
        int rolloutHash = this.rolloutId.hashCode();
        // Each string hash is XORed into the running value, which is then multiplied by 1000003.
        // The long version is folded by XORing its high and low 32 bits, so 0x0000000100000005
        // contributes 1 ^ 5 = 4.
        return (((((((rolloutHash ^ 1000003) * 1000003) ^ this.variantId.hashCode()) * 1000003) ^ this.parameterKey.hashCode()) * 1000003) ^ this.parameterValue.hashCode()) * 1000003 ^ ((int) (version >>> 32 ^ version));
    }

    public final String toString() {
        return "RolloutAssignment{rolloutId=" + this.rolloutId + ", variantId=" + this.variantId + ", parameterKey=" + this.parameterKey + ", parameterValue=" + this.parameterValue + ", templateVersion=" + this.templateVersion + "}";
    }
}
