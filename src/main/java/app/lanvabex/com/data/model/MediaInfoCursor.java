/*
 * Writes MediaInfo objects into an ObjectBox store through a native cursor handle. put reads each
 * persisted field through the entity's getters and passes them in three collect calls. The first
 * call is flagged PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE, so the record is built up across
 * the calls and stored only at the end. Property ids come from MediaInfo_, and the Factory lets
 * the store create a cursor for a transaction.
 */
package app.lanvabex.com.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class MediaInfoCursor extends Cursor<MediaInfo> {
    /**
     * Reads ids through the same getter that MediaInfo_ hands to the store, so both paths agree on
     * where an object's id lives.
     */
    private static final MediaInfo_.MediaInfoIdGetter ID_GETTER = MediaInfo_.__ID_GETTER;

    /**
     * Cached property ids, e.g. __ID_uId is 11 as declared in MediaInfo_; they must match the ids
     * in the store model or values land in the wrong property.
     */
    private static final int __ID_uId = MediaInfo_.uId.id;
    private static final int __ID_fileName = MediaInfo_.fileName.id;
    private static final int __ID_entryUid = MediaInfo_.entryUid.id;
    private static final int __ID_contentType = MediaInfo_.contentType.id;
    private static final int __ID_order = MediaInfo_.order.id;
    private static final int __ID_url = MediaInfo_.url.id;
    private static final int __ID_thumbnailUrl = MediaInfo_.thumbnailUrl.id;
    private static final int __ID_localUri = MediaInfo_.localUri.id;
    private static final int __ID_creationDate = MediaInfo_.creationDate.id;
    private static final int __ID_lastEdited = MediaInfo_.lastEdited.id;
    private static final int __ID_deleted = MediaInfo_.deleted.id;
    private static final int __ID_mediaDeleted = MediaInfo_.mediaDeleted.id;
    private static final int __ID_lastSyncTime = MediaInfo_.lastSyncTime.id;
    private static final int __ID_isSync = MediaInfo_.isSync.id;
    private static final int __ID_compressed = MediaInfo_.compressed.id;


    public long getId(MediaInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(MediaInfo entity) {
        String uId = entity.getUId();
        // A property id of 0 marks an unused slot, so a null string is left out of the record
        // rather than written.
        @SuppressWarnings(value = "ConstantConditions") int __id1 = uId != null ? __ID_uId : 0;
        String fileName = entity.getFileName();
        @SuppressWarnings(value = "ConstantConditions") int __id2 = fileName != null ? __ID_fileName : 0;
        String entryUid = entity.getEntryUid();
        @SuppressWarnings(value = "ConstantConditions") int __id3 = entryUid != null ? __ID_entryUid : 0;
        String contentType = entity.getContentType();
        @SuppressWarnings(value = "ConstantConditions") int __id4 = contentType != null ? __ID_contentType : 0;
        // First of three calls: four string slots, flagged as the start of a new record.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, uId, __id2, fileName, __id3, entryUid, __id4, contentType);

        String url = entity.getUrl();
        @SuppressWarnings(value = "ConstantConditions") int __id5 = url != null ? __ID_url : 0;
        String thumbnailUrl = entity.getThumbnailUrl();
        @SuppressWarnings(value = "ConstantConditions") int __id6 = thumbnailUrl != null ? __ID_thumbnailUrl : 0;
        String localUri = entity.getLocalUri();
        @SuppressWarnings(value = "ConstantConditions") int __id7 = localUri != null ? __ID_localUri : 0;
        Boolean mediaDeleted = entity.getMediaDeleted();
        // mediaDeleted is a nullable Boolean; it is unboxed only when __id17 is non-zero, so a
        // null never throws and is simply not stored.
        @SuppressWarnings(value = "ConstantConditions") int __id17 = mediaDeleted != null ? __ID_mediaDeleted : 0;
        // Three strings, one unused byte-array slot (0, null), three longs for the timestamps,
        // then order, deleted and mediaDeleted as ints, with the float and double slots unused;
        // booleans go in as 1 or 0.
        collect313311(cursor, 0, 0,
                __id5, url, __id6, thumbnailUrl, __id7, localUri, 0, null, __ID_creationDate, entity.getCreationDate(), __ID_lastEdited,
                entity.getLastEdited(), __ID_lastSyncTime, entity.getLastSyncTime(), __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0,
                __id17, __id17 != 0 && mediaDeleted ? 1 : 0, 0, 0.0f, 0, 0);

        Boolean compressed = entity.getCompressed();
        @SuppressWarnings(value = "ConstantConditions") int __id19 = compressed != null ? __ID_compressed : 0;
        // Last call, flagged complete: it passes the entity's current id and returns the id the
        // store used, which for an object with id 0 is a newly assigned one; isSync and compressed
        // fill two of its four long slots.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_isSync, entity.isSync() ? 1 : 0, __id19, __id19 != 0 && compressed ? 1 : 0, 0, 0, 0, 0);
        // Written back so a later put of the same object updates this record instead of inserting
        // another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public MediaInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MediaInfo_.__INSTANCE, boxStore);
    }

    /**
     * Reached through MediaInfo_.__CURSOR_FACTORY when the store needs a cursor for a transaction.
     */
    public static final class Factory implements CursorFactory {
        @Override
        public Cursor<MediaInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MediaInfoCursor(tx, cursor, boxStore);
        }
    }
}
