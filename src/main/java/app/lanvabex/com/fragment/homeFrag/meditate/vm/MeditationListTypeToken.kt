/*
 * Carries the generic List<Meditation> type so Gson can parse a meditation list.
 */
package app.lanvabex.com.fragment.homeFrag.meditate.vm

import app.lanvabex.com.data.model.meditation.Meditation
import com.google.gson.reflect.TypeToken

internal class MeditationListTypeToken : TypeToken<List<Meditation>>()
