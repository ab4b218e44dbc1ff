/**
 * Callbacks for lost, recovered or unstable network connectivity.
 */
interface NetworkStateListener {
    fun onNetworkLost()
    fun onNetworkRecovered()
    fun onNetworkUnstable()
}
