/*
 * Validates strings against a length range, counted in characters or in encoded bytes, or against
 * a regular expression. Each check returns Valid or an Invalid carrying the value and the rule.
 * Each validate casts its argument to String?, so null is accepted but any other non-string type
 * fails the cast.
 */
package app.core

import java.nio.charset.Charset
import kotlin.text.Charsets
import kotlin.text.Regex

public abstract class StringValidator(
    strict: Boolean = false
) : Validator(strict) {
    public class LengthRangeValidator(
        public val lengthRange: IntRange
    ) : StringValidator() {
        public constructor(
            min: Int,
            max: Int
        ) : this(min..max)

        override fun validate(value: Any?): ValidationResult = validateLength(value as String?)

        public fun validateLength(value: String?): ValidationResult {
            // Null counts as length 0, so it passes only when the range contains 0.
            val length = value?.length ?: 0
            return if (length in lengthRange) {
                ValidationResult.Valid
            } else {
                ValidationResult.Invalid(LengthException(value, lengthRange))
            }
        }
    }

    public class ByteLengthValidator(
        public val lengthRange: IntRange,
        public val charset: Charset
    ) : StringValidator() {
        public constructor(
            min: Int,
            max: Int,
            charset: Charset
        ) : this(min..max, charset)

        override fun validate(value: Any?): ValidationResult = validateByteLength(value as String?)

        public fun validateByteLength(value: String?): ValidationResult {
            // Rejects early when the char count already exceeds the maximum, which skips encoding
            // long strings.
            if ((value?.length ?: 0) > lengthRange.last) return ValidationResult.Invalid(
                LengthException(
                    value,
                    lengthRange
                )
            )

            // US-ASCII and ISO-8859-1 are counted by length, one byte per char. Other charsets are
            // encoded to measure the size; for example, "héllo" is 6 bytes in UTF-8 and fails a
            // 1..5 range.
            val byteSize: Int = when (charset) {
                Charsets.US_ASCII -> {
                    value?.length ?: 0
                }

                Charsets.ISO_8859_1 -> {
                    value?.length ?: 0
                }

                else -> value?.toByteArray(charset)?.size ?: 0
            }

            return if (byteSize in lengthRange) {
                ValidationResult.Valid
            } else {
                ValidationResult.Invalid(
                    LengthException(
                        value,
                        lengthRange
                    )
                )
            }
        }
    }

    /**
     * A [Validator] for string values against RegEx.
     */
    public class RegexValidator(
        public val regex: Regex
    ) : StringValidator() {
        public constructor(regexString: String) : this(
            Regex(regexString)
        )

        override fun validate(value: Any?): ValidationResult = validateRegex(value as String?)

        /**
         * matches needs the whole string to match, and null is always invalid.
         */
        public fun validateRegex(value: String?): ValidationResult = if (value?.matches(regex) == true) {
            ValidationResult.Valid
        } else {
            ValidationResult.Invalid(
                RegexException(
                    value,
                    regex
                )
            )
        }
    }
}
