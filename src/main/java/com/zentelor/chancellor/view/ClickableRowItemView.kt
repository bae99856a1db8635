/*
 * A key/value settings row view that inflates its own layout, reads its XML attributes once during
 * construction, and then exposes setters and property forms that update the key, value, icons,
 * separator lines, message and error views. The value is kept in textValue apart from what the
 * screen shows, so masking swaps only the displayed text while copy actions and valueText still
 * return the real value. Each value text change re-runs the two-column width calculation, and
 * setValueText and setKeyText also call the base adjustLayout. The companion builds rows from
 * plain strings; setFlowItemKeyValue appends a row to a caller's list only for a non-empty value
 * and, for public domains or public IP addresses, wires a click that opens a lookup dialog.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWIcon
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.databinding.ClickableRowItemBinding
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.dialogs.domainip.DomainIPDialog
import com.zentelor.chancellor.dialogs.domainip.SecurityInfoOldDialog
import com.zentelor.chancellor.extensions.cleanError
import com.zentelor.chancellor.extensions.showError
import com.zentelor.chancellor.helpers.ClipBoardUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.VMListItem

/**
 * Row view whose click, line and layout state (lastRow, bottomLine, enableClick, onClickListener)
 * lives in the base class, while this class owns the inflated views.
 */
open class ClickableRowItemView(context: Context, attrs: AttributeSet? = null) : BaseClickableRowItemView(context, attrs) {
    // Subclasses may swap in their own layout holding the same views through getLayout.
    private val binding = ClickableRowItemBinding.bind(LayoutInflater.from(context).inflate(getLayout(), this, false)).also { addView(it.root) }
    /**
     * The binding is already built by the time this lazy runs, so it only caches the reference.
     */
    val valueTextView by lazy { binding.settingValue }
    val keyTextView by lazy { binding.settingKey }

    /**
     * Called while binding is being initialised, before any subclass fields exist, so an override
     * must return a constant layout id and not read its own state.
     */
    open fun getLayout(): Int = R.layout.clickable_row_item

    // Function form of keyTextColor, as the callers set it.
    @JvmName("assignKeyTextColor")
    fun setKeyTextColor(keyTextColor: Int) {
        this.keyTextColor = keyTextColor
    }

    /**
     * Only the init block assigns this from attributes; a row created with null attrs keeps 0 here
     * while the TextView keeps the layout's own color.
     */
    var keyTextColor: Int = 0
        set(value) {
            field = value
            keyTextView.setTextColor(value)
        }

