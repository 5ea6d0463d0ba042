/*
 * A fragment of the intro that turns a tap on its sign-in button into a navigation request, which
 * the hosting activity carries out.
 */
package app.core

import app.lanvabex.com.R
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.fragment.startUpFrag.ui.LoginActivity

/**
 * The sign-in step of the intro, shown by IntroActivity in place of IntroFragment. Its button
 * sends the LoginActivity name through the shared IntroViewModel, and IntroActivity starts the
 * login screen.
 */
class AuthActivity : ViewBindingFragment<FragmentAuthBinding>(FragmentAuthBinding::inflate) {
    lateinit var introActivityVM: IntroViewModel

    override fun getLayoutId() = R.layout.fragment_auth

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to requireActivity(), not to this fragment, so the host reads
        // the same IntroViewModel instance. It is fetched here because the activity exists by this
        // point.
        introActivityVM = ViewModelProvider(requireActivity(), IntroViewModelFactory())[IntroViewModel::class.java]
        binding.signInButton.setOnClickListener {
            introActivityVM.navigateTo(LoginActivity::class.java.name)
        }
    }
}
