/*
 * Declares mutable flags telling a row whether it is first or last.
 */
package com.zentelor.chancellor.view

interface IRowItemView {

    var lastRow: Boolean
    var firstRow: Boolean

}
