/*
 * Pairs a numeric type code with a localized label, a category and optional data. The companion
 * builds the fixed list of device-list sort choices, ending in a cancel entry. eventName maps each
 * sort type to a short string and gives an empty string for any other type.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

class Command {
    var type : Int
    var name : String

    /**
     * command category
     * 1 - normal operation
     * 2 - important operation
     * 3 - cancel operation
     */
    var category: Int = CATEGORY_NORMAL
    /**
     * Optional payload carried with the command; null unless a caller sets it.
     */
    var data : Any? = null

    companion object {
        const val CATEGORY_NORMAL = 1
        const val CATEGORY_IMPORTANT = 2
        const val CATEGORY_CANCEL = 3

        /**
         * Type 0 marks a cancel entry, and the two-argument constructor gives it CATEGORY_CANCEL
         * automatically.
         */
        const val TYPE_CANCEL = 0

        // used by devicelist
        const val TYPE_SORT_BY_NAME_ASC = 3
        const val TYPE_SORT_BY_NAME_DESC = 5
        const val TYPE_SORT_BY_MAC_ASC = 10
        const val TYPE_SORT_BY_MAC_DESC = 11
        const val TYPE_SORT_BY_IP_ASC = 8
        const val TYPE_SORT_BY_RECENT = 4
        const val TYPE_SORT_BY_DOWNLOAD = 6
        const val TYPE_SORT_BY_UPLOAD = 7

        const val TYPE_SAVE_TO_LOCAL = 40
        const val TYPE_SEND_OUT = 41

        const val ADD_ATTACHMENT_FILE = 50
        const val ADD_ATTACHMENT_PHOTO_OR_VIDEO = 51



        /**
         * Returns a new mutable list on each call, with labels looked up at call time so they
         * follow the current localization. The order is name A–Z, name Z–A, two MAC orders, IP,
         * last active, download, upload and then cancel.
         */
        fun getDevicesSortCommands(): MutableList<Command> {
            val list = mutableListOf<Command>()
            list.add(Command(TYPE_SORT_BY_NAME_ASC, LocalizationUtil.getString(R.string.devicelist_sort_name_az)))
            list.add(Command(TYPE_SORT_BY_NAME_DESC, LocalizationUtil.getString(R.string.devicelist_sort_name_za)))
            list.add(Command(TYPE_SORT_BY_MAC_ASC, LocalizationUtil.getString(R.string.devicelist_sort_mac)))
            list.add(Command(TYPE_SORT_BY_MAC_DESC, LocalizationUtil.getString(R.string.devicelist_sort_mac_f0)))
            list.add(Command(TYPE_SORT_BY_IP_ASC, LocalizationUtil.getString(R.string.devicelist_sort_ip)))
            list.add(Command(TYPE_SORT_BY_RECENT, LocalizationUtil.getString(R.string.devicelist_sort_lastactive)))
            list.add(Command(TYPE_SORT_BY_DOWNLOAD, LocalizationUtil.getString(R.string.devicelist_sort_download)))
            list.add(Command(TYPE_SORT_BY_UPLOAD, LocalizationUtil.getString(R.string.devicelist_sort_upload)))
            // Cancel stays last and gets CATEGORY_CANCEL through the two-argument constructor.
            list.add(Command(TYPE_CANCEL, LocalizationUtil.getString(R.string.cancel)))
            return list
        }
    }


    /**
     * Derives the category from the type: TYPE_CANCEL (0) gives CATEGORY_CANCEL and every other
     * type gives CATEGORY_NORMAL. CATEGORY_IMPORTANT can only come from the three-argument
     * constructor or a later assignment.
     */
    constructor(type: Int, name: String) {
        this.type = type
        this.name = name
        if (type == TYPE_CANCEL) {
            this.category = CATEGORY_CANCEL
        } else {
            this.category = CATEGORY_NORMAL
        }
    }

    /**
     * Takes the category as given, without checking it against the three category constants.
     */
    constructor(type: Int, name: String, category: Int) {
        this.type = type
        this.name = name
        this.category = category
    }

    /**
     * Rebuilds the lookup map on each access, and only the eight sort types have entries. For
     * example, type 10 gives "mac_asc", while TYPE_CANCEL (0) or TYPE_SEND_OUT (41) gives an empty
     * string.
     */
    val eventName: String get() {
        val listOfEventNames = mapOf(TYPE_SORT_BY_NAME_ASC to "name_asc",
                                     TYPE_SORT_BY_NAME_DESC to "name_desc",
                                     TYPE_SORT_BY_MAC_ASC to "mac_asc",
                                     TYPE_SORT_BY_MAC_DESC to "mac_desc",
                                     TYPE_SORT_BY_IP_ASC to "ip_asc",
                                     TYPE_SORT_BY_RECENT to "last_seen",
                                     TYPE_SORT_BY_DOWNLOAD to "top_download",
                                     TYPE_SORT_BY_UPLOAD to "top_upload")
        return listOfEventNames[this.type] ?: ""
    }
}
