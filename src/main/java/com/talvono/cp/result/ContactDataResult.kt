/*
 * Holds a contact entry's id, image and name, all as non-null strings.
 */
package com.talvono.cp.result

data class ContactDataResult(
    val id: String, //	id
    val img: String, //	标识图
    val name: String,
)
