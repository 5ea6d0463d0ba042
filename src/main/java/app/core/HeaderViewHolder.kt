/*
 * Supplies a header row's title by casting the bound item's model to HeaderItem and reading its
 * header.
 */
package app.core

import androidx.databinding.ViewDataBinding
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.TypedItem

class HeaderViewHolder(viewDataBinding: ViewDataBinding) :
    BaseViewHolder<TypedItem<*>>(viewDataBinding) {
    override fun getTitle(obj: TypedItem<*>): String? = (obj.model as HeaderItem<*>).header

}
