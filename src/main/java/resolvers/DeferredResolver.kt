/*
 * Resolves the future for CameraRepository's teardown. Attaching stores the completer on the
 * repository, so whichever task finishes the last camera release completes it. The returned string
 * labels the future.
 */
package resolvers

import androidx.concurrent.futures.CallbackToFutureAdapter

class DeferredResolver(@JvmField val target: Any?, @JvmField val discriminator: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    // 20: the repository keeps the completer of its deinit future.
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val target = target as camera.CameraRepository
        target.deinitCompleter = completer
        return "CameraRepository-deinit"
    }
}
