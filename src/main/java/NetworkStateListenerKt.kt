/*
 * Exposes network availability to Compose as State, starting as true and then following
 * NetworkMonitor's flow for the context.
 */
@file:JvmName("NetworkStateListenerKt")

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext

@Composable
fun collectNetworkState(): State<Boolean> {
    val context = LocalContext.current
    // The collection runs only while the caller stays in composition and is cancelled when it
    // leaves.
    return produceState(initialValue = true) {
        NetworkMonitor.getInstance(context).networkStateFlow.collect { isAvailable ->
            value = isAvailable
        }
    }
}
