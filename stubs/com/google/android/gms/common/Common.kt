// Stand-in for the shrunk cue encoder: duration and cues written to a Parcel.
package com.google.android.gms.common

import android.os.Parcel

object e_2 {
    fun i(duration: Long, items: List<String>): ByteArray = Parcel.obtain().run {
        writeLong(duration)
        writeStringList(items)
        marshall().also { recycle() }
    }
}
