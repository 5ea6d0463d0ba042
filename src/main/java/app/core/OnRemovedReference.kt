/*
 * Singleton two-argument function that, given a Yb1.a receiver and a View, calls the receiver's b
 * with that view.
 */
package app.core

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl
import app.core.Yb1

/**
 * Function reference to the listener's onRemoved(View).
 */
object OnRemovedReference : FunctionReferenceImpl(
    2,
    Yb1.a::class.java,
    "onRemoved",
    "onRemoved(Landroid/view/View;)V",
    0
), Function2<Yb1.a, View, Unit> {
    override fun invoke(receiver: Yb1.a, view: View) {
        receiver.b(view)
    }
}