    /**
     * With null attrs, as in createItem, the whole attribute block is skipped, and addBorder and
     * hideBottomLine stay false, so long-click copy is still set up.
     */
    init {
        var addBorder = false
        var hideBottomLine = false
        if (attrs != null) {
            // Default style attribute and resource are both 0, so only the XML attributes and the
            // theme supply values.
            val arr = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ClickableRowItemView,
                0, 0
            )
            // Attributes are read by their position in the styleable array; every read must happen
            // before recycle below.
            setFirstRow(arr.getBoolean(4, false))
            setLastRow(arr.getBoolean(9, false))
            val titleTxt = arr.getString(7) ?: ""
            val showMore = arr.getBoolean(11, false)
            addBorder = arr.getBoolean(12, false)
            keyTextColor = arr.getColor(
                8,
                ContextCompat.getColor(context, R.color.text_primary)
            )
            setLight(arr.getBoolean(10, false))
            val sideIcon = arr.getResourceId(5, -1)
            val sideIconColor = arr.getColor(
                6,
                ContextCompat.getColor(context, R.color.text_secondary)
            )
            val rightIcon = arr.getResourceId(2, -1)
            val rightIconColor =
                arr.getResourceId(3, -1)
            hideBottomLine =
                arr.getBoolean(1, false)
            val bodyHeight = arr.getDimension(
                0,
                -1F
            )
            val startEndMargin = arr.getDimension(
                13,
                -1F
            )
            // Passed on even when unset (-1F), unlike bodyHeight, which is applied only when
            // present.
            setStartEndMargin(startEndMargin)
            arr.recycle()
            // -1F marks an unset height; any resolved dimension of zero or more, for example 48dp
            // as 144px at 3x density, replaces the body height.
            if (bodyHeight >= 0) {
                setBodyHeight(bodyHeight)
            }
            // sideIcon of -1 hides the head icon; the color always holds a resolved color int,
            // falling back to text_secondary.
            setHeadIcon(sideIcon, sideIconColor)
            if (rightIcon != -1) {
                // The right icon's color is read as a resource id, not a resolved color, and
                // handed on as a color id.
                setEndIcon(rightIcon, rightIconColor)
            }
            // Set on the TextView directly instead of through setKeyText, so adjustLayout runs
            // once, after every attribute is applied.
            keyTextView.text = titleTxt
            if (showMore) {
                setShowMore(true)
            }
            adjustLayout()
        }
        // Runs with or without attrs, so the separator follows lastRow as set above.
        bottomLine?.apply {
            visibility = if (lastRow) View.GONE else View.VISIBLE
        }
        // Long-click copy of the value is enabled unless either flag is set
        if (!addBorder && !hideBottomLine) {
            // The activity comes from static references; FWBoxHomeActivity is tried first and
            // MainActivity second, and if neither is set no copy action is attached.
            val activity: BaseActivity? =
                FWBoxHomeActivity.instance?.get() ?: MainActivity.instance?.get()
            if (activity != null) {
                setValueLongClickTextCopy(activity)
            }
        }
    }

    fun showError(error: String) {
        // Wraps the single message in a list for the list overload.
        showError(arrayListOf(error))
    }

    fun showError(errorMessages: List<String>) {
        binding.error.showError(errorMessages)
        // The separator is hidden while an error shows, and cleanError restores it.
        binding.bottomLine.visibility = View.GONE
    }

    fun cleanError() {
        binding.error.cleanError()
        // After clearing, separator visibility follows lastRow alone.
        binding.bottomLine.visibility = if (lastRow) View.GONE else View.VISIBLE
    }

    // Property forms of the setters below, as the callers assign them; each keeps the last value set.
    var keyTextFont: Int = 0
        /**
         * The JVM name keeps this generated setter from clashing with setKeyTextFont(Int) below;
         * the other properties here use the same pattern.
         */
        @JvmName("assignKeyTextFont") set(value) {
            field = value
            setKeyTextFont(value)
        }

    var valueTextColor: Int = 0
        @JvmName("assignValueTextColor") set(value) {
            field = value
            setValueTextColor(value)
        }

    var messageColor: Int = 0
        @JvmName("assignMessageColor") set(value) {
            field = value
            setMessageColor(value)
        }

    var bottomLineMarginStart: Int = 0
        @JvmName("assignBottomLineMarginStart") set(value) {
            field = value
            setBottomLineMarginStart(value)
        }

    /**
     * Any value is forwarded, including -1F, unlike the attribute path in init, which skips -1.
     */
    var bodyHeight: Float = -1f
        @JvmName("assignBodyHeight") set(value) {
            field = value
            setBodyHeight(value)
        }

    // Getter form of keyTextView, as some callers read it.
    @JvmName("keyTextViewGetter")
    fun getKeyTextView(): TextView = keyTextView

    fun setKeyTextFont(font: Int) {
        // Resources.getFont exists only from API 26, so on older devices the font stays as the
        // layout set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyTextView.typeface = resources.getFont(font)
        }
    }

    fun setValueTextFont(font: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            valueTextView.typeface = resources.getFont(font)
        }
    }

    /**
     * True from maskValue until revealValue; switchTextValueMask reads it to pick the next state.
     */
    var isTextValueMasked: Boolean = false
        private set

    /**
     * The real value; the screen may show the mask instead, but copy actions and valueText read
     * this.
     */
    private var textValue: String? = null

    // Property form of setKeyText, as the rows assign it.
    var keyText: String?
        @JvmName("keyTextValue") get() = keyTextView.text?.toString()
        @JvmName("keyTextValue") set(value) = setKeyText(value)

    /**
     * adjustLayout runs after each key change so the layout reflects the new text.
     */
    fun setKeyText(keyText: String?) {
        keyTextView.text = keyText
        adjustLayout()
    }

    // Property forms of setValueText and setShowMore, as the rows assign them; valueText reads the
    // real value, not the mask on screen.
    // The value's TextView, for the callers that read it through the getter form.
    @JvmName("valueTextViewValue")
    fun getValueText(): TextView = valueTextView

    /**
     * Can be null, and stays the real value while the screen shows the mask.
     */
    var valueText: String?
        @JvmName("valueTextValue") get() = textValue
        @JvmName("valueTextValue") set(value) = setValueText(value)

    var showMore: Boolean = false
        @JvmName("showMoreValue") set(value) {
            field = value
            setShowMore(value)
        }

    /**
     * The value is stored before display so later mask and reveal calls have something to restore;
     * margin and width are recalculated before the final layout pass.
     */
    fun setValueText(textValue: String?) {
        this.textValue = textValue
        binding.settingValue.text = this.textValue
        adjustValueTextMargin()
        adjustValueTextWidth()
        adjustLayout()
    }

    /**
     * The mask is always eight characters, whatever the value's length, and uses a monospaced
     * font, which revealValue leaves in place.
     */
    fun maskValue() {
        isTextValueMasked = true
        binding.settingValue.text = "********"
        setValueTextFont(R.font.robotomono_regular)
        adjustValueTextWidth()
    }

    fun revealValue() {
        isTextValueMasked = false
        binding.settingValue.text = textValue
        adjustValueTextWidth()
    }

    /**
     * Order matters: the value is masked first, the end icon copies the real value (or an empty
     * string when null), and a tap on the row toggles the mask.
     */
    fun setPasswordMode() {
        maskValue()
        setEndIcon(R.drawable.ic_copy, R.color.text_description)
        setEndIconClick {
            ClipBoardUtil.setClipboard(context, textValue ?: "")
            DialogUtil.showMessage("Password is copied to clipboard.")
        }
        setClickListener {
            switchTextValueMask()
        }
    }

    fun switchTextValueMask() {
        if (isTextValueMasked) {
            revealValue()
        } else maskValue()
    }

    /**
     * Replaces the whole end icon set, so setShowMore(false) also removes an icon set by
     * setEndIcon or setPasswordMode.
     */
    fun setShowMore(showMore: Boolean) {
        if (showMore) {
            setEndIcons(
                setOf(
                    IconInfo(
                        R.drawable.ic_arrow_right,
                        -1,
                        R.dimen.icon_size_mini2
                    )
                )
            )
        } else {
            setEndIcons(setOf<IconInfo>())
        }
    }

    /**
     * getText runs at tap time, so the text copied is the one current then, not at setup.
     */
    fun setCopyEvent(context: Context, getText: () -> String, callback: () -> Unit) {
        setClickListener {
            ClipBoardUtil.setClipboard(context, getText())
            callback()
        }
    }

    fun showTopLine(show: Boolean) {
        binding.topLine.visibility = if (show)
            View.VISIBLE else View.GONE
    }

    fun hideBottomLine() {
        hideBottomLine = true
        bottomLine?.visibility = View.GONE
    }

    fun showBottomLine() {
        hideBottomLine = false
        bottomLine?.visibility = View.VISIBLE
    }

    /**
     * Available width is the window width minus 16dp, for example 1080 − 48 = 1032px at 3x
     * density; the lambda reserves the measured widths of rightPart1 and the end icons plus 4dp,
     * and the on-screen text, mask included, is measured.
     */
    open fun adjustValueTextWidth() {
        val leftPart = binding.leftPart
        val rightPart = binding.rightPart
        val rightPart1 = binding.rightPart1
        val endIconContainer = binding.endIconContainer

        ScreenUtil.adjustTwoColumnWidth(
            context,
            ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 16),
            leftPart,
            rightPart,
            binding.settingValue.text.toString(),
            {
                ScreenUtil.getMeasuredWidth(context, rightPart1) + ScreenUtil.getMeasuredWidth(
                    context,
                    endIconContainer
                ) + ScreenUtil.dp2Px(context, 4)
            }
        )
    }

    open val headIcon: ImageView
        get() = binding.headIcon

    /**
     * -1 means no icon and hides the view; a color of -1 leaves any earlier color filter in place.
     */
    fun setHeadIcon(iconResId: Int, color: Int = -1) {
        if (iconResId != -1) {
            binding.headIcon.visibility = View.VISIBLE
            if (color != -1) {
                binding.headIcon.setColorFilter(color)
            }
            binding.headIcon.setImageResource(iconResId)
        } else {
            binding.headIcon.visibility = View.GONE
        }
    }

    /**
     * Dispatches on the runtime type; the smart casts select the Int or FWIcon overload, and any
     * other type leaves the icon unchanged.
     */
    fun setHeadIcon(icon: Any, color: Int = -1) {
        if (icon is Int) {
            setHeadIcon(icon, color)
        } else if (icon is FWIcon) {
            setHeadIcon(icon, color)
        }
    }

    fun setHeadIcon(icon: FWIcon, color: Int = -1) {
        // The view becomes visible before Glide finishes loading; a fallback of 0 means no
        // placeholder is set.
        if (icon.icon.isNotEmpty()) {
            binding.headIcon.visibility = View.VISIBLE
            if (color != -1) {
                binding.headIcon.setColorFilter(color)
            }
            var b = Glide.with(context).load(icon.icon)
            if (icon.fallback != 0) {
                b = b.placeholder(icon.fallback)
            }
            b.into(binding.headIcon)
        } else {
            binding.headIcon.visibility = View.GONE
        }
    }

    fun setEndIconClick(callback: () -> Unit) {
        binding.endIconContainer.setSafeOnClickListener {
            callback()
        }
    }

    /**
     * -1 clears the end icons; any other id becomes the only end icon, at the small size.
     */
    fun setEndIcon(iconResId: Int, colorId: Int) {
        if (iconResId == -1) {
            setEndIcons(setOf<IconInfo>())
        } else {
            setEndIcons(setOf(IconInfo(iconResId, colorId, R.dimen.icon_size_small)))
        }
    }

    fun setValueTextColor(color: Int) {
        valueTextView.setTextColor(color)
    }

    /**
     * A tap on the value is forwarded to the row's listener so the value area still acts as the
     * row, and a long press copies textValue, even while masked.
     */
    fun setValueLongClickTextCopy(context: Context) {
        valueTextView.setSafeOnClickListener {
            onClickListener.onClick(it)
        }
        valueTextView.setLongClickCopyAction(context, { textValue ?: "" })
    }

    fun setKeyLongClickTextCopy() {
        keyTextView.setSafeOnClickListener {
            onClickListener.onClick(it)
        }
        // Copies the key text as shown on screen at long-press time.
        keyTextView.setLongClickCopyAction(context, { keyTextView.text.toString() })
    }

    open fun setMessage(message: String?) {
        // Null and empty both hide the message view.
        if (message.isNullOrEmpty()) {
            binding.message.visibility = View.GONE
        } else {
            binding.message.visibility = View.VISIBLE
            binding.message.text = message
        }
    }

    fun setMessageColor(color: Int) {
        // Expects a color resource id, converted here, unlike setValueTextColor, which takes a
        // resolved color.
        binding.message.setTextColor(ColorUtil.getColorByResourceId(color))
    }

    fun setBottomLineMarginStart(margin: Int) {
        bottomLine?.apply {
            // The cast assumes the line sits in a LinearLayout; other parent params would throw
            // ClassCastException.
            val params = layoutParams as LinearLayout.LayoutParams
            params.marginStart = margin
            layoutParams = params
        }
    }

    fun setTopLineMarginStart(sizeId: Int) {
        // The dimension is converted to pixels and truncated toward zero.
        this.setTopLineMarginStartValue(this.context.resources.getDimension(sizeId).toInt())
    }

    fun setTopLineMarginStartValue(value: Int) {
        binding.topLine.run {
            val params = layoutParams as LinearLayout.LayoutParams
            params.marginStart = value
            layoutParams = params
        }
    }

    /**
     * Negative values pass through as layout constants; -2F becomes WRAP_CONTENT, as
     * supportMultiLines uses.
     */
    fun setBodyHeight(height: Float) {
        binding.body.run {
            val params = layoutParams as LinearLayout.LayoutParams
            params.height = height.toInt()
            layoutParams = params
        }
    }

    fun setHeadIconSize(sizeId: Int) {
        val size = this.context.resources.getDimension(sizeId).toInt()
        // The existing params are changed in place without setLayoutParams, so requestLayout is
        // needed for the new size to apply.
        binding.headIcon.layoutParams.width = size
        binding.headIcon.layoutParams.height = size
        binding.headIcon.requestLayout()
    }

    fun setKeyTextMarginStart(size: Int) {
        val params = keyTextView.layoutParams as LinearLayout.LayoutParams
        params.marginStart = size
        keyTextView.layoutParams = params
    }

    fun setTextRowMarginStart(size: Int) {
        val tr = binding.textRow
        val params = tr.layoutParams as LinearLayout.LayoutParams
        params.marginStart = size
        tr.layoutParams = params
    }

    fun showBeta(show: Boolean) {
        // Beta and Moved share one badge view; the later call sets the text and background, and a
        // false flag hides the badge whichever was shown.
        binding.beta.run {
            visibility = if (show) View.VISIBLE else View.GONE
            text = "Beta"
            setBackgroundResource(R.drawable.round_corner_red_6)
        }
    }

    fun showMoved(show: Boolean) {
        binding.beta.run {
            visibility = if (show) View.VISIBLE else View.GONE
            text = "Moved"
            setBackgroundResource(R.drawable.round_corner_moved)
        }
    }

    /**
     * Lets both texts wrap and top-aligns the left part by dropping its vertical centering; with
     * onlyKeyText the key also gets end padding.
     */
    fun supportMultiLines(onlyKeyText: Boolean = false) {
        valueTextView.run {
            isSingleLine = false
            val padding = context.resources.getDimension(R.dimen.size_sm2).toInt()
            setPadding(0, padding, 0, padding)
        }
        keyTextView.run {
            isSingleLine = false
            val paddingTop = context.resources.getDimension(R.dimen.size_sm2).toInt()
            val endPadding = context.resources.getDimension(R.dimen.size_sm).toInt()
            setPadding(0, paddingTop, if (onlyKeyText) endPadding else 0, paddingTop)
        }

        binding.leftPart.run {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.removeRule(RelativeLayout.CENTER_VERTICAL)
            layoutParams = params
        }

        // WRAP_CONTENT lets the row grow with the wrapped text instead of a fixed body height.
        setBodyHeight(-2F)
    }

    fun bindData(m: VMListItem) {
        setKeyText(m.key)
        setValueText(m.value)
        setShowMore(m.more)
        setClickListener { m.click.invoke() }
        // The model's bind runs last, so its own changes override the key, value, arrow and click
        // set above.
        m.bind(this)
    }

    fun disableMore() {
        // Dims the end icons and turns off clicks, but leaves the key, value and head icon at full
        // alpha.
        binding.endIconContainer.alphaEnable(false)
        enableClick = false
    }

    open fun disableView() {
        enableView(false)
    }

    /**
     * Shared by disableView; the same flag that enables dimming also controls enableClick.
     */
    open fun enableView(enabled: Boolean) {
        binding.headIcon.alphaEnable(enabled)
        keyTextView.alphaEnable(enabled)
        valueTextView.alphaEnable(enabled)
        enableClick = enabled
    }

    fun setIPv6List(context: Context, ip6s: List<String>) {
        // Expects at least one address: an empty list throws at ip6s[0]. Three addresses show "3
        // Addresses" with an arrow and a list dialog; a single address is shown inline over
        // multiple lines.
        if (ip6s.size > 1) {
            setShowMore(true)
            setClickListener {
                SimpleListDialog.createIPv6(context, ip6s).showFromRight()
            }
            setValueText("${ip6s.size} Addresses")
        } else {
            setShowMore(false)
            supportMultiLines()
            setValueText(ip6s[0])
        }
    }

    companion object {
        fun createItem(context: Context, key: String, value: String?): ClickableRowItemView {
            // Null attrs means the init attribute block is skipped, so the row uses layout
            // defaults.
            return ClickableRowItemView(context, null).apply {
                setKeyText(key)
                setValueText(value)
            }
        }

        fun createItem(
            context: Context,
            @StringRes localeKey: Int,
            value: String?
        ): ClickableRowItemView {
            // Resolves the string resource through LocalizationUtil before delegating.
            return createItem(context, LocalizationUtil.getString(localeKey), value)
        }

        fun setFlowItemKeyValue(
            context: Context,
            views: MutableList<BaseClickableRowItemView>,
            @StringRes keyTextResId: Int,
            value: String?,
            callback: ((csiv: ClickableRowItemView) -> Unit)? = null,
        ) {
            setFlowItemKeyValue(
                context,
                views,
                LocalizationUtil.getString(keyTextResId),
                value,
                callback
            )
        }

        fun setFlowItemKeyValue(
            context: Context,
            views: MutableList<BaseClickableRowItemView>,
            keyText: String,
            value: String?,
            callback: ((csiv: ClickableRowItemView) -> Unit)? = null,
        ) {
            // A null or empty value adds no row and the callback is not called.
            if (!value.isNullOrEmpty()) {
                ClickableRowItemView(context, null).apply {
                    setKeyText(keyText)
                    setValueText(value)
                    // && binds tighter than ||, so a lookup is offered for a public domain, for an
                    // IPv6 address that isPrivateIPv6 rejects, or for an IPv4 address that
                    // isValidPrivateIP rejects.
                    if (InputValidator.isPublicDomainName(value, false)
                        || InputValidator.isIPv6(value) && !NetworkUtil.isPrivateIPv6(value)
                        || InputValidator.isIPv4(value) && !NetworkUtil.isValidPrivateIP(value)
                    ) {
                        supportMultiLines()
                        setShowMore(true)
                        setClickListener {
                            // The feature check runs at tap time against the box current then,
                            // picking the newer or the older dialog.
                            if (FWBoxManager.getInstance().currentBox?.hasFeature("target_list") == true) {
                                DomainIPDialog(context, value).show()
                            } else {
                                SecurityInfoOldDialog(context, value).show()
                            }
                        }
                    }
                    // The callback can change the row before it is added to the caller's list.
                    callback?.invoke(this)
                    views.add(this)
                }
            }
        }
    }
}
