/*
 * Sets the activity title and wires the share button to log an analytics event and then share the
 * referral link.
 */
package app.core

import android.os.Bundle
import android.view.View
import app.lanvabex.com.R

/**
 * Invite friends: says what the invite is and shares the app's link.
 */
class InviteFragment : ViewBindingFragment<FragmentInviteBinding>(FragmentInviteBinding::inflate) {

    override fun getLayoutId(): Int = R.layout.fragment_invite

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.invite_title)
        binding.shareButton.setOnClickListener {
            // The event is logged before sharing, so the click is recorded even if sharing throws.
            Analytics.logEvent("Invite_Share_Clicked")
            AppUtils.shareReferralLink(requireContext())
        }
    }
}
