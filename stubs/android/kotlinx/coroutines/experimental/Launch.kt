/*
 * Stand-in for the pre-1.0 kotlinx.coroutines.experimental API that the app calls (launch, Job).
 * That API needs a Kotlin older than the one the app's sources compile with, so these members
 * hand on to kotlinx-coroutines 1.x: launch starts an independent coroutine, in the background
 * unless a context such as android.UI is given.
 */
package kotlinx.coroutines.experimental

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch as start

typealias Job = kotlinx.coroutines.Job

@OptIn(DelicateCoroutinesApi::class)
fun launch(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.start(context, block = block)
