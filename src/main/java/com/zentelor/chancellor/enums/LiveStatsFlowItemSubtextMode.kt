package com.zentelor.chancellor.enums

enum class LiveStatsFlowItemSubtextMode {
    UploadDownload,
    Port,
    Direction
}
