/*
 * Binds a quote card view to QuoteVm. The card stays hidden until the LiveData from getDailyQuote
 * delivers a quote, which is then set on the view's data binding. The share button captures the
 * card as a bitmap and places it inside a larger share card. That card is captured in turn, saved
 * as an image and shared with a text and a link.
 */
package app.core

import app.lanvabex.com.R
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.lanvabex.com.BR
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.quote.Quote
import app.lanvabex.com.fragment.homeFrag.me.vm.QuoteVm
import kotlin.math.roundToInt

class QuoteCardController(
    private val view: View,
    private val viewLifeCycle: LifecycleOwner,
    private val viewModel: QuoteVm
) {
  /**
   * One observer instance is registered against viewLifeCycle, so LiveData drops it when that
   * owner is destroyed.
   */
  private val quoteObserver = Observer<Quote> { showQuote(it) }

  /**
   * Stays null until observeQuote binds the view; while null, showQuote only makes the view
   * visible.
   */
  private var quoteBinding: ViewDataBinding? = null

  init {
    // Kept hidden so an empty card does not appear before the first quote arrives.
    view.visibility = View.GONE

    view.findViewById<View>(R.id.share).setOnClickListener {
      Analytics.logEvent("Share_Quote_Of_The_Day")
      shareQuote(view)
    }

    observeQuote()
  }

  private fun showQuote(it: Quote) {
    view.visibility = View.VISIBLE
    quoteBinding?.setVariable(BR.obj, it)
  }

  private fun observeQuote() {
    // The binding must exist before observing, because LiveData can deliver a quote at once and
    // showQuote needs the binding.
    quoteBinding = DataBindingUtil.bind<ViewDataBinding>(view)
    viewModel.getDailyQuote().observe(viewLifeCycle, quoteObserver)
  }

  fun shareQuote(view: View?) {
    if (view == null) return

    val context = view.context
    val title = context.getString(R.string.share_quote_title)
    val text = context.getString(R.string.share_quote_text) + "\nhttps://share.example/Diary"

    context?.let { ctx ->
      val binding = ShareCardBinding.inflate(LayoutInflater.from(ctx))
      val card = binding.root

      // Controls are hidden while the card is captured
      view.findViewById<View>(R.id.quote_controls).visibility = View.GONE
      view.findViewById<View>(R.id.share).visibility = View.GONE

      // They are shown again once the view is captured, whether or not a bitmap came back
      AppUtils.captureViewBitmap(view).also {
        view.findViewById<View>(R.id.quote_controls).visibility = View.VISIBLE
        view.findViewById<View>(R.id.share).visibility = View.VISIBLE
      }?.let {
        // The image view takes the captured bitmap's pixel height.
        binding.shareImage.apply {
          updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = it.height
          }
          setImageBitmap(it)
        }

        var h = it.height
        val displayMetrics = LanvaBex.appContext.resources.displayMetrics
        // The share card is the bitmap plus 44 dp in height and 16 dp in width. At 3x density, a
        // 300 x 200 px bitmap gives 348 x 332 px.
        h += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, displayMetrics).roundToInt()
        var w = it.width + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics).roundToInt()

        // The inflated card has no parent, so it gets its w by h size here before it is captured.
        card.measureAndLayout(w, h)

        // If either capture returns null, nothing is saved or shared.
        AppUtils.captureViewBitmap(card)?.let {
          val imageUri = AppUtils.saveShareImage(it)
          AppUtils.shareImageWithText(context, imageUri, text, title)
        }
      }
    }
  }
}
