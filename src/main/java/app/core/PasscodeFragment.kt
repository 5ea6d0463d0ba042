/*
 * Runs a four-digit passcode keypad: digits collect in a private buffer, four dots mirror it, and
 * a full code goes to a PassCodeViewModel scoped to the host activity. onViewCreated reads the
 * operation type and title from the arguments and sets up the biometric button. onActivityCreated
 * then builds or fetches the view model, resets it and observes its state and message. Every click
 * passes through onClick, which edits the buffer, redraws the dots, and calls verify at four
 * digits or reset otherwise. View-model states only swap the biometric icon, and messages fill the
 * message text.
 */
package app.core

import app.lanvabex.com.R
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PasscodeFragment: ViewBindingFragment<FragmentPasscodeBinding>(FragmentPasscodeBinding::inflate), View.OnClickListener {

    /**
     * Scoped to the host activity, so the same instance outlives this fragment's view.
     */
    private lateinit var passCodeActivityVM: PassCodeViewModel
    /**
     * Set in onViewCreated, which runs before onActivityCreated, so the factory below reads it
     * initialised.
     */
    private lateinit var mOpType: PassCodeViewModel.PassCodeType

    /**
     * Holds at most four digit characters and shrinks only through the delete key.
     */
    private val passCodeBuilder = StringBuilder()


    override fun getLayoutId() = R.layout.fragment_passcode

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The factory runs only when the activity has no PassCodeViewModel yet, so an existing one
        // keeps the operation type it was created with.
        passCodeActivityVM = ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PassCodeViewModel(mOpType) as T
        }).get(PassCodeViewModel::class.java)

        passCodeActivityVM.reset()
        passCodeActivityVM.viewState().observe(viewLifecycleOwner) { handleState(it) }
        passCodeActivityVM.message().observe(viewLifecycleOwner) { showTitle(it) }

        val ids = listOf(
            binding.keypad.keyOne,
            binding.keypad.keyTwo,
            binding.keypad.keyThree,
            binding.keypad.keyFour,
            binding.keypad.keyFive,
            binding.keypad.keySix,
            binding.keypad.keySeven,
            binding.keypad.keyEight,
            binding.keypad.keyNine,
            binding.keypad.keyZero,
            binding.keypad.keyDelete
        )

        for (id in ids) {
            id.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Digit keys map to their character, while delete and biometric act directly and yield
        // null so nothing is appended.
        val ch = when (v?.id) {
            R.id.keyOne -> '1'
            R.id.keyTwo -> '2'
            R.id.keyThree -> '3'
            R.id.keyFour -> '4'
            R.id.keyFive -> '5'
            R.id.keySix -> '6'
            R.id.keySeven -> '7'
            R.id.keyEight -> '8'
            R.id.keyNine -> '9'
            R.id.keyZero -> '0'
            R.id.keyDelete -> {
                // Delete on an empty buffer does nothing.
                if (passCodeBuilder.length - 1 >= 0)
                    passCodeBuilder.deleteCharAt(passCodeBuilder.length - 1)
                null
            }
            R.id.biometricButton -> {
                passCodeActivityVM.requestBiometric()
                null
            }
            else -> {
                null
            }
        }

        ch?.let {
            // Digits past the fourth are dropped, but the steps below still run, so a fifth press
            // calls verify again with the same code.
            if (passCodeBuilder.length < 4) {
                passCodeBuilder.append(it)
            }
        }

        // Dot n is filled when len - (n - 1) > 0, that is, when len >= n. With len 3, dots one to
        // three fill and dot four stays empty. This is skipped when there is no context.
        val len = passCodeBuilder.length

        // one filled dot per entered digit
        context?.let { ctx ->
            (if (len > 0) R.drawable.passcode_dot_filled else R.drawable.passcode_dot_empty).also {
                binding.dot1.setImageDrawable(ContextCompat.getDrawable(ctx, it))
            }

            (if (len - 1 > 0) R.drawable.passcode_dot_filled else R.drawable.passcode_dot_empty).also {
                binding.dot2.setImageDrawable(ContextCompat.getDrawable(ctx, it))
            }

            (if (len - 2 > 0) R.drawable.passcode_dot_filled else R.drawable.passcode_dot_empty).also {
                binding.dot3.setImageDrawable(ContextCompat.getDrawable(ctx, it))
            }


            (if (len - 3 > 0) R.drawable.passcode_dot_filled else R.drawable.passcode_dot_empty).also {
                binding.dot4.setImageDrawable(ContextCompat.getDrawable(ctx, it))
            }
        }

        // Four digits trigger verify, and any shorter length, including one left after a delete or
        // a biometric click, resets the view model.
        if (passCodeBuilder.length == 4) {
            passCodeActivityVM.verify(passCodeBuilder.toString())
        } else {
            passCodeActivityVM.reset()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateBiometricIcon()
        // A missing argument reads as 0 before the lookup.
        mOpType = PassCodeViewModel.PassCodeType.PassCodeTypeLookup.fromValue(requireArguments().getInt("itemTypeBundle", 0))
        binding.titleText.text = arguments?.getString("passCodeTitle")
        binding.biometricButton.setOnClickListener(this)
        // Shown only where the device has biometric hardware: canAuthenticate gives -2
        // (unsupported), 1 (hardware unavailable) or 12 (no hardware) where it has none.
        binding.biometricButton.isVisible = AppUtils.canAuthenticate(view.context, BiometricManager.Authenticators.BIOMETRIC_WEAK) !in listOf(
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED,
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
        )
    }

    /**
     * SUCCESS and FAILED clear any tint and show result icons, DEFAULT restores the
     * preference-based icon, and null is ignored.
     */
    private fun handleState(d: PassCodeViewModel.ViewState?) {
        if (d == null) {
            return
        }

        when (d) {
            PassCodeViewModel.ViewState.SUCCESS -> {
                binding.biometricButton.apply {
                    clearColorFilter()
                    setImageDrawable(getDrawableCompat(R.drawable.ic_biometric_success, this@PasscodeFragment.context))
                }
            }
            PassCodeViewModel.ViewState.FAILED -> {
                binding.biometricButton.apply {
                    clearColorFilter()
                    setImageDrawable(getDrawableCompat(R.drawable.ic_biometric_failed, this@PasscodeFragment.context))
                }
            }
            PassCodeViewModel.ViewState.DEFAULT -> {
                updateBiometricIcon()
            }
        }
    }

    private fun showTitle(s: String?) {
        binding.messageText.text = s
    }

    /**
     * Reads the biometric preference on each call, so the icon matches its current value; nothing
     * happens without a context.
     */
    private fun updateBiometricIcon() {
        context?.let {
            binding.biometricButton.apply {
                if (AppPrefs.isBiometricEnabled()) {
                    setImageDrawable(getDrawableCompat(R.drawable.ic_biometric, it))
                } else {
                    setImageDrawable(getDrawableCompat(R.drawable.ic_biometric_off, it))
                }
            }
        }
    }
}
