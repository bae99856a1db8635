/*
 * Runs a search bar built from views found through a ViewFinder. It animates the surrounding rows
 * and the input width when the input gains or loses focus. It sends debounced, lowercased query
 * text to a listener and closes the keyboard on IME submit actions. The cancel button clears the
 * text and drops focus, which triggers the collapse animation. Everything is wired up once in the
 * init block, and the callbacks set later are read only when events fire.
 */
package com.zentelor.chancellor.delegate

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

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.core.utils.animation.ChangeHeightAnimator
import com.zentelor.chancellor.core.utils.animation.ChangeWidthAnimator
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.debounce
import com.zentelor.chancellor.helpers.onTextChanged
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.ViewFinder

import kotlinx.coroutines.channels.consumeEach

import java.util.Locale

/**
 * isSearchBarHided only chooses the starting layout passed to showSearchBar; the class changes it
 * again only inside showSearchBar.
 */
class SearchBarDelegate (
                          val mContext: Context,
                          internal val viewFinder: ViewFinder,
                          rowId: Int,
                          navBarId: Int,
                          private var isSearchBarHided: Boolean = false
) {

  /**
   * Heights are in dp and are converted with ScreenUtil.dp2Px. NAV_BAR_HEIGHT_OFFSET is added to
   * already-converted pixel values.
   */
  companion object {
    private const val NAV_BAR_HEIGHT = 44
    private const val NAV_BAR_HEIGHT_OFFSET = 15
    private const val SEARCH_BAR_HEIGHT = 52
  }

  /**
   * Builds the ViewFinder from the activity, so every id must resolve inside that activity's
   * layout.
   */
  constructor(mContext: BaseActivity, rowId: Int, navBarId: Int): this(mContext, ViewFinder(mContext), rowId, navBarId)

  internal val searchInput: EditText
  private var searchListener: ((String) -> Unit)? = null
  internal var cancelListener: (() -> Unit)? = null
  internal var isSearchBarFocused = false
  var onFocused: (() -> Unit)? = null
  /**
   * Holds the container width saved on focus so the blur animation can restore it. It stays 0
   * until the first focus.
   */
  internal var searchBarWidth = 0
  internal var searchBarHeight = 0
  internal var barTotalHeight = 0

  internal val searchBarWholeRow: View?
  internal val searchBarRow: View?
  var alwaysShowNavigationBar = false

  /**
   * Returns an empty string when the EditText has no text object.
   */
  val searchText: String get() {
    return searchInput.text?.toString() ?: ""
  }

  init {
    val cancelSearch = viewFinder.findViewById(R.id.cancel_search) as LinearLayout
    val clearTextContainer = viewFinder.findViewById(R.id.clear_text_container)

    // Converting to pixels here fixes both heights for the life of the delegate. At density 2,
    // 52dp becomes 104 and 96dp becomes 192.
    searchBarHeight = ScreenUtil.dp2Px(mContext, SEARCH_BAR_HEIGHT.toFloat()).toInt()
    barTotalHeight = ScreenUtil.dp2Px(mContext, (SEARCH_BAR_HEIGHT + NAV_BAR_HEIGHT).toFloat()).toInt()

    searchBarWholeRow = viewFinder.findViewById(rowId)
    searchBarRow = viewFinder.findViewById(R.id.search_bar)

    val navText = viewFinder.findViewById(R.id.text_cancel) as TextView
    ColorUtil.setupNavBarTextColor(navText)

    searchInput = viewFinder.findViewById(R.id.search_input) as EditText

    // Dropping focus first means the expanded layout is the starting state before the focus
    // listener exists.
    searchInput.clearFocus()
    searchInput.onFocusChangeListener = View.OnFocusChangeListener { _: View?, focused: Boolean ->
      CoroutinesUtil.coroutineMain {
        val searchContainer = viewFinder.findViewById(R.id.search_container) as RelativeLayout
        val navigationBarView = viewFinder.findViewById(navBarId)
        if (focused) {
          isSearchBarFocused = true
          onFocused?.invoke()

          if (searchInput.text.toString().isNotEmpty()) {
            clearTextContainer?.visibility = View.VISIBLE
          }

          // Negative, so the views slide up and the row shrinks. At density 1 this gives 52 - 96 +
          // 15 = -29.
          val extraPadding = searchBarHeight - barTotalHeight + NAV_BAR_HEIGHT_OFFSET.toFloat()
          val animatorHideNavBarView = ObjectAnimator.ofFloat(
              navigationBarView,
              "translationY", extraPadding)
          val animatorShowSearchBar = ObjectAnimator.ofFloat(
              searchBarRow,
              "translationY", extraPadding)
          val animatorShowSearchBarWholeRow = ChangeHeightAnimator(searchBarWholeRow!!)
              .relative(extraPadding.toInt())

          // Measuring the cancel button gives its width even while it has not been laid out, so
          // the input can shrink by exactly that amount plus 8dp.
          val screenSize = ScreenUtil.getSize(mContext)
          cancelSearch.measure(screenSize.x, screenSize.y)
          // Saved before the shrink animation starts. The blur branch animates back to this value.
          searchBarWidth = searchContainer.width // backup
          val cancelWidth = cancelSearch.measuredWidth
          val animator = ChangeWidthAnimator(searchContainer)
              .absolute(searchBarWidth - cancelWidth -
                  ScreenUtil.dp2Px(mContext, 8f).toInt())

          val animatorSet = AnimatorSet()
          val animatorList = mutableListOf<Animator>()
          // With alwaysShowNavigationBar set, only the width change runs, and the bars stay where
          // they are.
          if (!alwaysShowNavigationBar) {
            animatorList.add(animatorHideNavBarView)
          }
          animatorList.add(animator)
          if (!alwaysShowNavigationBar) {
            animatorList.addAll(listOf(animatorShowSearchBar, animatorShowSearchBarWholeRow))
          }
          animatorSet.playTogether(animatorList)
          animatorSet.duration = 300
          animatorSet.start()
        } else {
          isSearchBarFocused = false
          clearTextContainer?.visibility = View.GONE

          // This mirrors extraPadding with the sign reversed, so the whole row's height change
          // from focus is undone. At density 1 this is +29.
          val offset = barTotalHeight - searchBarHeight - NAV_BAR_HEIGHT_OFFSET.toFloat()
          val alphaShowNavView = ObjectAnimator.ofFloat(
              navigationBarView,
              "translationY", 0F)
          val translateHideSearchBar = ObjectAnimator.ofFloat(
              searchBarRow,
              "translationY", 0F)
          val animatorShowSearchBarWholeRow = ChangeHeightAnimator(searchBarWholeRow!!)
              .relative(offset.toInt())

          // If the input loses focus before it was ever focused, searchBarWidth is still 0.
          val animator = ChangeWidthAnimator(searchContainer)
              .absolute(searchBarWidth)

          val animatorSet = AnimatorSet()
          val animatorList = mutableListOf<Animator>()
          // Translations go back to 0 rather than by a relative amount, so the views return to
          // their layout positions whatever their current offset.
          if (!alwaysShowNavigationBar) {
            animatorList.addAll(listOf(
                animatorShowSearchBarWholeRow,
                translateHideSearchBar,
                alphaShowNavView))
          }
          animatorList.add(animator)
          animatorSet.playTogether(animatorList)
          animatorSet.duration = 300
          animatorSet.start()
        }
      }
    }

    // The loop waits 500ms after typing stops before it updates the clear button and calls the
    // listener. Text set in code, such as the empty string on cancel or clear, also passes through
    // here.
    CoroutinesUtil.coroutineMain {
      searchInput.onTextChanged()
          .debounce(500)
          .consumeEach { keyword ->
            if (searchInput.isFocused && keyword.isNotEmpty()) {
              clearTextContainer?.visibility = View.VISIBLE
            } else {
              clearTextContainer?.visibility = View.GONE
            }
            // The listener always receives text lowercased with the device locale, including the
            // empty string.
            searchListener?.invoke(keyword.lowercase(Locale.getDefault()))
          }
    }

    // Enter is matched only on key-down, so one key press closes the keyboard once, not on both
    // down and up.
    searchInput.setOnEditorActionListener { _, actionId: Int, event: KeyEvent? ->
      if (arrayListOf(
              EditorInfo.IME_ACTION_SEARCH,
              EditorInfo.IME_ACTION_DONE,
              EditorInfo.IME_ACTION_NEXT)
              .contains(actionId) ||
          (event != null && event.action == KeyEvent.ACTION_DOWN &&
              event.keyCode == KeyEvent.KEYCODE_ENTER)) {
        DialogUtil.closeKeyboard(searchInput)
      }

      // Returning false leaves the event unconsumed, so the EditText's default editor action
      // handling still runs.
      false
    }

    // clearFocus here fires the focus listener's blur branch, so the layout collapses before
    // cancelListener runs.
    cancelSearch.setSafeOnClickListener {
      CoroutinesUtil.coroutineMain {
        searchInput.setText("")
        searchInput.clearFocus()
        DialogUtil.closeKeyboard(searchInput)
        cancelListener?.invoke()
      }
    }

    // Runs after all listeners are attached, using the constructor flag to pick the expanded or
    // collapsed layout.
    showSearchBar(!isSearchBarHided)

    clearTextContainer?.setSafeOnClickListener {
      searchInput.setText("")
    }
  }

  /**
   * Both heights animate over 100ms with absolute targets, so calling this twice with the same
   * flag leaves the layout unchanged.
   */
  private fun showSearchBar(show: Boolean) {
    if (show) {
      isSearchBarHided = false
      val animatorSearchBar = ChangeHeightAnimator(searchBarRow!!)
          .absolute(searchBarHeight)
      val animatorBar = ChangeHeightAnimator(searchBarWholeRow!!)
          .absolute(barTotalHeight)
      val animatorSet = AnimatorSet()
      animatorSet.playTogether(animatorSearchBar, animatorBar)
      animatorSet.duration = 100
      animatorSet.start()
    } else {
      isSearchBarHided = true
      // When hidden, the whole row keeps only the navigation bar's height, barTotalHeight -
      // searchBarHeight, and the search row goes to 0.
      val animatorSearchBar = ChangeHeightAnimator(searchBarWholeRow!!)
          .absolute(barTotalHeight - searchBarHeight)
      val animatorBar = ChangeHeightAnimator(searchBarRow!!)
          .absolute(0)
      val animatorSet = AnimatorSet()
      animatorSet.playTogether(animatorSearchBar, animatorBar)
      animatorSet.duration = 100
      animatorSet.start()
    }
  }

  fun closeKeyboard() {
    DialogUtil.closeKeyboard(searchInput)
  }

  /**
   * Passing null stops query delivery, and the debounced loop keeps running.
   */
  fun setSearchListener(callback: ((String) -> Unit)?) {
    searchListener = callback
  }

  fun setCancelListener(callback: (() -> Unit)?) {
    cancelListener = callback
  }

}
