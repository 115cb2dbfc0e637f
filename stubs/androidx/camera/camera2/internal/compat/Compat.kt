// Stand-in for CameraX camera2's request complete listener.
package androidx.camera.camera2.internal.compat

import androidx.concurrent.futures.CallbackToFutureAdapter

class f_2 {
    @JvmField var b: CallbackToFutureAdapter.Completer<Any?>? = null
}
