package app.core

import androidx.room.RoomDatabase as DatabaseHandle
import androidx.room.SharedSQLiteStatement as DatabaseStatement

/**
 * Passes the handle straight to DatabaseStatement and adds no state of its own.
 */
abstract class AbstractDatabaseAccess(database: DatabaseHandle) : DatabaseStatement(database)
