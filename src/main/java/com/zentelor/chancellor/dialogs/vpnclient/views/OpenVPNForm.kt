/*
 * A custom LinearLayout that holds an OpenVPN profile form: the config text plus profile name,
 * username, password and certificate password inputs, which it copies into and out of a
 * VPNClientProfile. Loading a config through setConfig or update makes username and password
 * required or optional, depending on whether the text contains "auth-user-pass", and isValid
 * applies the same rule. initView must be called once to wire the listeners, which report edits
 * and blurs through the onChanged callback. Choosing to import a file only posts an event on the
 * default EventBus. fillProfile derives the server name, port and protocol from the config text
 * through VPNClientUtil.
 */
package com.zentelor.chancellor.dialogs.vpnclient.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.ViewVpnClient3rdOpenvpnFormBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.EventBus

class OpenVPNForm: LinearLayout {
    /**
     * Inflated with attachToParent false, so the constructor has to add binding.root itself.
     */
    internal val binding = ViewVpnClient3rdOpenvpnFormBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * Built anew on each access, in the order name, username, password, certificate password; the
     * config field is not part of it.
     */
    val textInputs: List<IEditText> get() = arrayListOf(
        binding.profileName,
        binding.username,
        binding.password,
        binding.certificatePassword
    )

    val mContext: Context
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context

        this.addView(binding.root)
    }

    /**
     * A plain substring test, so the text counts wherever it occurs in the config.
     */
    private fun needAuthUserPass(content: String): Boolean {
        return content.contains("auth-user-pass")
    }

    /**
     * setText also fires the config TextWatcher, so onChanged runs here once initView has been
     * called.
     */
    fun setConfig(content: String) {
        binding.config.setText(content)
        updateUserNameInput(content)
    }

    /**
     * Mutates the given profile in place; content is assigned before the VPNClientUtil lookups
     * because they read profile.content.
     */
    fun fillProfile(profile: VPNClientProfile) {
        profile.name = binding.profileName.value
        profile.username = binding.username.value
        profile.password = binding.password.value
        profile.certificatePassword = binding.certificatePassword.value

        profile.content = binding.config.text.toString()

        profile.subtype = "openvpn"
        profile.serverDDNS = VPNClientUtil.getOpenVPNRemoteName(profile.content)
        // The box name is given the same value as the remote name taken from the config.
        profile.serverBoxName = profile.serverDDNS
        profile.serverVPNPort = VPNClientUtil.getOpenVPNPort(profile.content)
        profile.serverVPNProtocol = VPNClientUtil.getOpenVPNProtocol(profile.content)
    }

    private fun updateUserNameInput(content: String) {
        val needAuthUser = needAuthUserPass(content)
        // Username and password always share one hint and one required flag.
        binding.username.hint = if (needAuthUser) { LocalizationUtil.getString(R.string.required) } else { LocalizationUtil.getString(R.string.optional) }
        binding.username.isRequired = needAuthUser
        binding.password.hint = if (needAuthUser) { LocalizationUtil.getString(R.string.required) } else { LocalizationUtil.getString(R.string.optional) }
        binding.password.isRequired = needAuthUser
    }

    /**
     * Example: a valid config containing "auth-user-pass" with username "a" and an empty password
     * gives false; the same config without that directive gives true. Profile name and certificate
     * password are not checked here.
     */
    fun isValid(): Boolean {
        return binding.config.text.toString().let {
            it.isNotEmpty() && VPNClientUtil.isOpenVPNConfig(it) && if (needAuthUserPass(it)) {
                binding.username.value.isNotEmpty() && binding.password.value.isNotEmpty()
            } else {
                true
            }
        }
    }

    fun initView(onChanged: () -> Unit) {

        binding.config.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                onChanged()
            }
        })
        binding.password.isPasswordField = true
        // When username is optional and the password is left empty, username.validateValue() is
        // called again, so the password-dependent rule below is rechecked.
        binding.password.onInputBlurred = { value ->
            onChanged()
            if (!binding.username.isRequired) {
                if (value.isEmpty()) {
                    binding.username.validateValue()
                }
            }
        }
        binding.username.onInputBlurred = {
            onChanged()
        }
        binding.profileName.onInputBlurred = {
            onChanged()
        }
        // Returns the error messages for the value; this rule adds one only when username is
        // optional. Example: optional, username "" and password "x" give one error.
        binding.username.validate = { value ->
            arrayListOf<String>().let { errors ->
                if (!binding.username.isRequired  && value.isEmpty() && binding.password.value.isNotEmpty()) {
                    errors.add("Username is required if password is specified.")
                }
                errors
            }
        }
        // Let the config field scroll by keeping the parent from taking the touch until release
        binding.config.setOnTouchListener { view, motionEvent ->
            if (view.id == R.id.edittext_input) {
                // Requested on every touch and released only on ACTION_UP; ACTION_MASK strips the
                // pointer-index bits before the comparison.
                view.getParent().requestDisallowInterceptTouchEvent(true)
                val action = motionEvent.action and MotionEvent.ACTION_MASK
                if (action == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // The result of performClick becomes the listener's return value, so whether the touch
            // counts as consumed depends on it.
            view.performClick()
        }
        binding.importFile.setClickListener {
            // Nothing here waits for the file; a subscriber on the default bus handles the event.
            EventBus.getDefault().post(FWGetFileContentEvent())
        }

        // The profile name is required whatever the config contains.
        binding.profileName.isRequired = true
        binding.profileName.onInputBlurred = { value ->
            onChanged()
        }

        // Only the four row inputs are grouped; the config field and the import row stay outside
        // the list.
        ClickableRowItemListView.makeList(arrayOf<BaseClickableRowItemView>(
            binding.profileName,
            binding.username,
            binding.password,
            binding.certificatePassword
        ))
    }

    fun update(profile: VPNClientProfile) {
        binding.run {
            profileName.text.setText(profile.name)
            username.text.setText(profile.username)
            password.text.setText(profile.password)
            certificatePassword.text.setText(profile.certificatePassword)
            // Runs last, so the required state of username and password follows the loaded config,
            // and the config TextWatcher fires.
            setConfig(profile.content)
        }
    }
}
