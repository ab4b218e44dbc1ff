/*
 * Wraps a single mutable string id in a data class.
 */
package com.talvono.cp.result

data class FlowerIdBean(var flowerId:String)
