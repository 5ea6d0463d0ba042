/*
 * Shows a print preview dialog. The ids from the arguments go to a PrintDialogViewModel, and each
 * printContent string it emits is loaded as HTML into a WebView. The WebView client serves icons
 * for "local" URLs, and the chrome client reveals the page and enables the print button once
 * loading reaches 100. onCreate must run before onCreateDialog, because the dialog observes
 * printDialogVM. When checkForPayment is set, printing needs isFeatureEnabled; otherwise the
 * payment screen opens instead.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.R
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import com.galravan.payment.data.FeaturePromos
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import timber.log.Timber

class PrintDialogFragment : DialogFragment() {

    private lateinit var binding: PrintDialogBinding
    private lateinit var printDialogVM: PrintDialogViewModel
    private lateinit var customView: View
    private var objIds: ArrayList<Long>? = null

    /**
     * Uses the asset folder as the base URL, so relative references in the HTML resolve against
     * bundled assets.
     */
    private val onPrintReady = Observer<String> {
        binding.webView!!.loadDataWithBaseURL("file:///android_asset/", it, "text/html", "utf-8", null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = PrintDialogBinding.inflate(
            LayoutInflater.from(context))
        // The !! throws if objIdList is missing; newInstance always puts it.
        val longs = requireArguments().getLongArray("objIdList")!!.toList()
        objIds = longs.toArrayList()
        customView = binding.root
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Wide viewport with overview mode zooms the page out to fit its full width on load.
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
        // The listener returns true, so long presses are consumed and do nothing in the preview.
        binding.webView.setOnLongClickListener{true}
        binding.webView.isLongClickable = false
        // Lets the page, whose base is a file URL, load other file URLs.
        binding.webView.settings.allowFileAccessFromFileURLs = true

        binding.webView.webViewClient = object: WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                Timber.e("[Print] Error while loading url = ${request?.url}, errorMsg = ${error?.description}")
                super.onReceivedError(view, request, error)
            }

            // Serves mood and activity icons, or the logo, for "local" URLs
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Only the custom local scheme is served here; any other scheme, or a null
                // request, gets the default handling.
                when(request?.url?.scheme) {
                    "local" -> {
                        // The first path segment picks a mood icon, an activity icon or, for any
                        // other value including null, the logo.
                        val segment = DeepLinkUtils.getFirstPathSegment(request!!.url)
                        return  if (segment == "mood") {
                            // A missing or non-numeric last segment falls back to the default
                            // handling instead of returning an icon.
                            val moodId = DeepLinkUtils.getLastPathSegment(request.url)?.toIntOrNull()
                                ?: return super.shouldInterceptRequest(view, request)
                            // A null bitmap also falls back to the default handling.
                            val icon = drawableToBitmap(drawableRes = Moods.fromMoodType(moodId).getDisplayIcon(), context = context)
                                ?: return super.shouldInterceptRequest(view, request)

                            val stream = ByteArrayOutputStream()
                            // PNG is lossless, so compress ignores the quality value of 50.
                            icon.compress(Bitmap.CompressFormat.PNG, 50, stream)
                            return WebResourceResponse("image/*", "UTF-8", ByteArrayInputStream(stream.toByteArray()))

                        } else if (segment == "activity") {
                            val activityId = DeepLinkUtils.getLastPathSegment(request.url)?.toIntOrNull()
                                ?: return super.shouldInterceptRequest(view, request)
                            val icon = drawableToBitmap(drawableRes = MotionActivity.fromType(activityId).getIcon(), context = context) ?:
                            return super.shouldInterceptRequest(view, request)

                            val stream = ByteArrayOutputStream()
                            icon.compress(Bitmap.CompressFormat.PNG, 50, stream)
                            return WebResourceResponse("image/*", "UTF-8", ByteArrayInputStream(stream.toByteArray()))

                        } else {
                            // Streams the raw logo resource directly, without decoding it into a
                            // Bitmap.
                            WebResourceResponse("image/*", "UTF-8", resources.openRawResource(R.drawable.icon_logo))
                        }
                    }
                    else -> return super.shouldInterceptRequest(view, request)
                }
            }
        }

        binding.webView.webChromeClient  = object: WebChromeClient() {
            override fun  onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Timber.d("[Print] ${consoleMessage.lineNumber()}: [${consoleMessage.messageLevel()}][Print] ${consoleMessage.message()}")
                // Returning false leaves the default console handling in place after logging.
                return false
            }
            override fun  onProgressChanged(webView: WebView, i: Int) {
                val dialog = dialog
                // dialog is null before it is created and after it is destroyed, so progress is
                // ignored then.
                if (dialog != null) {
                    // At 100 the progress container is hidden, the page shown and printing
                    // enabled. Before that, only the bar moves; for example, 40 sets the bar to
                    // 40.
                    if (i >= 100) {
                        binding.progressContainer.visibility = View.GONE
                        binding.webView.visibility = View.VISIBLE
                        // The cast holds because onCreateDialog returns an AlertDialog.
                        val btnPositive = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        btnPositive.isEnabled = true
                    } else {
                        binding.progressBar.progress = i
                    }

                }
                super.onProgressChanged(webView, i)
            }
        }

        binding.webView.resources
        // Determinate mode, so the values from onProgressChanged show as real progress.
        binding.progressBar.isIndeterminate = false
        binding.progressBar.visibility = View.VISIBLE
        // The observer is bound to the fragment's lifecycle, and onDestroyView also removes it.
        printDialogVM.printContent.observe(this, onPrintReady)

        val builder = AlertDialog.Builder(requireActivity())
            .setView(customView)
            .setTitle(R.string.PRINT)
            .setNegativeButton(R.string.CLOSE) { dialog, which ->  }
            .setPositiveButton(R.string.budget_dialog_edit_ok) { dialog, which ->
                dismiss()
            }

        val dialog = builder.create()
        // Setting the listener after show replaces the button's default handler. Returning early
        // for the payment screen therefore skips both doPrint and dismiss().
        dialog.setOnShowListener {

            // Starts disabled; onProgressChanged enables it when the page has fully loaded, so the
            // print adapter never gets a partial page.
            val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btnPositive.isEnabled = false
            val context = context
            // Context is null if the fragment is already detached, and then the buttons keep their
            // default styling and handlers.
            context ?: return@setOnShowListener

            btnPositive.setTextColor(context.resolveThemeAttr(R.attr.dialogButtonTextColor))
            btnPositive.setOnClickListener(View.OnClickListener{
                // The !! assumes the arguments came from newInstance, which sets this flag.
                val payment = requireArguments().checkForPayment!!

                if (payment) {
                    val allowed = isFeatureEnabled()
                    if(!allowed) {
                        openPaymentUi(requireContext(), FeaturePromos.BULK_PRINTING)
                        return@OnClickListener
                    }
                }

                doPrint()
                dismiss()
            })

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.resolveThemeAttr(R.attr.dialogButtonTextColor))
        }
        return dialog
    }

    /**
     * Sends the WebView's current page to the system print service as a colour job. The job name
     * is the NOTE string, an underscore and currentId; for example "Note" and 42 give "Note_42".
     */
    fun doPrint() {
        // Without an attached activity there is no PrintManager, so the call does nothing.
        val mContext = activity ?: return

        val printManager = mContext
            .getSystemService(Context.PRINT_SERVICE) as PrintManager

        // Nothing is printed once the dialog is gone.
        dialog ?: return
        val jobName = getString(R.string.NOTE) + '_' + printDialogVM.currentId
        PrintDocumentInfo.Builder(jobName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build()

        // The adapter renders whatever page the WebView holds at this moment.
        val printAdapter = binding.webView
            .createPrintDocumentAdapter(jobName)

        val printAttributes = PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .build()

        // The job title is prefixed with the app name, for example "App : Note_42".
        printManager
            .print(getString(R.string.app_name) + " : " + jobName, printAdapter, printAttributes)
    }

    /**
     * Creates printDialogVM here because onCreateDialog, which runs later, observes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider calls create only when no PrintDialogViewModel exists yet for this fragment.
        // The ids are then read from the arguments.
        printDialogVM = ViewModelProvider(this, object: ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val longs = requireArguments().getLongArray("objIdList")!!.toList()
                val objIds = longs.toArrayList()
                // The cast holds because this factory is only asked for PrintDialogViewModel.
                return PrintDialogViewModel(objIds) as T
            }
        })[PrintDialogViewModel::class.java]

    }

    /**
     * Removes onPrintReady so content emitted later does not reach a torn-down WebView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        printDialogVM.printContent.removeObserver(onPrintReady)

    }

    companion object PrintArgs {

        /**
         * Private to the companion, so only this class reads or writes the payment flag in the
         * arguments.
         */
        private var Bundle.checkForPayment: Boolean? by BundleDelegate(null, null)

        /**
         * Fragments should be made here: onCreate, onCreateDialog and the print button all read
         * back both arguments, and missing ones throw.
         */
        fun newInstance(listOfIds: List<Long>, checkForPayment: Boolean) : PrintDialogFragment{
            val fragment = PrintDialogFragment()
            fragment.arguments = Bundle().apply {
                this.checkForPayment = checkForPayment
                putLongArray("objIdList", listOfIds.toLongArray())
            }
            return fragment
        }
    }
}
