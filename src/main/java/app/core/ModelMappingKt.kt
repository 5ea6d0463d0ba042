/*
 * Copies a WorkSpecRecord's id and state into a new WorkSpecSnapshot.
 */
package app.core

fun WorkSpecRecord.toSnapshot(): WorkSpecSnapshot {
    return WorkSpecSnapshot(id, state)
}
