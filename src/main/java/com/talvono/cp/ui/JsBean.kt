/*
 * Holds the fields of one result message that JsBridge parses from page JSON.
 */
package com.talvono.cp.ui

data class JsBean(val ret:Int,val ticket:String?,val randstr:String?, val verifyDuration:Int?,val actionDuration:Long?,val sid:String?)
