/*
 * Separates the closed sentinel from Segment data and casts all other data to Segment.
 */
package app.core

fun wrap(data: Any?): Any? = data

fun toSegment(data: Any?): Segment
{
    if (data === Sentinels.closed())
    {
        throw IllegalStateException("Does not contain segment")
    }

    return data as Segment
}

fun isClosedSegment(data: Any?): Boolean = data === Sentinels.closed()
