package com.zentelor.chancellor.view.progressbar

import android.content.Context
import android.util.AttributeSet

/**
 * The progress bar of the progress dialogs and data-usage cycle, coloured by a
 * CustomBootstrapStyle through setBootstrapBrand.
 */
class BootstrapProgressBar(context: Context, attrs: AttributeSet?) :
    com.beardedhen.androidbootstrap.BootstrapProgressBar(context, attrs)
