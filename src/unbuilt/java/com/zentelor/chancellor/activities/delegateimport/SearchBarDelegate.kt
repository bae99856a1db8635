/*
 * Runs a search bar that sits under a navigation bar. The constructor looks up the views through a
 * ViewFinder, wires the focus, text, editor-action and click listeners, and then sets the starting
 * heights with showSearchBar. When the input gains focus, the nav bar and search row slide up, the
 * whole row shrinks, and the input container narrows to make room for the cancel button. Losing
 * focus reverses each of these animations. Typed text passes through a 200 ms debounce before it
 * reaches searchListener in lower case.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.animation.ChangeHeightAnimator
import com.zentelor.chancellor.utils.animation.ChangeWidthAnimator
import com.zentelor.chancellor.utils.debounce
import com.zentelor.chancellor.utils.onTextChanged
import com.zentelor.chancellor.view.ViewFinder
import kotlinx.coroutines.channels.consumeEach
import java.util.Locale

/**
 * rowId names the row that wraps both bars and navBarId names the nav bar that slides away.
 * isSearchBarHided picks whether the search row starts collapsed.
 */
class SearchBarDelegate(val mContext: Context, val viewFinder: ViewFinder, rowId: Int, navBarId: Int, isSearchBarHided: Boolean = false) {
    /**
     * Builds the ViewFinder from the activity and leaves the search bar shown.
     */
    constructor(mContext: BaseActivity, rowId: Int, navBarId: Int): this(mContext, ViewFinder(mContext), rowId, navBarId)

    var searchListener: ((keyword: String)-> Unit)? = null
    var cancelListener: (()-> Unit)? = null
    /**
     * Holds the container width read when focus is gained, so the width animation on blur can
     * restore it.
     */
    var searchBarWidth = 0
    var searchBarHeight = 0
    /**
     * Combined nav bar and search bar height in pixels, used as the row's full height.
     */
    var barTotalHeight = 0
    val searchInput: EditText
    val searchBarWholeRow: View?
    val searchBarRow: View?
    var isSearchBarFocused = false
    private var isSearchBarHided: Boolean = false
    var alwaysShowNavigationBar = false

    /**
     * Gives an empty string when the input holds no text.
     */
    val searchText: String
        get() {
            if (searchInput != null && searchInput.text != null) {
                return searchInput.text.toString() ?: ""
            }
            return ""
        }

    init {
        this.isSearchBarHided = isSearchBarHided
        val cancelSearch = viewFinder.findViewById(R.id.cancel_search) as LinearLayout
        val clearText = viewFinder.findViewById<View>(R.id.clear_text)

        // The constants are in dp and are converted to pixels here, so every later height sum
        // works in pixels.
        searchBarHeight = ScreenUtil.dp2Px(mContext, SEARCH_BAR_HEIGHT.toFloat()).toInt()
        barTotalHeight = ScreenUtil.dp2Px(mContext, (NAV_BAR_HEIGHT + SEARCH_BAR_HEIGHT).toFloat()).toInt()
        searchBarWholeRow = viewFinder.findViewById<View>(rowId)
        searchBarRow = viewFinder.findViewById<View>(R.id.search_bar)

        ColorUtil.setupNavBarTextColor(viewFinder.findViewById<View>(R.id.text_cancel) as TextView)
        searchInput = viewFinder.findViewById<View>(R.id.search_input) as EditText
        searchInput.clearFocus()
        // Each focus change starts one 300 ms animation set on the main coroutine. Focus and blur
        // use the same offset with opposite signs, so a gain followed by a loss puts the row back
        // to its first height.
        searchInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            CoroutinesUtil.coroutineMain {
                val searchContainer = viewFinder.findViewById<View>(R.id.search_container) as RelativeLayout
                val navBar = viewFinder.findViewById<View>(navBarId)

                if (hasFocus) {
                    isSearchBarFocused = true

                    if (searchInput.text.toString().isNotEmpty()) clearText?.visibility = View.VISIBLE

                    // Slides up by searchBarHeight - barTotalHeight + 15. At a density of 2 that
                    // is 104 - 192 + 15 = -73, which hides the nav bar while keeping the search
                    // row visible.
                    val navBarTransition = ObjectAnimator.ofFloat(navBar, "translationY", (searchBarHeight - barTotalHeight + NAV_BAR_HEIGHT_OFFSET).toFloat())
                    val searchBarTransition = ObjectAnimator.ofFloat(searchBarRow, "translationY", (searchBarHeight - barTotalHeight + NAV_BAR_HEIGHT_OFFSET).toFloat())
                    val heightAnimator = ChangeHeightAnimator(searchBarWholeRow!!).relative((searchBarHeight - barTotalHeight + NAV_BAR_HEIGHT_OFFSET).toInt())
                    val screenSize = ScreenUtil.getSize(mContext)

                    // The cancel button is measured first so that its measuredWidth can be read
                    // below.
                    cancelSearch.measure(screenSize.x, screenSize.y)

                    searchBarWidth = searchContainer.width
                    val dimensionMargin = ScreenUtil.dp2Px(mContext, 8f).toInt()
                    val buttonWidth = cancelSearch.measuredWidth
                    // The container shrinks to its current width minus the cancel button and an 8
                    // dp gap, leaving room for the button beside it.
                    val widthAnimator = ChangeWidthAnimator(searchContainer!!).absolute(searchBarWidth - buttonWidth - dimensionMargin)

                    val animatorSet = AnimatorSet()
                    val animators = mutableListOf<Animator>()
                    // When alwaysShowNavigationBar is set, only the width animator runs, so the
                    // nav bar and the row height stay where they are.
                    if (!alwaysShowNavigationBar) animators.add(navBarTransition)
                    animators.add(widthAnimator)
                    if (!alwaysShowNavigationBar) animators.addAll(arrayOf(searchBarTransition, heightAnimator))
                    animatorSet.playTogether(animators)
                    animatorSet.duration = 300
                    animatorSet.start()
                } else {
                    isSearchBarFocused = false

                    clearText?.visibility = View.GONE

                    val navBarTransition = ObjectAnimator.ofFloat(navBar, "translationY", 0f)
                    val searchBarTransition = ObjectAnimator.ofFloat(searchBarRow, "translationY", 0f)
                    // Adds back the same amount the focus branch took away from the row height.
                    val heightAnimator = ChangeHeightAnimator(searchBarWholeRow!!).relative((barTotalHeight - searchBarHeight - NAV_BAR_HEIGHT_OFFSET).toInt())
                    // Restores the width saved in searchBarWidth when focus was gained.
                    val widthAnimator = ChangeWidthAnimator(searchContainer!!).absolute(searchBarWidth)

                    val animatorSet = AnimatorSet()
                    val animators = mutableListOf<Animator>()
                    if (!alwaysShowNavigationBar) animators.addAll(arrayOf(heightAnimator, searchBarTransition, navBarTransition))
                    animators.add(widthAnimator)
                    animatorSet.playTogether(animators)
                    animatorSet.duration = 300
                    animatorSet.start()
                }
            }
        }


