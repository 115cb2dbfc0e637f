/*
 * A Runnable that picks its job by discriminator. With 25 it completes a Completer with the
 * DataFetcher's value. With any other number it marks one camera of a CameraRepository as
 * released.
 */
package tasks

import androidx.concurrent.futures.CallbackToFutureAdapter

class DeferredAction(@JvmField val target: Any?, @JvmField val discriminator: Int, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        when (discriminator) {
            25 -> {
                val target = target as fetch.DataFetcher
                (argument as CallbackToFutureAdapter.Completer<Any?>).set(target.value)
            }
            else -> {
                val target = target as camera.CameraRepository
                // The last camera to finish releasing completes the deinit future.
                synchronized(target.camerasLock) {
                    // After the first completion deinitCompleter is null, so a later run that
                    // finds the set empty sets nothing.
                    target.releasingCameras.remove(argument)
                    if (target.releasingCameras.isEmpty()) {
                        target.deinitCompleter?.set(null)
                        // Clearing the completer and the future lets a later shutdown create a
                        // fresh deinit future.
                        target.deinitCompleter = null
                        target.deinitFuture = null
                    }
                }
            }
        }
    }
}
