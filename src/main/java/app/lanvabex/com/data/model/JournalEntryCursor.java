/*
 * Writes JournalEntry objects into the ObjectBox store. The Factory builds one cursor per
 * transaction handle. put first stores any unsaved to-one targets, then sends the scalar fields to
 * the native cursor in three collect calls, copies the returned id back to the entity, binds the
 * entity to the store and finally applies pending to-many changes. Property ids come from the
 * static metadata in JournalEntry_. The four converter instances turn the map, the mood and motion
 * enums and the integer list into their stored string and int forms.
 */
package app.lanvabex.com.data.model;

import app.lanvabex.com.util.Moods;
import app.lanvabex.com.util.MotionActivity;
import app.lanvabex.com.util.objectBoxConverter.IntListToString;
import app.lanvabex.com.util.objectBoxConverter.MoodEnumToInt;
import app.lanvabex.com.util.objectBoxConverter.MotionActivityEnumToInt;
import app.lanvabex.com.util.objectBoxConverter.StringMapToString;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.List;
import java.util.Map;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "JournalEntry".
*/
public final class JournalEntryCursor extends Cursor<JournalEntry> {
    /**
     * Returned by JournalEntry_.getCursorFactory, so the store can build a cursor of this type for
     * a transaction and a native cursor handle.
     */
    public static final class Factory implements CursorFactory {
        @Override
        public Cursor<JournalEntry> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new JournalEntryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Shared with JournalEntry_, so getId reads ids the same way the entity metadata does.
     */
    private static final JournalEntry_.JournalEntryIdGetter ID_GETTER = JournalEntry_.__ID_GETTER;

    /**
     * Each constant caches the model property id (the third Property argument), not the ordinal,
     * because the collect calls tag values with that id. For example, uId is written under id 14,
     * not 1.
     */
    private final static int __ID_uId = JournalEntry_.uId.id;
    private final static int __ID_userId = JournalEntry_.userId.id;
    private final static int __ID_title = JournalEntry_.title.id;
    private final static int __ID_body = JournalEntry_.body.id;
    private final static int __ID_isStarred = JournalEntry_.isStarred.id;
    private final static int __ID_creationTime = JournalEntry_.creationTime.id;
    private final static int __ID_lastEdited = JournalEntry_.lastEdited.id;
    private final static int __ID_mappings = JournalEntry_.mappings.id;
    private final static int __ID_deleted = JournalEntry_.deleted.id;
    private final static int __ID_lastSyncTime = JournalEntry_.lastSyncTime.id;
    private final static int __ID_isSync = JournalEntry_.isSync.id;
    private final static int __ID_mood = JournalEntry_.mood.id;
    private final static int __ID_motionActivity = JournalEntry_.motionActivity.id;
    private final static int __ID_languageUsed = JournalEntry_.languageUsed.id;
    private final static int __ID_moodActivities = JournalEntry_.moodActivities.id;
    private final static int __ID_locationInfoId = JournalEntry_.locationInfoId.id;
    private final static int __ID_weatherInfoId = JournalEntry_.weatherInfoId.id;
    private final static int __ID_publishInfoId = JournalEntry_.publishInfoId.id;

    /**
     * One converter of each kind per cursor. put calls them only for non-null values, so they
     * never receive null here.
     */
    private final StringMapToString mappingsConverter = new StringMapToString();
    private final MoodEnumToInt moodConverter = new MoodEnumToInt();
    private final MotionActivityEnumToInt motionActivityConverter = new MotionActivityEnumToInt();
    private final IntListToString moodActivitiesConverter = new IntListToString();

