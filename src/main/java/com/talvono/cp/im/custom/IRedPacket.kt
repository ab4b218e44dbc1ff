/*
 * updateRedPacket sets status only for a matching id, returning whether it did.
 */
package com.talvono.cp.im.custom

interface IRedPacket {
	
	val redPacket:String
	
	var status:Int
	
	fun updateRedPacket(id:String, status:Int):Boolean{
		if(id==redPacket){
			this.status = status
			return true
		}
		return false
	}
}
