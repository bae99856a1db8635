/*
 * A settings row that shows a key label next to a switch, built on BaseClickableRowItemView, which
 * supplies the row state it uses (lastRow, bottomLine, hideBottomLine, enableClick). The
 * constructor reads the ClickableRowItemView XML attributes once, then callers drive the switch
 * through setupSwitch, setSwitchChecked and rollbackSwitch. Those three write the checked state
 * only through setCheckedImmediatelyNoEvent. Showing an error hides the bottom line and cleaning
 * it brings the line back, so the two calls are meant to be used as a pair.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ClickableRowItemSwitchBinding
import com.zentelor.chancellor.extensions.cleanError
import com.zentelor.chancellor.extensions.showError
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.orhanobut.logger.Logger

class ClickableRowItemSwitchView(context: Context, attrs: AttributeSet? = null) : BaseClickableRowItemView(context, attrs) {
    private val binding = ClickableRowItemSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        var key: String = ""
        var keyColor: Int = Color.WHITE
        attrs?.let {
            val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.ClickableRowItemView,
                0, 0
            )

            try {
                // The getters use positional indices into R.styleable.ClickableRowItemView, so
                // they depend on the attribute order declared for that styleable.
                setFirstRow(typedArray.getBoolean(4, false))
                setLastRow(typedArray.getBoolean(9, false))

                key = typedArray.getString(7) ?: ""
                keyColor = typedArray.getColor(8, Color.WHITE)
                setLight(typedArray.getBoolean(10, false))

                setStartEndMargin(typedArray.getDimension(13, -1.0F))
            } finally {
                typedArray.recycle()
            }

            // White is also the fallback, so a key colour that resolves to white is never applied
            // and the layout's own text colour stays.
            if (keyColor != Color.WHITE) {
                binding.settingKey.setTextColor(keyColor)
            }
        }

        // lastRow has already been set from the attributes at this point; without attrs it keeps
        // the base class value.
        bottomLine?.visibility = if (lastRow) View.GONE else View.VISIBLE
        // The key is empty when there are no attrs or the attribute is missing.
        binding.settingKey.text = key
    }

    val isChecked: Boolean
        get() = binding.settingSwitch.isChecked

    fun showError(error: String) {
        showError(arrayListOf(error))
    }

    fun showError(errorMessages: List<String>) {
        binding.error.showError(errorMessages)

        // The error view takes the bottom line's place while errors are shown.
        binding.bottomLine.visibility = View.GONE
    }

    fun cleanError() {
        binding.error.cleanError()

        // Visibility follows lastRow alone, as in init.
        binding.bottomLine.visibility = if (lastRow) View.GONE else View.VISIBLE
    }

    fun setKeyTextFont(font: Int) {
        // Resources.getFont needs API 26, so on older devices the call does nothing and the
        // current typeface stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.settingKey.typeface = resources.getFont(font)
        }
    }

    // Property form of setKeyText, as the callers assign it.
    var keyText: String? = null
        /**
         * The JVM name avoids a clash with the setKeyText(String?) method, which the setter would
         * otherwise also compile to.
         */
        @JvmName("assignKeyText") set(value) {
            field = value
            setKeyText(value)
        }

    fun setKeyText(keyText: String?) {
        binding.settingKey.text = keyText
    }

    fun hideBottomLine() {
        hideBottomLine = true

        bottomLine?.visibility = View.GONE
    }

    fun showBottomLine() {
        hideBottomLine = false

        bottomLine?.visibility = View.VISIBLE
    }

    fun disableView() {
        enableView(false)
    }

    /**
     * setup switch
     *
     * @param onOff switch on / off
     * @param onCheckedChangeListener callback
     * @param tag tag
     */
    fun setupSwitch(onOff: Boolean, onCheckedChangeListener: ((CompoundButton, Boolean) -> Unit)?, tag: Any? = null) {
        binding.settingSwitch.let { switch ->
            switch.setCheckedImmediatelyNoEvent(onOff)
            // The callback receives the switch as buttonView, so callers can read this tag back
            // there.
            switch.tag = tag
            // This replaces any earlier listener. With a null onCheckedChangeListener, the switch
            // still toggles but nothing is called back.
            switch.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChangeListener?.invoke(buttonView, isChecked)
            }

            adjustLayout()
        }
    }

    // The form the callers use with the callback as a trailing lambda.
    fun setupSwitch(onOff: Boolean, onCheckedChangeListener: (CompoundButton, Boolean) -> Unit) =
        setupSwitch(onOff, onCheckedChangeListener, null)

    // Property forms of setSwitchChecked and setSwitchEnabled, as the callers assign them.
    var switchChecked: Boolean
        /**
         * The renamed accessors keep the setter from clashing on the JVM with
         * setSwitchChecked(Boolean).
         */
        @JvmName("switchCheckedValue") get() = binding.settingSwitch.isChecked
        @JvmName("switchCheckedValue") set(value) = setSwitchChecked(value)

    var switchEnabled: Boolean
        @JvmName("switchEnabledValue") get() = binding.settingSwitch.isEnabled
        @JvmName("switchEnabledValue") set(value) = setSwitchEnabled(value)

    /**
     * Rollback switch manually
     */
    fun rollbackSwitch() {
        try {
            CoroutinesUtil.coroutineMain {
                // The state is read when the block runs; for example, after a user turns the
                // switch on and the matching action fails, this sets it back to off.
                setSwitchChecked(!binding.settingSwitch.isChecked)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * set switch checked
     *
     * @param isChecked checked or not
     */
    fun setSwitchChecked(isChecked: Boolean) {
        binding.settingSwitch.setCheckedImmediatelyNoEvent(isChecked)
    }

    /**
     * enable view
     *
     * @param enable Enable click
     */
    fun enableView(enable: Boolean) {
        binding.settingKey.alphaEnable(enable)
        binding.settingSwitch.alphaEnable(enable)

        // This leaves the switch's own isEnabled unchanged; setSwitchEnabled controls that
        // separately.
        enableClick = enable
    }

    /**
     * Enable or disable the switch only
     *
     * @param enabled Enable click for switch
     */
    fun setSwitchEnabled(enabled: Boolean) {
        binding.settingSwitch.isEnabled = enabled
    }
}
