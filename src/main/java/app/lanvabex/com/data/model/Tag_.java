/*
 * Supplies ObjectBox with the metadata for Tag: its class, stored name and entity id, the id,
 * creationTime, color and name properties, and the cursor factory and id getter the box uses to
 * write objects and read their keys. TagCursor copies the property ids from here into its own
 * constants, so changing an id here changes which column that cursor writes.
 */
package app.lanvabex.com.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Tag_ implements EntityInfo<Tag> {

    public static final Tag_ __INSTANCE = new Tag_();

    /**
     * The arguments are owner, ordinal, property id, type and name, and true marks this as the key
     * property. Ordinals count from 0 and ids count from 1. For example, color has ordinal 2 and
     * id 3, and 3 is the value TagCursor passes as __ID_color.
     */
    public static final io.objectbox.Property<Tag> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

        public static final io.objectbox.Property<Tag> creationTime = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "creationTime");

        public static final io.objectbox.Property<Tag> color = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "color");

        public static final io.objectbox.Property<Tag> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    public static final Class<Tag> __ENTITY_CLASS = Tag.class;

    public static final String __DB_NAME = "Tag";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Tag";

    @Override
    public Class<Tag> getEntityClass() {
        return __ENTITY_CLASS;
    }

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

    public static final CursorFactory __CURSOR_FACTORY = new TagCursor.Factory();
    static final TagIdGetter __ID_GETTER = new TagIdGetter();

    @Override
    public CursorFactory<Tag> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Tag> getIdGetter() {
        return __ID_GETTER;
    }

    public static final Property __ALL_PROPERTIES[] = new Property[]{id, creationTime, color, name};

    public static final Property<Tag> __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    public static final class TagIdGetter implements IdGetter<Tag> {
        public long getId(Tag entity) {
            return entity.getId();
        }
    }

}
