package com.zentelor.chancellor.view.adapter

import com.zentelor.chancellor.view.BaseClickableRowItemView

/**
 * Gives a row list its item count and the row view at each index.
 */
interface ClickableRowItemListViewAdapter {
    fun getCount(): Int
    fun getItemView(index:Int):BaseClickableRowItemView
}
