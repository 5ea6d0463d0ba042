/*
 * Describes the MediaInfo entity to ObjectBox: its database and entity names, entity id, class,
 * sixteen properties, how to read an object's id and which factory makes its cursor. The store
 * reads these through the EntityInfo getters after MyObjectBox registers __INSTANCE, and
 * MediaInfoCursor takes its property ids and id getter from the static fields here. Every id must
 * equal the one in MyObjectBox.buildEntityMediaInfo.
 */
package app.lanvabex.com.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "MediaInfo".
 */
public final class MediaInfo_ implements EntityInfo {

    public static final String __DB_NAME = "MediaInfo";

    /**
     * Matches entity id 5 in buildEntityMediaInfo and the target of JournalEntry's mediaInfo
     * relation.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "MediaInfo";

    public static final Class<MediaInfo> __ENTITY_CLASS = MediaInfo.class;

    public static final CursorFactory __CURSOR_FACTORY = new MediaInfoCursor.Factory();

    static final MediaInfoIdGetter __ID_GETTER = new MediaInfoIdGetter();

    /**
     * Must stay above the Property fields, which pass it as their owner when they are initialised.
     */
    public final static MediaInfo_ __INSTANCE = new MediaInfo_();

    /**
     * Arguments are owner, position in __ALL_PROPERTIES, property id in the model, Java type and
     * name; the extra true and name mark the id property. For example uId below is position 1 with
     * model id 11.
     */
    public final static Property<MediaInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MediaInfo> uId = new Property<>(__INSTANCE, 1, 11, String.class, "uId");

    public final static Property<MediaInfo> fileName = new Property<>(__INSTANCE, 2, 16, String.class, "fileName");

    public final static Property<MediaInfo> entryUid = new Property<>(__INSTANCE, 3, 12, String.class, "entryUid");

    public final static Property<MediaInfo> contentType = new Property<>(__INSTANCE, 4, 15, String.class, "contentType");

    public final static Property<MediaInfo> order = new Property<>(__INSTANCE, 5, 3, int.class, "order");

    public final static Property<MediaInfo> url = new Property<>(__INSTANCE, 6, 4, String.class, "url");

    public final static Property<MediaInfo> thumbnailUrl = new Property<>(__INSTANCE, 7, 10, String.class, "thumbnailUrl");

    public final static Property<MediaInfo> localUri = new Property<>(__INSTANCE, 8, 6, String.class, "localUri");

    public final static Property<MediaInfo> creationDate = new Property<>(__INSTANCE, 9, 7, long.class, "creationDate");

    public final static Property<MediaInfo> lastEdited = new Property<>(__INSTANCE, 10, 8, long.class, "lastEdited");

    public final static Property<MediaInfo> deleted = new Property<>(__INSTANCE, 11, 9, boolean.class, "deleted");

    public final static Property<MediaInfo> mediaDeleted = new Property<>(__INSTANCE, 12, 18, Boolean.class, "mediaDeleted");

    public final static Property<MediaInfo> lastSyncTime = new Property<>(__INSTANCE, 13, 13, long.class, "lastSyncTime");

    public final static Property<MediaInfo> isSync = new Property<>(__INSTANCE, 14, 14, boolean.class, "isSync");

    public final static Property<MediaInfo> compressed = new Property<>(__INSTANCE, 15, 19, Boolean.class, "compressed");

    /**
     * Order follows the position passed to each Property, 0 through 15.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            uId,
            fileName,
            entryUid,
            contentType,
            order,
            url,
            thumbnailUrl,
            localUri,
            creationDate,
            lastEdited,
            deleted,
            mediaDeleted,
            lastSyncTime,
            isSync,
            compressed
    };

    public final static Property<MediaInfo> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<MediaInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Lets the store read ids from untyped objects; the cast throws ClassCastException for
     * anything that is not a MediaInfo.
     */
    public static final class MediaInfoIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((MediaInfo) object);
        }

        @SuppressWarnings("ConstantConditions")
        public long getId(MediaInfo object) {
            return object.getId();
        }
    }

}
