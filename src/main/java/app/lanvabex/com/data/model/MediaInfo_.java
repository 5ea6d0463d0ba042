package app.lanvabex.com.data.model;

import app.core.FN;
import app.core.NY0;
import app.core.XA;
import app.core.wd0;

/**
 * Properties for entity "MediaInfo".
 */
public final class MediaInfo_ implements FN {

    public static final String __DB_NAME = "MediaInfo";

    /**
     * Must equal the 5 in MyObjectBox's e(5, ...) for MediaInfo and in JournalEntry's mediaInfo
     * relation.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "MediaInfo";

    public static final Class<MediaInfo> __ENTITY_CLASS = MediaInfo.class;

    public static final XA __CURSOR_FACTORY = new MediaInfoCursor.Factory();

    static final MediaInfoIdGetter __ID_GETTER = new MediaInfoIdGetter();

    /**
     * Keep this above the property fields. Static initializers run top to bottom, so below them
     * every property would receive a null __INSTANCE.
     */
    public final static MediaInfo_ __INSTANCE = new MediaInfo_();

    /**
     * After __INSTANCE come the position in __ALL_PROPERTIES, then the number given to d(...) for
     * the same name in MyObjectBox.buildEntityMediaInfo (fileName 16, order 3), then the Java type
     * and name. Only id has the extra true, "id" arguments.
     */
    public final static NY0 id = new NY0(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static NY0 uId = new NY0(__INSTANCE, 1, 11, String.class, "uId");

    public final static NY0 fileName = new NY0(__INSTANCE, 2, 16, String.class, "fileName");

    public final static NY0 entryUid = new NY0(__INSTANCE, 3, 12, String.class, "entryUid");

    public final static NY0 contentType = new NY0(__INSTANCE, 4, 15, String.class, "contentType");

    public final static NY0 order = new NY0(__INSTANCE, 5, 3, int.class, "order");

    public final static NY0 url = new NY0(__INSTANCE, 6, 4, String.class, "url");

    public final static NY0 thumbnailUrl = new NY0(__INSTANCE, 7, 10, String.class, "thumbnailUrl");

    public final static NY0 localUri = new NY0(__INSTANCE, 8, 6, String.class, "localUri");

    public final static NY0 creationDate = new NY0(__INSTANCE, 9, 7, long.class, "creationDate");

    public final static NY0 lastEdited = new NY0(__INSTANCE, 10, 8, long.class, "lastEdited");

    public final static NY0 deleted = new NY0(__INSTANCE, 11, 9, boolean.class, "deleted");

    public final static NY0 mediaDeleted = new NY0(__INSTANCE, 12, 18, Boolean.class, "mediaDeleted");

    public final static NY0 lastSyncTime = new NY0(__INSTANCE, 13, 13, long.class, "lastSyncTime");

    public final static NY0 isSync = new NY0(__INSTANCE, 14, 14, boolean.class, "isSync");

    public final static NY0 compressed = new NY0(__INSTANCE, 15, 19, Boolean.class, "compressed");

    /**
     * The array order must match each property's second constructor argument, 0 through 15.
     */
    public final static NY0[] __ALL_PROPERTIES = new NY0[]{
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

    public final static NY0 __ID_PROPERTY = id;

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
    public NY0[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public NY0 getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public wd0 getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public XA getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The cast is unchecked: any object other than a MediaInfo throws ClassCastException, and null
     * throws NullPointerException at getId().
     */
    public static final class MediaInfoIdGetter implements wd0 {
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
