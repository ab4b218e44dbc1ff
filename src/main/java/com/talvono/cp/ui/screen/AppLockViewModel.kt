/*
 * Holds the lock PIN and the lock's on/off switch as observable values, each seeded from storage
 * under the keys passwordAnswer and PASSWORD_ANSWER_IS_OPEN when the view model is created.
 */
package com.talvono.cp.ui.screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.extens.putMmkvValue

class AppLockViewModel : BaseViewModel(){
    /**
     * A missing stored PIN becomes an empty string, so observers never receive null.
     */
    private val _passwordAnswer = MutableLiveData<String>(getMmkvValue("passwordAnswer") ?: "")
    val passwordAnswer: LiveData<String> = _passwordAnswer
    fun setPasswordAnswer(value: String) {
        _passwordAnswer.value = value
    }

    private val _passwordAnswerSwitch = MutableLiveData("PASSWORD_ANSWER_IS_OPEN".getMmkvBooleanValue())
    val passwordAnswerSwitch: LiveData<Boolean> = _passwordAnswerSwitch
    fun setPasswordAnswerSwitch(value: Boolean) {
        _passwordAnswerSwitch.value = value
        // Persists under the same key that LockScreenActivity's UPDATE_SWITCH mode flips.
        putMmkvValue("PASSWORD_ANSWER_IS_OPEN",value)
    }
}
