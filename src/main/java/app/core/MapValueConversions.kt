/*
 * Lets map-reading code test whether a target type is numeric and convert any stored Number to it.
 */
package app.core

/**
 * Number conversion for values read from a map (a cloud document or a backup file), used by the
 * model classes' fromMap functions: an Int, Long, Double or Float target takes any stored number.
 */
private val numberClasses = listOf(
    Int::class.javaObjectType, Int::class.javaPrimitiveType,
    Long::class.javaObjectType, Long::class.javaPrimitiveType,
    Double::class.javaObjectType, Double::class.javaPrimitiveType,
    Float::class.javaObjectType, Float::class.javaPrimitiveType
)

/**
 * Boxed and primitive forms both count, so java.lang.Long and long both match.
 */
fun isNumberClass(type: Class<*>): Boolean = type in numberClasses

/**
 * A value that is not a Number gives null. Other values convert as Number does, so 3.7 becomes 3
 * and a Long of 4294967297 becomes 1.
 */
fun toIntValue(value: Any): Int? = (value as? Number)?.toInt()

fun toLongValue(value: Any): Long? = (value as? Number)?.toLong()

fun toDoubleValue(value: Any): Double? = (value as? Number)?.toDouble()
