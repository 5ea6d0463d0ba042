/*
 * Exposes the RVListPreference styleable and its two attribute indexes for reading with
 * obtainStyledAttributes.
 */
package app.core

import app.lanvabex.com.R

/**
 * The styleable of RVListPreference (res/values/attrs_settings.xml): the array and the indexes of
 * its entries and entryValues.
 */
object ListPreferenceAttrs {
    val rvListPreference: IntArray = R.styleable.RVListPreference
    val entries: Int = R.styleable.RVListPreference_entries
    val entryValues: Int = R.styleable.RVListPreference_entryValues
}
