/*
 * Encodes a byte array as base 64 text by reading each 3-byte group as four 6-bit indices into a
 * 64-entry table. Callers pick the standard table or the URL-safe one, which differ only in their
 * last two symbols.
 */
package app.core

/**
 * Standard table for base 64 encoding
 */
val STANDARD_TABLE = ByteSequence.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray()

/**
 * URL-safe table for base 64 encoding.
 */
val URL_SAFE_TABLE = ByteSequence.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").toByteArray()

fun ByteArray.encodeBase64(map: ByteArray = STANDARD_TABLE): String {
    val len = size
    // The output holds 4 characters per started 3-byte group, so 5 input bytes give 4 * (7 / 3) =
    // 8.
    val res = ByteArray(4 * ((len + 2) / 3))
    var byteI = 0
    var i = 0
    val remaining = len - len % 3

    while (byteI < remaining) {
        val b1 = this[byteI++].toInt()
        val b2 = this[byteI++].toInt()
        val b3 = this[byteI++].toInt()
        res[i++] = map[b1 and 0xff shr 2]
        res[i++] = map[b1 and 0x3 shl 4 or (b2 and 0xff shr 4)]
        res[i++] = map[b2 and 0xf shl 2 or (b3 and 0xff shr 6)]
        res[i++] = map[b3 and 0x3f]
    }

    // One leftover byte yields two symbols and two '='; two leftover bytes yield three symbols and
    // one '='. The padding is the same for either table.
    when (len - remaining) {
        1 -> {
            val b1 = this[byteI].toInt()
            res[i++] = map[b1 and 0xff shr 2]
            res[i++] = map[b1 and 0x3 shl 4]
            res[i++] = '='.toByte()
            res[i] = '='.toByte()
        }
        2 -> {
            val b1 = this[byteI++].toInt()
            val b2 = this[byteI].toInt()
            res[i++] = map[b1 and 0xff shr 2]
            res[i++] = map[b1 and 0x3 shl 4 or (b2 and 0xff shr 4)]
            res[i++] = map[b2 and 0xf shl 2]
            res[i] = '='.toByte()
        }
    }

    return bytesToString(res)
}
