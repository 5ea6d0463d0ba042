/*
 * Passes 7 and 8 to eE0 and, in a(), creates the workspec period_start_time index only if it is
 * absent.
 */
package app.core

import app.core.Mt1
import app.core.eE0

object PeriodStartIndexMigration : eE0(7, 8) {
    override fun a(db: Mt1) {
        // Create an index on WorkSpec.period_start_time.
        db.M("\n    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec`(`period_start_time`)\n    ")
    }
}
