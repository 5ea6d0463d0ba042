/*
 * Writes LocationInfo objects to the store. The Factory builds the cursor, and put sends the three
 * strings and latitude in a first collect call, then longitude with the entity id in a final one.
 * It stores the returned id on the entity. With no relations, it opens no other cursors and binds
 * no store, unlike JournalEntryCursor.
 */
package app.lanvabex.com.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "LocationInfo".
*/
public final class LocationInfoCursor extends Cursor<LocationInfo> {
    public static final class Factory implements CursorFactory {
        @Override
        public Cursor<LocationInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LocationInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final LocationInfo_.LocationInfoIdGetter ID_GETTER = LocationInfo_.__ID_GETTER;

    private final static int __ID_latitude = LocationInfo_.latitude.id;
    private final static int __ID_longitude = LocationInfo_.longitude.id;
    private final static int __ID_geoCodeName = LocationInfo_.geoCodeName.id;
    private final static int __ID_userGivenName = LocationInfo_.userGivenName.id;
    private final static int __ID_countryCode = LocationInfo_.countryCode.id;

    public LocationInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocationInfo_.__INSTANCE, boxStore);
    }

    public long getId(LocationInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /** Writes the entity to the DB and returns its assigned ID. */
    @Override
    public long put(LocationInfo entity) {
        // A property id of 0 marks a null value that is not written
        String geoCodeName = entity.getGeoCodeName();
        // A null string passes id 0, so for example a missing countryCode leaves that column
        // unwritten.
        int __id1 = geoCodeName != null ? __ID_geoCodeName : 0;
        String userGivenName = entity.getUserGivenName();
        int __id2 = userGivenName != null ? __ID_userGivenName : 0;
        String countryCode = entity.getCountryCode();
        int __id3 = countryCode != null ? __ID_countryCode : 0;

        // A collect313311 call has only one double slot, so the two coordinates need two calls.
        // Latitude goes here with flag 1, and every unused slot passes id 0.
        collect313311(cursor, 0, 1,
                __id1, geoCodeName, __id2, userGivenName, __id3, countryCode,
                0, null, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, __ID_latitude, entity.getLatitude());

        // Flag 2 ends the sequence and returns the row's id. setId copies it back, so a later put
        // of the same object carries that id.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                0, null, 0, null, 0, null,
                0, null, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, __ID_longitude, entity.getLongitude());
        entity.setId(__assignedId);

        return __assignedId;
    }
}
