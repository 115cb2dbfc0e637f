/*
 * Holds camera-side state. ImageCounter takes the newest image from a reader and passes it to its
 * consumer. CameraRepository keeps open cameras, cameras still releasing, and the future and
 * completer of its teardown, guarded by camerasLock. CameraRuntime ties a lifecycle, a repository
 * and a callback executor together.
 */
package camera

import androidx.camera.core.impl.D_2
import androidx.camera.core.impl.f0_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

interface RequestListener {
    fun onRequest(request: CameraRequest)
}

class CameraRequest

class ImageCounter(private val output: callbacks.Consumer) {
    @JvmField val lock = Any()
    @JvmField var imageCount = 0

    fun handleImage(reader: f0_2) {
        // acquireLatestImage gives null when no image is ready, and then nothing reaches the
        // consumer.
        reader.acquireLatestImage()?.let { output.accept(it) }
    }
}

interface Lifecycle {
    fun onShutdown()
}

class CameraRuntime(@JvmField val lifecycle: Lifecycle, @JvmField val cameraRepository: CameraRepository, @JvmField val callbackExecutor: Executor)

class CameraRepository {
    @JvmField val camerasLock = Any()
    @JvmField val cameras = LinkedHashMap<String, D_2>()
    /**
     * DeferredAction removes each camera from this set as its release finishes, and completes
     * deinitCompleter once the set is empty.
     */
    @JvmField val releasingCameras = LinkedHashSet<D_2>()
    @JvmField var deinitFuture: ListenableFuture<*>? = null
    @JvmField var deinitCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
}
