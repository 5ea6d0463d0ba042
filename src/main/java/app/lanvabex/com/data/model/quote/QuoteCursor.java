/*
 * Writes Quote objects into their ObjectBox box, which takes two native calls in put. The first
 * call carries the string fields id, author, category and quote. The second carries the tags list,
 * converted to one string, plus displayTime, noOfTimesSeen and popularity, and it returns the key,
 * which is stored through setDbId.
 */
package app.lanvabex.com.data.model.quote;

import app.lanvabex.com.util.objectBoxConverter.StringListToString;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

import io.objectbox.internal.CursorFactory;

public final class QuoteCursor extends Cursor<Quote> {

    public static final class Factory implements CursorFactory<Quote> {

        @Override
        public Cursor<Quote> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new QuoteCursor(tx, cursor, boxStore);
        }
    }

    private static final Quote_.QuoteIdGetter ID_GETTER = Quote_.__ID_GETTER;

    /**
     * This refers to the Quote's string id property, not to its box key, which is dbId.
     */
    private static final int __ID_id = Quote_.id.id;
    private static final int __ID_author = Quote_.author.id;
    private static final int __ID_category = Quote_.category.id;
    private static final int __ID_popularity = Quote_.popularity.id;
    private static final int __ID_quote = Quote_.quote.id;
    private static final int __ID_tags = Quote_.tags.id;
    private static final int __ID_noOfTimesSeen = Quote_.noOfTimesSeen.id;
    private static final int __ID_displayTime = Quote_.displayTime.id;

    private final StringListToString tagsConverter = new StringListToString();

    @Override
    public long getId(Quote entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(Quote entity) {
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String author = entity.getAuthor();
        int __id2 = author != null ? __ID_author : 0;
        String category = entity.getCategory();
        int __id3 = category != null ? __ID_category : 0;
        String quote = entity.getQuote();
        int __id6 = quote != null ? __ID_quote : 0;

        // Counting tags, Quote has five string columns, more than one collect313311 call carries,
        // so the first four go here. Flag 1 opens a multi-part put. The key argument is 0 because
        // the real key is passed only on the final call.
        collect400000(cursor, 0, 1,
                __id1, id, __id2, author, __id3, category, __id6, quote);

        List<String> tags = entity.getTags();
        int __id7 = tags != null ? __ID_tags : 0;

        // Flag 2 completes the put begun above, using dbId as the key. tags is converted only when
        // it is non-null; otherwise its property id is 0 and null is passed.
        long __assignedId = Cursor.collect313311(cursor, entity.getDbId(), 2,
                __id7, __id7 != 0 ? tagsConverter.convertToDatabaseValue(tags) : null, 0, null, 0, null, 0, null,
                __ID_displayTime, entity.getDisplayTime(), __ID_noOfTimesSeen, entity.getNoOfTimesSeen(),
                0, 0, 0, 0, 0,
                0, 0, 0,
                __ID_popularity, entity.getPopularity(), 0, 0);
        entity.setDbId(__assignedId);

        return __assignedId;
    }

    public QuoteCursor(io.objectbox.Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Quote_.__INSTANCE, boxStore);
    }
}
