/*
 * Builds content and hands it to a view. ContentBuilderImpl records a clip, source, link and
 * extras, and wraps itself in a ContentHolder on build. performReceiveContent sends a platform
 * ContentInfo straight to the view. Otherwise it treats the view as a TextView and writes the
 * clip's text over the selection.
 */
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.widget.TextView
import support.ContentHolder

interface ContentBuilder {
    fun setLinkUri(uri: Uri?)

    fun setExtras(extras: Bundle?)

    fun build(): ContentHolder
}

class ContentBuilderImpl : ContentBuilder {
    @JvmField var clip: ClipData? = null
    @JvmField var source = 0
    @JvmField var linkUri: Uri? = null
    @JvmField var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) { linkUri = uri }

    override fun setExtras(extras: Bundle?) { this.extras = extras }

    override fun build() = ContentHolder(this)
}

object ContentReceivers {
    // Gives back the part of the content that the view leaves over, or null when it takes all.
    fun performReceiveContent(view: View, content: ContentHolder): ContentHolder? {
        if (content.inner is ContentInfo) return view.performReceiveContent(content.inner)?.let { ContentHolder(it) }
        val view = view as TextView
        val clip = (content.inner as ContentBuilderImpl).clip!!
        // Each clip item is coerced to text and the pieces are joined with no separator; a clip
        // with no items gives an empty string, which only deletes the selection.
        val text = (0 until clip.itemCount).joinToString("") { clip.getItemAt(it).coerceToText(view.context) }
        // Selection ends can come in either order, so min and max give replace a start that is not
        // after its end.
        view.editableText.replace(minOf(view.selectionStart, view.selectionEnd), maxOf(view.selectionStart, view.selectionEnd), text)
        return null
    }
}
