package app.core

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Passes the handle straight to SharedSQLiteStatement and adds no state of its own.
 */
abstract class AbstractDatabaseAccess(database: RoomDatabase) : SharedSQLiteStatement(database)
