/*
 * Defines an ObjectBox entity carrying sync bookkeeping: an id, the last sync time, a status and a
 * source. Each enum member has a numeric id, and the nested converters translate between the enums
 * and those integers in both directions. Null or unmatched values become UNKNOWN either way. Gson
 * names come from SerializedName, while the id getter is excluded from Firestore mapping.
 */
package app.lanvabex.com.data.model

import io.objectbox.annotation.Entity
import io.objectbox.converter.PropertyConverter
import com.google.gson.annotations.SerializedName
import com.google.firebase.firestore.Exclude

@Entity
class SyncInfo {

    /**
     * Database key whose getter is hidden from Firestore, so it is not written to documents.
     */
    @get:Exclude
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("lastSyncTime")
    var lastSyncTime: Long = 0
        /**
         * Writable only from inside this class; outside code can only read it.
         */
        private set

    /**
     * Read-only and fixed at NOT_DONE when the object is created, as is syncSource at LOCAL.
     */
    @SerializedName("syncStatus")
    val syncStatus = SyncStatus.NOT_DONE

    @SerializedName("syncSource")
    val syncSource = SyncSource.LOCAL

    /***
     * 0-> local data
     * 1-> received from server
     * 2-> received from another phone
     * 3-> invalid
     */
    enum class SyncSource(val id: Int) { LOCAL(0), SERVER(1), OTHER_PHONE(2), UNKNOWN(3) }

    /**
     * 0-> not done
     * 1-> pending
     * 2-> successful
     * 3-> invalid
     */
    enum class SyncStatus(val id: Int) { NOT_DONE(0), PENDING(1), DONE(2), UNKNOWN(3) }

    /**
     * Each converter keeps a round trip stable: an enum goes to its id and comes back as the same
     * enum.
     */
    companion object {

        class SyncStatusConverter : PropertyConverter<SyncStatus, Int> {
            /**
             * Scans every value for a matching id, so this never returns null. For example, 2
             * gives DONE, while 7 or null gives UNKNOWN.
             */
            override fun convertToEntityProperty(databaseValue: Int?): SyncStatus? {
                databaseValue?.let {
                    SyncStatus.values().forEach { syncStatus ->
                        if (syncStatus.id == it) {
                            return syncStatus
                        }
                    }
                    return SyncStatus.UNKNOWN
                }
                return SyncStatus.UNKNOWN
            }

            /**
             * A null property is stored as UNKNOWN's id 3, so the stored value is never null.
             */
            override fun convertToDatabaseValue(entityProperty: SyncStatus?): Int? {
                var databaseValue: Int = SyncStatus.UNKNOWN.id
                entityProperty?.let {
                    databaseValue = it.id
                } ?: run {
                    databaseValue = SyncStatus.UNKNOWN.id
                }
                return databaseValue
            }
        }

        class SyncSourceConverter : PropertyConverter<SyncSource, Int> {
            /**
             * Uses the same lookup for SyncSource: 1 gives SERVER, while 9 or null gives UNKNOWN.
             */
            override fun convertToEntityProperty(databaseValue: Int?): SyncSource? {
                databaseValue?.let {
                    SyncSource.values().forEach { syncSource ->
                        if (syncSource.id == it) {
                            return syncSource
                        }
                    }
                    return SyncSource.UNKNOWN
                }
                return SyncSource.UNKNOWN
            }

            /**
             * A null source is stored as 3, the id of UNKNOWN.
             */
            override fun convertToDatabaseValue(entityProperty: SyncSource?): Int? {
                var databaseValue: Int = SyncSource.UNKNOWN.id
                entityProperty?.let {
                    databaseValue = it.id
                } ?: run {
                    databaseValue = SyncSource.UNKNOWN.id
                }
                return databaseValue
            }
        }
    }

}
