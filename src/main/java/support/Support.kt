/*
 * ContentHolder wraps either a platform ContentInfo.Builder, whose setters and build it forwards
 * to, or a value that is already built. The secondary constructor starts a builder from a clip and
 * a source.
 */
package support

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

typealias MessageReply = messaging.Reply

class ContentHolder(@JvmField val inner: Any) : content.ContentBuilder {
    constructor(clip: ClipData, source: Int) : this(ContentInfo.Builder(clip, source))

    override fun setLinkUri(uri: Uri?) { (inner as ContentInfo.Builder).setLinkUri(uri) }

    override fun setExtras(extras: Bundle?) { (inner as ContentInfo.Builder).setExtras(extras) }

    /**
     * build returns a new holder around the built ContentInfo, which ContentReceivers then passes
     * straight to the view.
     */
    override fun build() = ContentHolder((inner as ContentInfo.Builder).build())
}
