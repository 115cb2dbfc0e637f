package completer

import com.google.common.util.concurrent.SettableFuture

interface Resolver {
    fun attachCompleter(p0: Completer): Any?
}

class Completer(private val future: SettableFuture<Any?>) {
    fun set(value: Any?) = future.set(value)
}
