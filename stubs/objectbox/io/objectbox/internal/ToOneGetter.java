// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

import java.io.Serializable;

/** Returns the ToOne field of a source object. */
public interface ToOneGetter<SOURCE, TARGET> extends Serializable {
    ToOne<TARGET> getToOne(SOURCE object);
}
