/*
 * Maps the integers 0 and 1 to shared mode instances held in companion objects.
 */
package app.core

abstract class OpMode(val mode : Int){

    companion object {
        fun fromInt(i : Int): OpMode {
            return when(i){
                0 -> ModeZero.ZERO
                1 -> ModeOne.ONE
                else -> error("Wrong OpMode passed, passed value = $i")
            }
        }
    }
    class ModeZero: OpMode(0){
        companion object{
            val ZERO = ModeZero()
        }
    }
    class ModeOne: OpMode(1){
        companion object{
            val ONE = ModeOne()
        }
    }
}
