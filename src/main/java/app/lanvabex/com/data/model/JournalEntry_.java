/*
 * Describes the JournalEntry entity to ObjectBox: its entity id and names, one Property per stored
 * column with its ordinal and model id, three to-one and two to-many relations, the id getter, and
 * the cursor factory. JournalEntryCursor reads property ids from these static fields, and the
 * EntityInfo methods hand the same objects to the store. Java initialises static fields in source
 * order. That is why __INSTANCE sits above the Property and RelationInfo fields that receive it.
 */
package app.lanvabex.com.data.model;

import app.lanvabex.com.util.Moods;
import app.lanvabex.com.util.MotionActivity;
import app.lanvabex.com.util.objectBoxConverter.IntListToString;
import app.lanvabex.com.util.objectBoxConverter.MoodEnumToInt;
import app.lanvabex.com.util.objectBoxConverter.MotionActivityEnumToInt;
import app.lanvabex.com.util.objectBoxConverter.StringMapToString;

import java.util.List;
import java.util.Map;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.Property;
import io.objectbox.relation.RelationInfo;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "JournalEntry". Can be used for QueryBuilder and for referencing DB names.
 */
public final class JournalEntry_ implements EntityInfo<JournalEntry> {

    public static final String __DB_NAME = "JournalEntry";

    /**
     * getEntityId returns the literal 3 instead of reading this constant, so the two agree only
     * while both hold the same number.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "JournalEntry";

    public static final Class<JournalEntry> __ENTITY_CLASS = JournalEntry.class;

    public static final CursorFactory<JournalEntry> __CURSOR_FACTORY = new JournalEntryCursor.Factory();

    static final JournalEntryIdGetter __ID_GETTER = new JournalEntryIdGetter();

    /**
     * Every Property and RelationInfo below receives this instance during static initialisation.
     * Declared after them, it would still be null when they were built.
     */
    public final static JournalEntry_ __INSTANCE = new JournalEntry_();

    /**
     * Arguments are the entity, ordinal, model property id, Java type and name. For id, the extra
     * true and "id" db name mark it as the primary key.
     */
    public final static Property<JournalEntry> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal and model id differ here (1 and 14). The cursor writes values under the id, while
     * the ordinal is the property's position in __ALL_PROPERTIES.
     */
    public final static Property<JournalEntry> uId = new Property<>(__INSTANCE, 1, 14, String.class, "uId");

    public final static Property<JournalEntry> userId = new Property<>(__INSTANCE, 2, 2, String.class, "userId");

    public final static Property<JournalEntry> title = new Property<>(__INSTANCE, 3, 3, String.class, "title");

    public final static Property<JournalEntry> body = new Property<>(__INSTANCE, 4, 4, String.class, "body");

    public final static Property<JournalEntry> isStarred = new Property<>(__INSTANCE, 5, 5, boolean.class, "isStarred");

    public final static Property<JournalEntry> creationTime = new Property<>(__INSTANCE, 6, 6, long.class, "creationTime");

    public final static Property<JournalEntry> lastEdited = new Property<>(__INSTANCE, 7, 7, long.class, "lastEdited");

    /**
     * Stored as a String. The trailing StringMapToString and Map.class name the converter and the
     * Java type it maps from, matching the converter JournalEntryCursor applies to getMappings().
     */
    public final static Property<JournalEntry> mappings = new Property<>(__INSTANCE, 8, 8, String.class, "mappings", false, "mappings", StringMapToString.class, Map.class);

    public final static Property<JournalEntry> deleted = new Property<>(__INSTANCE, 9, 9, boolean.class, "deleted");

    public final static Property<JournalEntry> lastSyncTime = new Property<>(__INSTANCE, 10, 10, long.class, "lastSyncTime");

    public final static Property<JournalEntry> isSync = new Property<>(__INSTANCE, 11, 11, boolean.class, "isSync");

    /**
     * Stored as an int through MoodEnumToInt. When the mood is null, the cursor passes id 0, so no
     * value is written for this column.
     */
    public final static Property<JournalEntry> mood = new Property<>(__INSTANCE, 12, 15, int.class, "mood", false, "mood", MoodEnumToInt.class, Moods.class);

    public final static Property<JournalEntry> motionActivity = new Property<>(__INSTANCE, 13, 16, int.class, "motionActivity", false, "motionActivity", MotionActivityEnumToInt.class, MotionActivity.class);

    public final static Property<JournalEntry> languageUsed = new Property<>(__INSTANCE, 14, 18, String.class, "languageUsed");

    /**
     * The integer list is stored as one string through IntListToString and written in the cursor's
     * second collect call.
     */
    public final static Property<JournalEntry> moodActivities = new Property<>(__INSTANCE, 15, 19, String.class, "moodActivities", false, "moodActivities", IntListToString.class, List.class);

