// Stand-in for the classes RxHttp 3.x's compiler (not served by any registry) generates from the app's
// ResponseParser (parser name "Response", wrapper PageList); they use app classes, so they live with the app sources.
package rxhttp.wrapper.param

import com.google.gson.reflect.TypeToken
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.http.parser.ResponseParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.parse.Parser
import java.lang.reflect.Type

abstract class BaseRxHttp : CallFactory {

    /** Sends the request on subscribe and emits the parsed answer; like the library, off the calling thread (io). */
    fun <T : Any> toObservable(parser: Parser<T>): Observable<T> =
        Observable.fromCallable { newCall().execute().use { parser.onParse(it) } }.subscribeOn(Schedulers.io())

    fun <T : Any> toObservableResponse(type: Type): Observable<T> = toObservable(wrapResponseParser(type))

    fun <T : Any> toObservableResponse(clazz: Class<T>): Observable<T> = toObservableResponse<T>(clazz as Type)

    inline fun <reified T : Any> toObservableResponse(): Observable<T> = toObservableResponse<T>(object : TypeToken<T>() {}.type)

    fun <T : Any> toObservableResponseList(clazz: Class<T>): Observable<List<T>> =
        toObservableResponse(TypeToken.getParameterized(List::class.java, clazz).type)

    inline fun <reified T : Any> toObservableResponseList(): Observable<List<T>> =
        toObservableResponse(object : TypeToken<List<T>>() {}.type)

    fun <T : Any> toObservableResponsePageList(clazz: Class<T>): Observable<PageList<T>> =
        toObservableResponse(TypeToken.getParameterized(PageList::class.java, clazz).type)

    companion object {
        @JvmStatic
        fun <T> wrapResponseParser(type: Type): Parser<T> = ResponseParser(type)
    }
}
