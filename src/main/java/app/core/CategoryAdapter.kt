/*
 * Drives the category chip row. setCategories rebuilds the list with the localized all-categories
 * label in front, while filter only moves the selection. Both redraw every chip and mark the one
 * whose name equals selectedCategory.
 */
package app.core

import app.lanvabex.com.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.LanvaBex

/**
 * The category chips above the meditation list: "all categories" first, then each category once,
 * with the selected one marked. A click reports the category name to listener.
 */
class CategoryAdapter(private val listener: ClickEvents.Listener) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemMeditationCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    private var categories: List<String> = emptyList()
    private var selectedCategory: String? = null

    fun setCategories(categories: List<String>, selectedCategory: String) {
        val allCategories = LanvaBex.appContext.getString(R.string.allCategories)
        // distinct keeps first occurrences, so the all-categories label stays first even if
        // categories already contains it, and any duplicate names appear once.
        this.categories = (listOf(allCategories) + categories).distinct()
        this.selectedCategory = selectedCategory
        notifyDataSetChanged()
    }

    /** Marks query as the selected category. */
    fun filter(query: String) {
        selectedCategory = query
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMeditationCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.binding.obj = category
        // Selection is by string equality, so a name that is not in the list selects nothing.
        holder.binding.categoryText.isSelected = category == selectedCategory
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener {
            // The position is read at click time so a stale bound position is never used. A row
            // that is no longer in the adapter ignores the tap.
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) {
                listener.onItemClick(clicked, categories[clicked])
            }
        }
    }
}
