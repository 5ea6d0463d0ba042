// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.internal;

/** Reads the id of an entity object. */
public interface IdGetter<T> {
    long getId(T object);
}
