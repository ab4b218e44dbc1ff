/*
 * Holds the switch-account screen's state: the saved accounts, whether the delete dialog is shown,
 * and which account is selected.
 */
package com.talvono.cp.ui.switchaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.SwitchAccountEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwitchAccountViewModel : BaseViewModel() {
    private val _list = MutableLiveData<List<SwitchAccountEntity>>()
    val list: LiveData<List<SwitchAccountEntity>> = _list

    fun getListData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, so the result must go through postValue rather than
            // setting value directly.
            _list.postValue(SwitchAccountManager.queryAll())
        }
    }

    /**
     * Starts as false, so the dialog stays hidden until it is set.
     */
    private val _showSwitchAccountDeleteDialog = MutableLiveData(false)
    val showSwitchAccountDeleteDialog: LiveData<Boolean> = _showSwitchAccountDeleteDialog
    /**
     * Setting .value directly means this must be called on the main thread; the same holds for
     * setCurrentAccount.
     */
    fun setShowSwitchAccountDeleteDialog(value: Boolean) {
        _showSwitchAccountDeleteDialog.value = value
    }

    /**
     * Has no starting value, so observers get nothing until setCurrentAccount is called.
     */
    private val _currentAccount = MutableLiveData<SwitchAccountEntity>()
    val currentAccount: LiveData<SwitchAccountEntity> = _currentAccount
    fun setCurrentAccount(value: SwitchAccountEntity) {
        _currentAccount.value = value
    }
}
