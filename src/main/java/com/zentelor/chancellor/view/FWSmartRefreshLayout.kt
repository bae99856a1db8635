package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The app's pull-to-refresh container. initConfig (ViewExtensions) gives it the classic header
 * with the last-update line; callers finish each refresh with finishRefresh.
 */
class FWSmartRefreshLayout(context: Context, attrs: AttributeSet?) : SmartRefreshLayout(context, attrs)
