/*
 * An error handler that ignores any Throwable passed to it.
 */
package com.talvono.cp.im

val imManagerGetCircleUnreadInfo2: (Throwable) -> Unit = {

}
