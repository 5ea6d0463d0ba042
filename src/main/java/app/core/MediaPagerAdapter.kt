/*
 * Supplies ViewPager pages from a list: each page is inflated from one data-bound layout, bound to
 * its item as obj, and given the shared click listener. The returned root view is the page key
 * that destroyItem and isViewFromObject depend on.
 */
package app.core

import app.lanvabex.com.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.PagerAdapter
import app.lanvabex.com.BR

/**
 * Pager adapter that inflates one data-bound page per media item.
 */
class MediaPagerAdapter(
    private var mediaInfo: List<Any>,
    private val clickListener: View.OnClickListener
) : PagerAdapter() {

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(view.context)
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.item_entry_image, view, false)

        binding.setVariable(BR.obj, getData(position))
        binding.executePendingBindings()
        // Inflated with attachToRoot false, so the page is attached to the container here.
        view.addView(binding.root)
        binding.root.setOnClickListener(clickListener)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    private fun getData(position: Int): Any {
        return mediaInfo[position]
    }

    override fun getCount(): Int = mediaInfo.size

    override fun isViewFromObject(view: View, `object`: Any) = (view == `object`)

    fun setMediaInfo(mediaInfo: List<Any>?) {
        // A null list is ignored, which keeps the current items and count.
        if (mediaInfo == null) return
        this.mediaInfo = mediaInfo
        notifyDataSetChanged()
    }
}
