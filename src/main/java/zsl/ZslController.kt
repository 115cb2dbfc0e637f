package zsl

import android.media.Image

class ZslController(capacity: Int) {
    @JvmField val imageBuffer = ImageRingBuffer(capacity)
}

class ImageRingBuffer(private val capacity: Int) {
    val images = ArrayDeque<Image>()

    // When full, the oldest image is closed so that its reader can reuse it.
    fun enqueue(image: Image) {
        if (images.size >= capacity) images.removeFirst().close()
        images.addLast(image)
    }
}
