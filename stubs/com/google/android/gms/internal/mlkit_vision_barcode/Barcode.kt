// Stand-in for shrunk helpers: channel replies, callback to future, direct executor.
package com.google.android.gms.internal.mlkit_vision_barcode

import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.Executor

object E8 {
    fun a(result: Any?): List<Any?> = listOf(result)
}

object L7 {
    fun a(error: Throwable): List<Any?> = listOf(error.javaClass.simpleName, error.toString(), Log.getStackTraceString(error))
}

object u5 {
    fun a(resolver: completer.Resolver): ListenableFuture<Any?> {
        val future = SettableFuture.create<Any?>()
        resolver.attachCompleter(completer.Completer(future))
        return future
    }
}

object K0_2 {
    fun a(): Executor = MoreExecutors.directExecutor()
}
