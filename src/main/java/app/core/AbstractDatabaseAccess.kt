package app.core

/**
 * Passes the handle straight to DatabaseStatement and adds no state of its own.
 */
abstract class AbstractDatabaseAccess(database: DatabaseHandle) : DatabaseStatement(database)
