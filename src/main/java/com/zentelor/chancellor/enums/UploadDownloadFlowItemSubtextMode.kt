package com.zentelor.chancellor.enums

/**
 * Selects what the subtext of an upload/download flow item shows.
 */
enum class UploadDownloadFlowItemSubtextMode {
    // show bytes
    Bytes,

    // show flow categories
    Category,
}
