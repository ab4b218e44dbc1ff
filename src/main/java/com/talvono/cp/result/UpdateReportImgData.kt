/*
 * Holds the server, URL and thumbnail URL of a report image, all mutable.
 */
package com.talvono.cp.result

data class UpdateReportImgData(
    //"server":"","url":"","thumbnailsUrl":""

    var server: String,
    var thumbnailsUrl: String,
    var url: String
)
