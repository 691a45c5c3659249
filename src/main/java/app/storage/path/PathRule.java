/*
 * Holds a path prefix and a payload validation mode. Ordering, equality and hash all rest on these
 * two values. Prefixes sort in natural string order with a null prefix first, and ties are settled
 * by the validation mode.
 */
package app.storage.path;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

/**
 * This represents a rule for a given path. By default the path prefix is null and the payloadValidation is set
 * to never.
 */

public class PathRule implements Comparable<PathRule>{

    private String pathPrefix = null;
    private CacheConfig.PayloadValidationMode payloadValidation = CacheConfig.PayloadValidationMode.NEVER;

    @Override
    public int compareTo(PathRule other) {
        // Enum modes compare in declaration order. Comparing against a null rule throws, while
        // equals returns false for null through instanceof.
        return ComparisonChain.start()
                // First by pathPrefix
                .compare(
                        this.getPathPrefix(),
                        other.getPathPrefix(),
                        Ordering.natural().nullsFirst())
                // Then by payloadValidation
                .compare(
                        this.getPayloadValidation(),
                        other.getPayloadValidation())
                .result();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("pathPrefix", getPathPrefix())
                .add("payloadValidation", getPayloadValidation())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality follows compareTo, and hashCode uses the same two values, so equal rules share
        // a hash.
        return (obj instanceof PathRule) && compareTo((PathRule) obj) == 0;
    }

    public String getPathPrefix() {return this.pathPrefix;}

    @Override
    public int hashCode() {return Objects.hashCode(getPathPrefix(), getPayloadValidation());}

    public CacheConfig.PayloadValidationMode getPayloadValidation() {return this.payloadValidation;}
}
