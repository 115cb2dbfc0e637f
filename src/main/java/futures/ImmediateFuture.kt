/*
 * Keeps one shared ListenableFuture that is already complete with a null value.
 */
package futures

import com.google.common.util.concurrent.Futures

object ImmediateFuture {
    @JvmField val COMPLETED = Futures.immediateFuture<Any?>(null)
}
