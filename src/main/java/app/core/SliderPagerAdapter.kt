package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.core.MediaTypes.MediaType
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.fragment.utilityFrag.media.ui.FullImageFragment
import app.lanvabex.com.fragment.utilityFrag.media.ui.FullVideoFragment

/**
 * One full-screen page per media item: a video or a recording plays in FullVideoFragment, an image
 * shows in FullImageFragment. Each page gets its MediaInfo as JSON in the "objString" argument.
 */
class SliderPagerAdapter(
    fragmentManager: FragmentManager,
    private var items: List<MediaInfo>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun setItems(items: List<MediaInfo>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Fragment {
        val media = items[position]
        val type = MediaType.fromContentType(media.contentType)
        val fragment = if (type == MediaType.VIDEO || type == MediaType.AUDIO) {
            FullVideoFragment()
        } else {
            FullImageFragment()
        }
        fragment.arguments = Bundle().apply {
            putString("objString", getSharedInstance().toJson(media))
        }
        return fragment
    }

    /**
     * Pages are rebuilt when the list changes, so a removed or moved item never keeps a stale page.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