    /**
     * These three long columns hold to-one target ids. The cursor fills them from each ToOne's
     * getTargetId(), not from a getter on the entity.
     */
    public final static Property<JournalEntry> locationInfoId = new Property<>(__INSTANCE, 16, 13, long.class, "locationInfoId", true);

    public final static Property<JournalEntry> weatherInfoId = new Property<>(__INSTANCE, 17, 17, long.class, "weatherInfoId", true);

    public final static Property<JournalEntry> publishInfoId = new Property<>(__INSTANCE, 18, 21, long.class, "publishInfoId", true);

    /**
     * Listed in ordinal order 0 to 18, so the property with ordinal n sits at index n.
     */
    @SuppressWarnings("unchecked")
    public final static Property<JournalEntry>[] __ALL_PROPERTIES = new Property[]{
            id,
            uId,
            userId,
            title,
            body,
            isStarred,
            creationTime,
            lastEdited,
            mappings,
            deleted,
            lastSyncTime,
            isSync,
            mood,
            motionActivity,
            languageUsed,
            moodActivities,
            locationInfoId,
            weatherInfoId,
            publishInfoId
    };

    public final static Property<JournalEntry> __ID_PROPERTY = id;

    /**
     * Links JournalEntry to LocationInfo through the locationInfoId column. The getter returns the
     * same ToOne field that put checks for an unsaved target.
     */
    public final static RelationInfo<JournalEntry, LocationInfo> locationInfo = new RelationInfo<>(JournalEntry_.__INSTANCE, LocationInfo_.__INSTANCE, JournalEntry_.locationInfoId,
            new ToOneGetter<JournalEntry, LocationInfo>() {
                @Override
                public io.objectbox.relation.ToOne<LocationInfo> getToOne(JournalEntry entity) {
                    return entity.locationInfo;
                }
            }
    );

    public final static RelationInfo<JournalEntry, WeatherInfo> weatherInfo = new RelationInfo<>(JournalEntry_.__INSTANCE, WeatherInfo_.__INSTANCE, JournalEntry_.weatherInfoId,
            new ToOneGetter<JournalEntry, WeatherInfo>() {
                @Override
                public io.objectbox.relation.ToOne<WeatherInfo> getToOne(JournalEntry entity) {
                    return entity.weatherInfo;
                }
            }
    );

    /**
     * Unlike the other two to-one relations, this getter goes through getPublishInfo(), as put
     * does.
     */
    public final static RelationInfo<JournalEntry, PublishInfo> publishInfo = new RelationInfo<>(JournalEntry_.__INSTANCE, PublishInfo_.__INSTANCE, JournalEntry_.publishInfoId,
            new ToOneGetter<JournalEntry, PublishInfo>() {
                @Override
                public io.objectbox.relation.ToOne<PublishInfo> getToOne(JournalEntry entity) {
                    return entity.getPublishInfo();
                }
            }
    );

    /**
     * To-many relations name no id property. The trailing 1 (2 for mediaInfo) is the relation's
     * own id, and the list is the tags field that put passes to checkApplyToManyToDb.
     */
    public final static RelationInfo<JournalEntry, Tag> tags = new RelationInfo<>(JournalEntry_.__INSTANCE, Tag_.__INSTANCE,
            new ToManyGetter<JournalEntry, Tag>() {
                @Override
                public List<Tag> getToMany(JournalEntry entity) {
                    return entity.tags;
                }
            }, 1);

    public final static RelationInfo<JournalEntry, MediaInfo> mediaInfo = new RelationInfo<>(JournalEntry_.__INSTANCE, MediaInfo_.__INSTANCE,
            new ToManyGetter<JournalEntry, MediaInfo>() {
                @Override
                public List<MediaInfo> getToMany(JournalEntry entity) {
                    return entity.mediaInfo;
                }
            }, 2);

    /**
     * Reached by JournalEntryCursor.getId through __ID_GETTER; it only returns the entity's
     * getId().
     */
    public static final class JournalEntryIdGetter implements IdGetter<JournalEntry> {
        @Override
        public long getId(JournalEntry object) {
            return object.getId();
        }
    }

    /**
     * This method and getDbName return literals matching __ENTITY_NAME and __DB_NAME rather than
     * reading those constants.
     */
    @Override
    public String getEntityName() {
        return "JournalEntry";
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    @Override
    public Class<JournalEntry> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "JournalEntry";
    }

    @Override
    public Property<JournalEntry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<JournalEntry> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<JournalEntry> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the single JournalEntryCursor.Factory created at class initialisation, so every
     * cursor for this entity comes from that one object.
     */
    @Override
    public CursorFactory<JournalEntry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
