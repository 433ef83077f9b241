/*
 * Stand-in for kotlinx.coroutines.experimental.android.UI (pre-1.0): the main-thread context,
 * handed on to kotlinx-coroutines-android's Dispatchers.Main.
 */
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

val UI: CoroutineContext get() = Dispatchers.Main
