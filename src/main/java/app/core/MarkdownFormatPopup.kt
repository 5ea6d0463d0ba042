/*
 * Shows a popup of Markdown formatting buttons near an anchor view and applies the tapped format
 * to the editor's text. Each direct child of the inflated layout gets this object as its click
 * listener. A click first dismisses the popup. It then either opens the payment screen, when the
 * feature is not enabled, or dispatches by view id to a formatter that is created on first use.
 * popupDismissed runs whenever the window closes after show.
 */
package app.core

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.galravan.payment.data.FeaturePromos
import com.yydcdut.markdown.MarkdownEditText
import app.lanvabex.com.R
import kotlin.math.roundToInt
import timber.log.Timber

class MarkdownFormatPopup(
    private val context: Context,
    private val editText: MarkdownEditText,
    private val popupDismissed: () -> Unit) :
    View.OnClickListener {

  private val popupWindow: PopupWindow
  /**
   * Each formatter is built only when a click first needs it, and all of them act on the same
   * editText.
   */
  private val styleFormatter by lazy { StyleFormatter(editText) }
  private val headerFormatter by lazy {
    HeaderFormatter(editText, MarkdownConfigFactory.createConfig(context))
  }
  private val listFormatter by lazy { ListFormatter(editText) }
  private val linkFormatter by lazy { LinkFormatter(editText) }
  private val quoteFormatter by lazy { QuoteFormatter(editText) }

  init {
    popupWindow = PopupWindow(context)
    val contentView = View.inflate(context, R.layout.pop_markdown, null)
    popupWindow.contentView = contentView
    popupWindow.isOutsideTouchable = true
    popupWindow.elevation = 10F
    popupWindow.setBackgroundDrawable(
        ColorDrawable(ContextCompat.getColor(context, R.color.popup_background))
    )

    // Only the layout root's direct children get the listener, so any button nested deeper does
    // not react.
    with(contentView as ViewGroup) {
      for (index in 0 until childCount) {
        getChildAt(index).setOnClickListener(this@MarkdownFormatPopup)
      }
    }
  }

  override fun onClick(view: View?) {
    popupWindow.dismiss()

    // The popup is already closed here, so a locked feature leads only to the payment prompt and
    // leaves the text unchanged.
    if (!isFeatureEnabled()) {
      openPaymentUi(context, FeaturePromos.FORMATER)
      Analytics.logEvent("Payment_Prompt_Formatter_Clicked")
      return
    }

    try {
      when (view?.id) {
        R.id.bold -> onBoldClick()

        R.id.italic -> onItalicClick()

        R.id.header -> onHeaderClick()

        R.id.ordered_list -> onOrderedListClick()

        R.id.link -> onLinkClick()

        R.id.quote -> onQuoteClick()
      }
    } catch (ex: Exception) {
      Timber.i(editText.text.toString())
      Timber.e(ex, "IMP IMP IMP MD crash")
    }
  }

  private fun onBoldClick() {
    Analytics.logEvent("Bold")
    styleFormatter.bold()
  }

  private fun onHeaderClick() {
    Analytics.logEvent("Header_Click")
    headerFormatter.setHeader(1)
  }

  private fun onItalicClick() {
    Analytics.logEvent("Italic")
    styleFormatter.italic()
  }

  private fun onLinkClick() {
    Analytics.logEvent("Link_Created")
    linkFormatter.createLink()
  }

  private fun onOrderedListClick() {
    Analytics.logEvent("Ordered_List")
    listFormatter.orderedList()
  }

  private fun onQuoteClick() {
    Analytics.logEvent("Quote_Created")
    quoteFormatter.quote()
  }

  fun show(anchor: View) {
    // The pro badge shows only while the feature is not enabled, and this is checked again on each
    // show.
    popupWindow.contentView.findViewById<View>(R.id.pro_badge)?.setVisibleIf(!isFeatureEnabled())
    popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
    popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

    var loc: IntArray = IntArray(2)
    anchor.getLocationInWindow(loc)

    // An anchor without a position or size is not shown
    if (loc[0] == 0 || loc[1] == 0 || anchor.height == 0 || anchor.width == 0) {
      IllegalStateException(
          "loc[0] = ${loc[0]}, loc[1] = ${loc[1]}, anchor.height = ${anchor.height} and anchor.width = ${anchor.width}")
      return
    }

    // Here popupWindow.width is WRAP_CONTENT, which is -2, so a 100 px anchor gives abs(100 + 2) /
    // 2 = 51.
    val xOffSet =
        Math.abs(anchor.width - popupWindow.width).div(2f).roundToInt()
    // The popup's top sits 1.1 anchor heights above the anchor's top. A 40 px anchor at y 500 puts
    // it at 500 - 44 = 456.
    var yOffSet = anchor.height * 1.1

    // Only the left and top of this rectangle are used, as the position passed to showAtLocation.
    val rectangle: Rect =
        Rect(
            loc[0] - xOffSet,
            (loc[1] - yOffSet).toInt(),
            loc[0] + anchor.width,
            loc[1] + anchor.height)

    // The popup is made focusable just before showing, so it receives key input such as back while
    // it is open.
    popupWindow.setOnDismissListener(popupDismissed)
    popupWindow.isFocusable = true
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, rectangle.left, rectangle.top)
  }

  fun dismiss() {
    popupWindow.dismiss()
  }
}
