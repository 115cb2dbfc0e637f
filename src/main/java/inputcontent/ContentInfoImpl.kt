/*
 * Forwards each getter and requestPermission to the wrapped InputContentInfo; unwrap gives back
 * that same platform object, typed as Any.
 */
package inputcontent

import android.view.inputmethod.InputContentInfo

class ContentInfoImpl(private val info: InputContentInfo) {
    fun getContentUri() = info.contentUri

    fun getDescription() = info.description

    fun getLinkUri() = info.linkUri

    fun requestPermission() = info.requestPermission()

    fun unwrap(): Any = info
}
