/*
 * Holds a non-null set of updated keys, with equality, hashing and text form all taken from that
 * set.
 */
package app.core;

import java.util.Set;

public final class ConfigUpdate extends ConfigUpdateBase {
    public final Set updatedKeys;

    public ConfigUpdate(Set set) {
        // Null is rejected here, so equals, hashCode and toString can use the set without checking
        // it.
        if (set == null) {
            throw new NullPointerException("Null updatedKeys");
        }
        this.updatedKeys = set;
    }

    @Override
    public final Set getUpdatedKeys() {
        return this.updatedKeys;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only the key sets are compared, so any ConfigUpdateBase with an equal set is equal to
        // this one.
        if (obj instanceof ConfigUpdateBase) {
            return this.updatedKeys.equals(((ConfigUpdateBase) obj).getUpdatedKeys());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.updatedKeys.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "ConfigUpdate{updatedKeys=" + this.updatedKeys + "}";
    }
}
