/*
 * Writes Tag objects into their ObjectBox box. The factory builds one cursor per transaction. put
 * then packs the key, the two string fields and creationTime into one native collect call and
 * stores the returned key back on the object.
 */
package app.lanvabex.com.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class TagCursor extends Cursor<Tag> {

    public static final class Factory implements CursorFactory<Tag> {

        @Override
        public Cursor<Tag> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TagCursor(tx, cursor, boxStore);
        }
    }

    private static final Tag_.TagIdGetter ID_GETTER = Tag_.__ID_GETTER;

    private static final int __ID_creationTime = Tag_.creationTime.id;
    private static final int __ID_color = Tag_.color.id;
    private static final int __ID_name = Tag_.name.id;

    @Override
    public long getId(Tag entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(Tag entity) {
        String color = entity.getColor();
        // A property id of zero makes the collect call skip that slot, so a null color is left
        // unset instead of being written.
        int __id2 = color != null ? __ID_color : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;

        // Flag 3 makes this single call both the first and the final part of the put. Unused slots
        // are passed as zero or null.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, color, __id3, name, 0, null, 0, null,
                __ID_creationTime, entity.getCreationTime(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);

        return __assignedId;
    }

    public TagCursor(io.objectbox.Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Tag_.__INSTANCE, boxStore);
    }
}
