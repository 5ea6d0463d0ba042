package app.core

import app.lanvabex.com.R
import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import app.lanvabex.com.remote.config.RemoteConfigUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetController(
    context: Context,
    private val viewModel: JournalViewModel,
    private val mLifecycleOwner: LifecycleOwner
) {
    private val dialog: BottomSheetDialog = BottomSheetDialog(context)
    private val binding = PublishSheetBinding.inflate(LayoutInflater.from(context))

    /**
     * The dialog is shown before the observer is attached and before the first refresh sets which
     * layout is visible.
     */
    init {
        dialog.setContentView(binding.root)
        dialog.setTitle(R.string.publishTitle)
        dialog.setOnShowListener { }
        dialog.setOnDismissListener { }

        // Show the bottom sheet
        dialog.show()

        observeState()
        refreshState()
    }

    /**
     * Shows the public or the private layout depending on the publish state.
     */
    private fun refreshState() {
       if (viewModel.isPublished()) {
            showPublicState()
        } else {
            showPrivateState()
        }
    }

    private fun observeState() {
        // The Loading state hides both layouts and shows only the progress bar until another state
        // arrives.
        viewModel.publishStateValue.observe(mLifecycleOwner) { state ->
            when (state) {
                is PublishState.Loading -> {
                    // Show loading progress bar
                    binding.progress.isVisible = true
                    binding.publicLayout.root.isVisible = false
                    binding.privateLayout.root.isVisible = false
                    binding.disableButton.setVisibleIf(false)
                }
                is PublishState.Error -> // Show private state
                    showPrivateState()
                is PublishState.Success -> // Refresh state
                    refreshState()
            }
        }
    }

    private fun showPrivateState() {
        binding.privateLayout.root.isVisible = true
        binding.publicLayout.root.isVisible = false
        binding.progress.isVisible = false
        binding.disableButton.setVisibleIf(false)
        // Without a public code the button reads as publish, and with one it reads as enable.
        // Either way it sends the same enable request.
        binding.privateLayout.enableButton.setText(if (viewModel.hasPublicCode().not())
            R.string.publishLink
        else
            R.string.enableLink)
        // Set the click listener for the enable button
        binding.privateLayout.enableButton.setOnClickListener {
            viewModel.setPublicLinkEnabled(true)
        }
        // Set the click listener for the close button
        binding.privateLayout.closeButton.setOnClickListener {
            dialog.dismiss()
        }
        // Keep the sheet open on touches outside of it
        dialog.setCanceledOnTouchOutside(false)
    }

    private fun showPublicState() {
        binding.privateLayout.root.isVisible = false
        binding.publicLayout.root.isVisible = true
        binding.progress.isVisible = false
        // Set the public link
        val publicLink = "${RemoteConfigUtil.publishLinkPrefix}${viewModel.publicCode}"
        // The copy and share handlers read this text when tapped, not the value built here.
        binding.publicLayout.linkText.text = publicLink

        // Set the click listener for the copy button
        binding.publicLayout.copyButton.setOnClickListener {
            AppUtils.copyToClipboard(binding.root.context, binding.publicLayout.linkText.text.toString())
            Toast.makeText(binding.root.context,binding.root.context.getString(R.string.linkCopied) , Toast.LENGTH_SHORT).show()
            Analytics.logEvent("Publish_Copy_Btn_Click")
        }

        // Set the click listener for the share button
        binding.publicLayout.shareButton.setOnClickListener {
            // Dismiss the bottom sheet
            dialog.dismiss()
            AppUtils.sharePublishLink(it.context, binding.publicLayout.linkText.text.toString())
            Analytics.logEvent("Publish_Share_Btn_Click")
        }
        // Allow closing the sheet by touching outside of it
        dialog.setCanceledOnTouchOutside(true)

        // Offer the disable option only for published entries
        if (viewModel.isPublished()) {
            binding.disableButton.setVisibleIf(true)
            binding.disableButton.setOnClickListener {
                Analytics.logEvent("Public_Link_Disabled")
                // Show the popup menu
                PopupMenuHelper.show(binding.root.context, binding.disableButton) {
                    viewModel.setPublicLinkEnabled(false)
                    true
                }
            }
        } else {
            binding.disableButton.setVisibleIf(false)
        }
    }
}
