package app.core

/**
 * The unit of a subscription period.
 */
enum class PeriodType { DAYS, WEEKS, MONTHS, YEARS, UNDEFINED }
