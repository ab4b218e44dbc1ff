// Stand-in for the classes RxHttp 3.x's compiler (not served by any registry) generates from the app's
// ResponseParser (parser name "Response", wrapper PageList); they use app classes, so they live with the app sources.
package rxhttp.wrapper.param

import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable

inline fun <reified T : Any> BaseRxHttp.toObservableResponse(): Observable<T> = toObservableResponse<T>(object : TypeToken<T>() {}.type)
