// Stand-in for a shrunk helper: a channel's error reply.
package com.google.android.gms.internal.mlkit_vision_barcode

import android.util.Log

object L7 {
    fun a(error: Throwable): List<Any?> = listOf(error.javaClass.simpleName, error.toString(), Log.getStackTraceString(error))
}
