package app.core

import app.lanvabex.com.R.string as StringIds
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.quote.Quote
import app.lanvabex.com.fragment.homeFrag.me.vm.QuoteVm

class QuoteCardController(
    private val view: View,
    private val viewLifeCycle: LifecycleOwner,
    private val viewModel: QuoteVm
) {
  private val quoteObserver = Observer<Quote> { showQuote(it) }

  private var dialog: RecyclerHolder? = null

  init {
    // Hidden until the first quote arrives.
    view.visibility = View.GONE

    view.findViewById<View>(ID.share).setOnClickListener {
      Analytics2.trackEvent("Share_Quote_Of_The_Day")
      shareQuote(view)
    }

    observeQuote()
  }

  private fun showQuote(it: Quote) {
    view.visibility = View.VISIBLE
    dialog?.display(13, it)
  }

  private fun observeQuote() {
    // The dialog must exist before observing, because LiveData can deliver a quote at once and
    // showQuote needs the dialog.
    dialog = DialogFactory.createDialog(view)
    // Updates stop once viewLifeCycle is destroyed.
    viewModel.getQuoteLiveData().observe(viewLifeCycle, quoteObserver)
  }

  private fun shareQuote(view: View?) {
    if (view == null) return

    val screenshotUtils = ScreenshotUtils
    val context = view.context
    val title = context.getString(StringIds.share_quote_title)
    val text = context.getString(StringIds.share_quote_text) + "\nhttps://share.example/Diary"

    context?.let { ctx ->
      val binding = ShareCardBinding.inflate(LayoutInflater.from(ctx))
      val card = binding.root

      // Controls are hidden while the card is captured
      view.findViewById<View>(ID.quote_controls).visibility = View.GONE
      view.findViewById<View>(ID.share).visibility = View.GONE

      screenshotUtils.captureViewBitmap(view)?.let {
        binding.card.apply {
          updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = it.height
          }
          setImageBitmap(it)
        }

        // The card adds 44 dp of height and 16 dp of width. At density 2, a 300×200 px capture
        // gives 332×288.
        var h = it.height
        val displayMetrics = LanvaBex.getAppContext().resources.displayMetrics
        h += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, displayMetrics).round
        var w = it.width + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics).round

        // The inflated card is not attached, so it must be measured and laid out before capture.
        card.measureAndLayout(w, h)

        screenshotUtils.captureViewBitmap(card)?.let {
          val imageUri = screenshotUtils.saveToUri(it)
          screenshotUtils.shareImageWithText(context, imageUri, text, title)
          view.findViewById<View>(ID.quote_controls).visibility = View.VISIBLE
          view.findViewById<View>(ID.share).visibility = View.VISIBLE
        }
      }
    }
  }
}
