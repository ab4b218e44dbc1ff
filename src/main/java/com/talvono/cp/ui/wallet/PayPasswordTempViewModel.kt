/*
 * Adds nothing to BaseSendCodeViewModel; the activity uses only inherited members.
 */
package com.talvono.cp.ui.wallet

import com.talvono.cp.ui.login.BaseSendCodeViewModel

class PayPasswordTempViewModel : BaseSendCodeViewModel()
