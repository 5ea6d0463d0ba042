/*
 * Offers a choice from a list, shown in a dialog, and keeps the chosen position in valueIndex. The
 * entries and entryValues arrays are read from XML attributes when the object is built.
 * setValueAndSummary saves a 1-based numeric value and moves the index to match it.
 * onSetInitialValue finds the saved or default string in entryValues.
 */
package app.lanvabex.com.util.customPreference.base

import app.lanvabex.com.R
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import androidx.preference.DialogPreference
import app.core.ListPreferenceAttrs

class RVListPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = R.attr.dialogPreferenceStyle,
    defStyleRes: Int = 0
) : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    var valueIndex = 0
    var entries = arrayOf<String>()
    var entryValues = arrayOf<String>()

    init {
        this.loadAttributes(context, attrs)
    }

    override fun getDialogLayoutResource(): Int = R.layout.rvListPreferenceDialog

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, ListPreferenceAttrs.rvListPreference)
        a.apply {
            // A resource id of 0 means the attribute is absent, so the array stays empty.
            val entries = getResourceId(ListPreferenceAttrs.entries, 0)
            if (entries != 0) {
                this@RVListPreference.entries = context.resources.getStringArray(entries)
            }
            val entryValues = getResourceId(ListPreferenceAttrs.entryValues, 0)
            if (entryValues != 0) {
                this@RVListPreference.entryValues = context.resources.getStringArray(entryValues)
            }
        }
        a.recycle()
    }

    fun setValueAndSummary(newValue: String, newSummary: String) {
        this.persistString(newValue)
        this.setSummary(newSummary)
        // newValue must parse as an integer, or toInt throws; "3" gives index 2.
        valueIndex = newValue.toInt() - 1
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        val string = a.getString(index)
        // Values are 1-based, so the default "2" is index 1.
        valueIndex = string?.toInt()?.minus(1) ?: 0
        return string
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        // The saved string takes priority, and the default is used only when nothing is saved.
        val s = this.getPersistedString(null) ?: defaultValue as String
        val length = entryValues.size
        // With entryValues ["1","2","3"] and s "2", the index becomes 1; with no match, the index
        // set in onGetDefaultValue stays.
        for (i in 0 until length) {
            if (TextUtils.equals(entryValues[i], s)) {
                valueIndex = i
                break
            }
        }
    }


}
