package app.core

import app.core.Lv
import app.core.sZ0

/** Provided [SharedScope]; null where none has been provided. */
internal val sharedScope: sZ0<SharedScope?> = Lv.d { null }
