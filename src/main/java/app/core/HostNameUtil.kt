/*
 * Turns host text into a canonical form, or returns null if the text does not parse. Text without
 * a colon is converted by IDN to ASCII, lowercased and checked by containsInvalidHostChar. Text
 * with a colon goes to decodeIpv6, which builds 16 bytes and hands any dotted tail to
 * parseIpv4Octets. compressIpv6 then prints the result in shortest form.
 */
package app.core

import java.net.IDN
import java.net.InetAddress
import java.util.Locale

fun String.toCanonicalHost(): String?
{
    return if (!this.contains(":"))
    {
        try
        {
            // IDN.toASCII throws IllegalArgumentException on malformed labels, and that exception
            // is caught below; Locale.US keeps lowercasing independent of the default locale.
            IDN.toASCII(this).lowercase(Locale.US).takeIf { it.isNotEmpty() && !containsInvalidHostChar(it) }

        }
        catch (e: IllegalArgumentException)
        {
            null
        }
    }
    else
    {
        val address = when
        {
            this.startsWith("[") && this.endsWith("]") -> decodeIpv6(this, 1, this.length - 1)
            else -> decodeIpv6(this, 0, this.length)
        }

        when (val bytes = address?.address)
        {
            null -> null
            else -> when
            {
                bytes.size == 16 -> compressIpv6(bytes)
                bytes.size == 4 -> address!!.hostAddress
                else -> throw AssertionError("Invalid IPv6 address: '$this'")
            }
        }
    }
}


/**
 * Parses input[pos, limit) into 16 bytes or returns null. b is the next byte to fill, compress is
 * the first byte written after "::", and groupOffset is where the current group's text starts.
 */
fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress?
{
    val address = ByteArray(16)
    var b = 0
    var compress = -1
    var groupOffset = -1
    var i = pos

    while (i < limit)
    {
        if (b == address.size)
        {
            return null
        }
        else if (i + 2 <= limit && input.startsWith("::", i))
        {
            if (compress != -1)
            {
                return null
            }

            i += 2
            // Counting two bytes for the "::" makes it stand for at least one zero group.
            b += 2
            compress = b

            if (i == limit)
            {
                break
            }

            groupOffset = i
        }
        else
        {
            if (b != 0)
            {
                if (input.startsWith(":", i))
                {
                    ++i
                }
                else if (input.startsWith(".", i))
                {
                    // The previous group was read as hex, so its two bytes are overwritten by
                    // reparsing from groupOffset as four IPv4 octets, which must end the input.
                    if (!parseIpv4Octets(input, groupOffset, limit, address, b - 2))
                    {
                        return null
                    }

                    b += 2
                    break
                }
                else
                {
                    return null
                }
            }

            groupOffset = i
        }

        var group = 0

        while (true)
        {
            if (i < limit)
            {
                val c = input[i]
                val hexDigit = InetAddressUtil.parseHexDigit(c)

                if (hexDigit != -1)
                {
                    group = (group shl 4) + hexDigit
                    i++
                    continue
                }
            }

            val groupLength = i - groupOffset
            // Each group needs one to four hex digits, so "12345" or an empty group fails.
            if (groupLength == 0 || groupLength > 4)
            {
                return null
            }

            address[b++] = (group ushr 8 and 255).toByte()
            address[b++] = (group and 255).toByte()
            break
        }
    }

    if (b != address.size)
    {
        if (compress == -1)
        {
            return null
        }

        // Moves the bytes written after "::" to the end and zeros the gap: for "1::2", compress is
        // 4 and b is 6, so bytes 4-5 move to 14-15 and bytes 4-13 become zero.
        System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
        address.fill(0, compress, compress + (address.size - b))
    }

    return InetAddress.getByAddress(address)
}

/**
 * Writes four dotted decimal octets at addressOffset and fails on anything else in input[pos,
 * limit), such as an empty octet, a value over 255, a leading zero or a missing dot.
 */
fun parseIpv4Octets(input: String, pos: Int, limit: Int, address: ByteArray, addressOffset: Int): Boolean
{
    var b = addressOffset
    var i = pos
    val IPv4_ADDRESS_BYTE_COUNT = 4

    while (i < limit)
    {
        if (b == address.size)
        {
            return false
        }
        else
        {
            if (b != addressOffset)
            {
                if (input[i] != '.')
                {
                    return false
                }

                ++i
            }

            var octet = 0
            var c = i

            while (c < limit)
            {
                val d = input[c]

                if (d < '0' || d > '9')
                {
                    break
                }

                if (octet == 0 && i != c)
                {
                    return false
                }

                octet = octet * 10 + (d - '0')

                if (octet > 255)
                {
                    return false
                }

                c++
            }

            if (c - i == 0)
            {
                return false
            }

            address[b++] = octet.toByte()
            i = c
        }
    }

    return b == IPv4_ADDRESS_BYTE_COUNT + addressOffset
}

/**
 * Prints eight hex groups separated by colons, replacing the longest run of two or more zero
 * groups (the first one on a tie) with "::".
 */
fun compressIpv6(address: ByteArray): String
{
    var bestRunOffset = -1
    var bestRunLength = 0
    var i = 0

    while (i < address.size)
    {
        var runOffset = i
        while (runOffset < 16 && address[runOffset].toInt() == 0 && address[runOffset + 1].toInt() == 0) runOffset += 2

        val runLength = runOffset - i
        if (runLength > bestRunLength && runLength >= 4)
        {
            bestRunOffset = i
            bestRunLength = runLength
        }

        i = runOffset + 2
    }

    val result = TextBuffer()
    i = 0

    while (i < address.size)
    {
        // For 1:0:0:0:0:0:0:1 the run is bytes 2-13, so this colon plus the next group's leading
        // colon give "1::1"; a run ending at byte 16 writes its own second colon.
        if (i == bestRunOffset)
        {
            result.writeByte(':'.code)
            i += bestRunLength

            if (i == 16)
            {
                result.writeByte(':'.code)
            }
        }
        else
        {
            if (i > 0)
            {
                result.writeByte(':'.code)
            }

            result.writeHex((InetAddressUtil.and(address[i++], 255) shl 8) or InetAddressUtil.and(address[i++], 255))
        }
    }

    return result.readUtf8()
}


/**
 * Flags control characters, DEL, non-ASCII characters and the listed delimiters such as space, '/'
 * and ':'.
 */
fun containsInvalidHostChar(host: String): Boolean
{
    val length = host.length

    for (i in 0 until length)
    {
        val character = host[i]

        if (character.code <= 31 || character.code >= 127)
        {
            return true
        }

        if (" #%/:?@[\\]".indexOf(character, 0, false) != -1)
        {
            return true
        }
    }

    return false
}
