// Stand-in for CameraX camera2's request complete listener.
package androidx.camera.camera2.internal.compat

class f_2 {
    @JvmField var b: completer.Completer? = null
}
