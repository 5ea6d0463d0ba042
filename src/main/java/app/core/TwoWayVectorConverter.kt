/*
 * Wraps two given conversion functions and returns each unchanged from its AnimationSource getter.
 */
package app.core

class TwoWayVectorConverter<T, V : AnimationValue>(
    private val convertToVector: (T) -> V,
    private val convertFromVector: (V) -> T
) : AnimationSource<T, V> {
    override fun getConvertToVector(): (T) -> V = convertToVector
    override fun getConvertFromVector(): (V) -> T = convertFromVector
}
