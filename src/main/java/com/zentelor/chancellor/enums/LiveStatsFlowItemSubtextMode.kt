/*
 * Selects which secondary detail a live-stats flow item shows.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.data.UploadDownload

enum class LiveStatsFlowItemSubtextMode {
    UploadDownload,
    Port,
    Direction
}
