/*
 * Gives ObjectBox the metadata for Quote: its class, stored name, entity id, nine property
 * descriptors, and the cursor factory and id getter used to write Quote objects and read their
 * keys. The key is the long dbId, while id is an ordinary string column, so QuoteIdGetter and
 * __ID_PROPERTY both point at dbId. tags is stored as one string column that StringListToString
 * maps to a List on read and back to a string on write.
 */
package app.lanvabex.com.data.model.quote;

import app.lanvabex.com.util.objectBoxConverter.StringListToString;

import java.util.List;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Quote_ implements EntityInfo<Quote> {

    /**
     * This must precede the properties, which take this instance as their owner during static
     * initialisation.
     */
    public static final Quote_ __INSTANCE = new Quote_();

    /**
     * The true flag marks dbId, not id, as the box key.
     */
    public static final io.objectbox.Property<Quote> dbId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    /**
     * A string value kept alongside the key, which QuoteCursor writes as a normal string column in
     * its first collect call.
     */
    public static final io.objectbox.Property<Quote> id = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final io.objectbox.Property<Quote> author = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "author");

    public static final io.objectbox.Property<Quote> category = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "category");

    public static final io.objectbox.Property<Quote> popularity = new io.objectbox.Property<>(__INSTANCE, 4, 5, float.class, "popularity");

    public static final io.objectbox.Property<Quote> quote = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "quote");

    /**
     * The stored type is String, and StringListToString maps that stored string to the List type
     * given as the last argument.
     */
    public static final io.objectbox.Property<Quote> tags = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "tags", false, "tags", StringListToString.class, List.class);

    public static final io.objectbox.Property<Quote> noOfTimesSeen = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "noOfTimesSeen");

    public static final io.objectbox.Property<Quote> displayTime = new io.objectbox.Property<>(__INSTANCE, 8, 9, long.class, "displayTime");

    public static final Class<Quote> __ENTITY_CLASS = Quote.class;

    public static final String __DB_NAME = "Quote";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "Quote";

    @Override
    public Class<Quote> getEntityClass() {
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

    public static final CursorFactory __CURSOR_FACTORY = new QuoteCursor.Factory();
    static final QuoteIdGetter __ID_GETTER = new QuoteIdGetter();

    @Override
    public CursorFactory<Quote> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Quote> getIdGetter() {
        return __ID_GETTER;
    }

    public static final Property __ALL_PROPERTIES[] = new Property[]{dbId, id, author, category, popularity, quote, tags, noOfTimesSeen, displayTime};

    public static final Property<Quote> __ID_PROPERTY = dbId;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * This reads dbId, the long key, so the box identifies objects by dbId rather than by the
     * string id.
     */
    public static final class QuoteIdGetter implements IdGetter<Quote> {
        public long getId(Quote entity) {
            return entity.getDbId();
        }
    }

}
