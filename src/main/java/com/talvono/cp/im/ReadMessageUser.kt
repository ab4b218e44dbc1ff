/*
 * Holds one reader of a message: id, name, image and read time.
 */
package com.talvono.cp.im

data class ReadMessageUser(
    val id: String,
    val name: String,
    val img: String,
    val readTIme: Long
)
