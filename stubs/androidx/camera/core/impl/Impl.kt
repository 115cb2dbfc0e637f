// Stand-in for CameraX's image reader, its listener and the camera device.
package androidx.camera.core.impl

import android.media.Image
import android.media.ImageReader
import com.google.common.util.concurrent.SettableFuture

interface e0_2 {
    fun g(imageReader: f0_2)
}

class f0_2(@JvmField val reader: ImageReader) {
    fun acquireLatestImage(): Image? = reader.acquireLatestImage()
}

// A device is not rebuilt: the future of release() is set by hand.
class D_2 {
    var releasing: SettableFuture<Any?>? = null

    fun release() = SettableFuture.create<Any?>().also { releasing = it }
}
