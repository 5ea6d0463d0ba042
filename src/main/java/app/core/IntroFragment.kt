/*
 * Shows the intro screen and, when its get-started button is tapped, asks the shared
 * IntroViewModel to navigate to the home or auth activity by class name. The view model is looked
 * up in onActivityCreated before the click listener is attached, so the listener always finds it
 * set.
 */
package app.core

import app.lanvabex.com.R
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.LanvaBex
import app.core.FragmentBeginBinding
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity

class IntroFragment : ViewBindingFragment<FragmentBeginBinding>(FragmentBeginBinding::inflate) {
    lateinit var introActivityVM: IntroViewModel

    private fun onGetStartedClicked(view: View) {
        // Login state is read at tap time, so a logged-in user skips authentication.
        val className = if (LanvaBex.user.isLoggedIn) {
            HomeActivity::class.java.name
        } else {
            AuthActivity::class.java.name
        }
        introActivityVM.navigateTo(className)
    }

    override fun getLayoutId() = R.layout.fragment_begin

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the host activity, so the activity and fragment share one IntroViewModel.
        introActivityVM = ViewModelProvider(requireActivity(), IntroViewModelFactory())[IntroViewModel::class.java]
        binding.getStartedButton.setOnClickListener { onGetStartedClicked(it) }
    }
}