    public JournalEntryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, JournalEntry_.__INSTANCE, boxStore);
    }

    public long getId(JournalEntry entity) {
        return ID_GETTER.getId(entity);
    }

    /** Writes the entity to the DB and returns its assigned ID. */
    @Override
    public long put(JournalEntry entity) {
        // To-one relation: hand the target cursor to the ToOne when it needs it
        {
            // If the ToOne holds a target that still needs storing, that target is put through a
            // LocationInfo cursor in this same transaction, so its id exists before locationInfoId
            // is written below. The cursor is closed in finally even when that put throws.
            ToOne<LocationInfo> relationEntity = entity.locationInfo;
            if (relationEntity != null && relationEntity.internalRequiresPutTarget()) {
                Cursor<LocationInfo> targetCursor = getRelationTargetCursor(LocationInfo.class);
                try {
                    relationEntity.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
        // To-one relation: hand the target cursor to the ToOne when it needs it
        {
            ToOne<WeatherInfo> relationEntity = entity.weatherInfo;
            if (relationEntity != null && relationEntity.internalRequiresPutTarget()) {
                Cursor<WeatherInfo> targetCursor = getRelationTargetCursor(WeatherInfo.class);
                try {
                    relationEntity.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
        // To-one relation: hand the target cursor to the ToOne when it needs it
        {
            // publishInfo is read through its getter rather than a field, and the final collect
            // call repeats the null check before reading its target id.
            ToOne<PublishInfo> relationEntity = entity.getPublishInfo();
            if (relationEntity != null && relationEntity.internalRequiresPutTarget()) {
                Cursor<PublishInfo> targetCursor = getRelationTargetCursor(PublishInfo.class);
                try {
                    relationEntity.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        // A property id of 0 marks a null value that is not written
        String uId = entity.getUId();
        int __id1 = uId != null ? __ID_uId : 0;
        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String body = entity.getBody();
        int __id4 = body != null ? __ID_body : 0;

        // First call of the sequence (flag 1) sends the four strings, the most one collect400000
        // call holds. Its key argument 0 is ignored because only the final call carries the entity
        // id.
        collect400000(cursor, 0, 1,
                __id1, uId, __id2, userId, __id3, title, __id4, body);

        Map<String, String> mappings = entity.getMappings();
        int __id5 = mappings != null ? __ID_mappings : 0;

        String languageUsed = entity.getLanguageUsed();
        int __id11 = languageUsed != null ? __ID_languageUsed : 0;

        List<Integer> moodActivities = entity.getMoodActivities();
        int __id16 = moodActivities != null ? __ID_moodActivities : 0;

        Moods mood = entity.getMood();
        int __id13 = mood != null ? __ID_mood : 0;

        MotionActivity motionActivity = entity.getMotionActivity();
        int __id14 = motionActivity != null ? __ID_motionActivity : 0;

        // Middle call (flag 0). It sends three strings (two of them converted), the three
        // timestamps as longs, and mood, motionActivity and isStarred as ints, with the boolean
        // stored as 1 or 0. The byte-array, float and double slots pass id 0, so nothing is
        // written for them. A null mood, for instance, passes id 0 with value 0 and skips the
        // converter.
        collect313311(cursor, 0, 0,
                __id5, __id5 != 0 ? mappingsConverter.convertToDatabaseValue(mappings) : null,
                __id11, languageUsed,
                __id16, __id16 != 0 ? moodActivitiesConverter.convertToDatabaseValue(moodActivities) : null,
                0, null,
                __ID_creationTime, entity.getCreationTime(),
                __ID_lastEdited, entity.getLastEdited(),
                __ID_lastSyncTime, entity.getLastSyncTime(),
                __id13, __id13 != 0 ? moodConverter.convertToDatabaseValue(mood).intValue() : 0,
                __id14, __id14 != 0 ? motionActivityConverter.convertToDatabaseValue(motionActivity).intValue() : 0,
                __ID_isStarred, entity.isStarred() ? 1 : 0,
                0, 0,
                0, 0);

        // Final call (flag 2) carries entity.getId(), the three relation target ids as longs, and
        // deleted and isSync as 1/0 ints. It returns the id the row is stored under; publishInfoId
        // falls back to 0 when getPublishInfo() returns null.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_locationInfoId, entity.locationInfo.getTargetId(),
                __ID_weatherInfoId, entity.weatherInfo.getTargetId(),
                __ID_publishInfoId, entity.getPublishInfo() != null ? entity.getPublishInfo().getTargetId() : 0,
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                __ID_isSync, entity.isSync() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0);
        // The id must be on the entity before the to-many steps below, because those link rows to
        // this entity's id.
        entity.setId(__assignedId);

        // Giving the entity the store lets its relations reach the database afterwards; tags are
        // applied first and then mediaInfo.
        attachEntity(entity);
        checkApplyToManyToDb(entity.tags, Tag.class);
        checkApplyToManyToDb(entity.mediaInfo, MediaInfo.class);
        return __assignedId;
    }

    private void attachEntity(JournalEntry entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
