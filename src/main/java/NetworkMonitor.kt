/*
 * Turns the system's default-network callbacks into a Flow of booleans, reached through one
 * process-wide instance. Each collection registers its own callback and first sends whether a
 * network is active right now. It unregisters the callback when the collector is cancelled. Equal
 * values in a row are dropped, so an initial true followed by onAvailable gives a single true.
 */
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Watches the default network; networkStateFlow emits true while a network is available.
 */
class NetworkMonitor private constructor(context: Context) {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val networkStateFlow: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }
        trySend(connectivityManager.activeNetwork != null)
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    companion object {
        @Volatile
        private var instance: NetworkMonitor? = null

        // Double-checked locking: only the first caller's context is used, and it is not stored;
        // the manager comes from its application context.
        fun getInstance(context: Context): NetworkMonitor =
            instance ?: synchronized(this) {
                instance ?: NetworkMonitor(context).also { instance = it }
            }
    }
}
