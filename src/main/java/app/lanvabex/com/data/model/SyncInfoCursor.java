/*
 * Writes SyncInfo objects into an ObjectBox store. put turns the two enum fields into stored
 * values with converter objects held by each cursor. It then sends them with the sync time in one
 * call that both starts and completes the record, and writes the assigned id back to the entity.
 * The Factory creates one cursor per transaction, each with its own converters.
 */
package app.lanvabex.com.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class SyncInfoCursor extends Cursor<SyncInfo> {
    private static final SyncInfo_.SyncInfoIdGetter ID_GETTER = SyncInfo_.__ID_GETTER;

    private static final int __ID_syncStatus = SyncInfo_.syncStatus.id;
    private static final int __ID_syncSource = SyncInfo_.syncSource.id;
    private static final int __ID_lastSyncTime = SyncInfo_.lastSyncTime.id;

    /**
     * Per-cursor converter instances; put calls them only for non-null enums, so they never
     * receive null.
     */
    private final SyncInfo.Companion.SyncStatusConverter syncStatusConverter = new SyncInfo.Companion.SyncStatusConverter();
    private final SyncInfo.Companion.SyncSourceConverter syncSourceConverter = new SyncInfo.Companion.SyncSourceConverter();


    public long getId(SyncInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(SyncInfo entity) {
        SyncInfo.SyncStatus syncStatus = entity.getSyncStatus();
        // A null enum gets property id 0, so its slot is skipped and nothing is stored for it.
        @SuppressWarnings(value = "ConstantConditions") int __id1 = syncStatus != null ? __ID_syncStatus : 0;
        SyncInfo.SyncSource syncSource = entity.getSyncSource();
        @SuppressWarnings(value = "ConstantConditions") int __id2 = syncSource != null ? __ID_syncSource : 0;
        // Four long slots: lastSyncTime, the converted status and source, and an unused last pair;
        // an object with id 0 is given a fresh id here.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_lastSyncTime, entity.getLastSyncTime(),
                __id1, __id1 != 0 ? syncStatusConverter.convertToDatabaseValue(syncStatus) : 0,
                __id2, __id2 != 0 ? syncSourceConverter.convertToDatabaseValue(syncSource) : 0,
                0, 0);
        // Stored back so the next put of this object updates the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public SyncInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SyncInfo_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory {
        @Override
        public Cursor<SyncInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SyncInfoCursor(tx, cursor, boxStore);
        }
    }
}
