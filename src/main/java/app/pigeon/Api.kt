/*
 * Declares the result callback type, a coded error and an instance registry. The registrars and
 * API wrappers only carry an InstanceManager, so every object added through them lands in one map
 * keyed by Long.
 */
package app.pigeon

typealias ResultCallback = (Result<Unit>) -> Unit

class ApiError(val code: String, override val message: String?, val details: Any?) : Throwable(message)

class InstanceManager {
    val instances = HashMap<Long, Any>()

    fun addInstance(identifier: Long, instance: Any) {
        // require throws IllegalArgumentException, so a second add for identifier 1 fails and the
        // first object stays.
        require(identifier !in instances) { "Instance identifier $identifier is already in use." }
        instances[identifier] = instance
    }
}

class ProxyApiRegistrar(@JvmField val instanceManager: InstanceManager)

class WebStorageApi(@JvmField val registrar: ProxyApiRegistrar)

class ProxyApi(@JvmField val registrar: ProxyApiRegistrar)

class ApiProxy(val api: ProxyApi)
