/*
 * Sets an Observable to run on the IO scheduler and report on the main thread, turning connection
 * failures into NetworkErrorException with a user-facing message before handing them to onError.
 * An account-disabled error instead shows a dialog over the last activity, and its listener logs
 * the user out. The hooks are only side effects: nothing runs until the result is subscribed, and
 * the original error still reaches the subscriber.
 */
package com.talvono.cp.extens

import androidx.fragment.app.FragmentActivity
import com.talvono.cp.MyApplication
import com.talvono.cp.http.parser.AccountDisableException
import com.talvono.cp.ui.im.dialog.AccountDisableDialog
import com.talvono.cp.ui.setting.LogoutUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException

fun <T : Any> Observable<T>.handleNetworkErrors(
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit,
): Observable<T> {
    return this.subscribeOn(
        Schedulers.io()
    ).observeOn(
        AndroidSchedulers.mainThread()
    ).doOnError { throwable->
        if(throwable is ConnectException){
            onError.invoke(NetworkErrorException("当前网络不可用，请检查网络设置"))
        }else if(throwable is AccountDisableException){
            // The dialog needs a FragmentActivity's fragment manager; if the last activity is not
            // one, nothing is shown and onError is not called.
            val activity = MyApplication.instance.activityStack.lastOrNull()
            if (activity is FragmentActivity) {
                val dialog = AccountDisableDialog.newInstance(
                    throwable.data.reason ?: "",
                    throwable.data.startTime ?: "",
                    throwable.data.endTime ?: ""
                )
                dialog.setListener{
                    LogoutUtil.logout(activity)
                }
                dialog.show(activity.supportFragmentManager, "AccountDisableDialog")
            }
        }else if(throwable is SocketTimeoutException || throwable is TimeoutException
            || throwable is UnknownHostException || throwable is UnknownServiceException
            || throwable is SSLException)
        {
            onError.invoke(NetworkErrorException("网络连接失败，请检查网络~"))
        }else {
            onError.invoke(throwable)
        }
    }.doOnNext(onSuccess)
}

@JvmName("handleNetworkErrorsOf")
fun <T : Any> handleNetworkErrors(observable: Observable<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) =
    observable.handleNetworkErrors(onSuccess, onError)
