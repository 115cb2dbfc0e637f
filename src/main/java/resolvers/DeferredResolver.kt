package resolvers

class DeferredResolver(@JvmField val target: Any?, @JvmField val discriminator: Int) : completer.Resolver {
    // 20: the repository keeps the completer of its deinit future.
    override fun attachCompleter(p0: completer.Completer): Any? {
        val target = target as camera.CameraRepository
        target.deinitCompleter = p0
        return "CameraRepository-deinit"
    }
}
