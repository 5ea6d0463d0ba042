/*
 * Writes PublishInfo objects into an ObjectBox store: put sends the entity's code and flag to the
 * native cursor in one call, stores the record and writes the assigned id back to the entity, and
 * the Factory creates a cursor per transaction.
 */
package app.lanvabex.com.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class PublishInfoCursor extends Cursor<PublishInfo> {
    private static final PublishInfo_.PublishInfoIdGetter ID_GETTER = PublishInfo_.__ID_GETTER;

    private static final int __ID_publicCode = PublishInfo_.publicCode.id;
    private static final int __ID_enable = PublishInfo_.enable.id;


    public long getId(PublishInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(PublishInfo entity) {
        String publicCode = entity.getPublicCode();
        // A null code gets property id 0, so its slot is skipped and nothing is stored for it.
        @SuppressWarnings(value = "ConstantConditions") int __id1 = publicCode != null ? __ID_publicCode : 0;
        // One call carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE, starting and finishing the
        // record at once; enable goes in as 1 or 0 and every other slot is left unused with id 0.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, publicCode, 0, null, 0, null, 0, null, __ID_enable, entity.getEnable() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        // Keeps the object's id in step with the store so a later put updates the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public PublishInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PublishInfo_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory {
        @Override
        public Cursor<PublishInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PublishInfoCursor(tx, cursor, boxStore);
        }
    }
}