        // Debounced input toggles the clear button and feeds the search listener
        CoroutinesUtil.coroutineMain {
            // Emits the text only after 200 ms without further typing, so fast typing produces a
            // single search.
            var keywordChannel = debounce(searchInput.onTextChanged(), 200)

            keywordChannel.consumeEach { txt ->
                if (searchInput.isFocused && txt.isNotEmpty()) {
                    clearText?.visibility = View.VISIBLE
                } else {
                    clearText?.visibility = View.GONE
                }
                // An empty keyword is passed on as well, so clearing the text also reaches the
                // listener.
                searchListener?.invoke(txt.toLowerCase(Locale.getDefault()))
            }
        }

        // Search, Done, Next or an Enter key-down only closes the keyboard. Returning false lets
        // the default editor handling run afterwards.
        searchInput.setOnEditorActionListener { _, actionId, event ->
            if (arrayListOf(EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT).contains(actionId) ||
                    event != null &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER) {
                DialogUtil.closeKeyboard(searchInput)
            }
            false
        }

        // Clearing the text sends an empty keyword through the debounce. clearFocus then runs the
        // blur animations before cancelListener is called.
        cancelSearch.setOnClickListener {
            CoroutinesUtil.coroutineMain {
                searchInput.setText("")
                searchInput.clearFocus()
                DialogUtil.closeKeyboard(searchInput)
                cancelListener?.invoke()
            }
        }

        // Runs after the views and sizes are set up, because showSearchBar animates toward
        // searchBarHeight and barTotalHeight.
        showSearchBar(!this.isSearchBarHided)

        clearText?.setOnClickListener {
            searchInput.setText("")
        }
    }



    /**
     * Animates to absolute heights over 100 ms, so repeated calls with the same argument end at
     * the same sizes.
     */
    private fun showSearchBar(show: Boolean) {
        if (show) {
            isSearchBarHided = false
            var searchBarConstraintAnimator = ChangeHeightAnimator(searchBarRow!!).absolute(searchBarHeight)
            var wrapperToolbarConstraintAnimator = ChangeHeightAnimator(searchBarWholeRow!!).absolute(barTotalHeight)

            var animatorSet = AnimatorSet()
            animatorSet.playTogether(searchBarConstraintAnimator, wrapperToolbarConstraintAnimator)
            animatorSet.duration = 100
            animatorSet.start()

        } else {
            isSearchBarHided = true
            // When hidden, the row keeps only the nav bar height and the search row collapses to
            // zero.
            var wrapperToolbarConstraintAnimator = ChangeHeightAnimator(searchBarWholeRow!!).absolute(barTotalHeight - searchBarHeight)
            var searchBarConstraintAnimator = ChangeHeightAnimator(searchBarRow!!).absolute(0)

            var animatorSet = AnimatorSet()
            animatorSet.playTogether(wrapperToolbarConstraintAnimator, searchBarConstraintAnimator)
            animatorSet.duration = 100
            animatorSet.start()
        }
    }

    fun closeKeyboard() {
        if (searchInput != null) DialogUtil.closeKeyboard(searchInput)
    }


    /**
     * Heights are in dp. The offset is added to pixel values without conversion.
     */
    companion object {
        private const val NAV_BAR_HEIGHT = 44
        private const val SEARCH_BAR_HEIGHT = 52
        private const val NAV_BAR_HEIGHT_OFFSET: Int = 15
    }
}
