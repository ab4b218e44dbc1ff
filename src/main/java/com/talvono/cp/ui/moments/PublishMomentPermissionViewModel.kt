/*
 * Keeps the moment's visibility choice and two friend lists for the screen. Option actions set
 * selectedIndex first. Picked friends then arrive as an InviteFriendsEvent on the default
 * EventBus, and onEvent stores them in a list chosen by that index.
 */
package com.talvono.cp.ui.moments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.InviteFriendsEvent
import com.talvono.cp.result.MyFriendResult

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishMomentPermissionViewModel : BaseViewModel() {

    private val _selectedIndex = MutableLiveData(0)
    val selectedIndex: LiveData<Int>
        get() = _selectedIndex

    fun setSelectedIndex(value: Int) {
        _selectedIndex.value = value
    }

    private val _noLookList = MutableLiveData<List<MyFriendResult>>()
    val noLookList: LiveData<List<MyFriendResult>>
        get() = _noLookList

    fun setNoLookList(list: List<MyFriendResult>) {
        _noLookList.value = list
    }

    private val _lookList = MutableLiveData<List<MyFriendResult>>()
    val lookList: LiveData<List<MyFriendResult>>
        get() = _lookList

    fun setLookList(list: List<MyFriendResult>) {
        _lookList.value = list
    }

    // Selected friends go to the "who can see" list when index 2 is chosen, otherwise to the "hidden from" list
    @Subscribe
    fun onEvent(event: InviteFriendsEvent) {
        // Any index but 2, including 0, 1 and 3, replaces noLookList.
        if (selectedIndex.value != 2) {
            setNoLookList(event.users)
        } else {
            setLookList(event.users)
        }
    }

    /**
     * Runs after the property initializers above it, so the LiveData fields exist before any event
     * arrives; onCleared undoes the registration.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }
}
