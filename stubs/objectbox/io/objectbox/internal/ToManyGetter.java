// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.internal;

import java.io.Serializable;
import java.util.List;

/** Returns the ToMany (or List) field of a source object. */
public interface ToManyGetter<SOURCE, TARGET> extends Serializable {
    List<TARGET> getToMany(SOURCE object);
}
