/*
 * Declares a one-method value consumer and a Runnable whose run completes the Completer given as
 * its argument with null.
 */
package callbacks

import androidx.concurrent.futures.CallbackToFutureAdapter

interface Consumer {
    fun accept(value: Any?)
}

class DeferredCallback(@JvmField val target: Any?, @JvmField val discriminator: Int, @JvmField val argument: Any?) : Runnable {
    // 7: the runtime's shutdown is done.
    override fun run() {
        (argument as CallbackToFutureAdapter.Completer<Any?>).set(null)
    }
}
