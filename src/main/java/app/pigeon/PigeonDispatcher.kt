/*
 * Routes callbacks from several interfaces through one object: discriminator picks the branch and
 * target is cast to the type that branch expects, so a mismatched pair fails with
 * ClassCastException at the cast. Channel replies become Result values for a ResultCallback. Host
 * messages register an object under an identifier and answer with a list. Image-available
 * callbacks either buffer the newest image or count and pass on the reader. Future resolvers start
 * a fetch, store a completer or shut down a camera runtime, and commitContent turns IME content
 * into a receive-content call on an edit text.
 */
package app.pigeon

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputConnection
import android.webkit.WebStorage

import androidx.appcompat.widget.AppCompatEditText
import androidx.camera.core.impl.e0_2
import androidx.concurrent.futures.CallbackToFutureAdapter

import com.google.android.gms.internal.mlkit_vision_barcode.L7
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

import zsl.ZslController

import camera.CameraRequest

// Merged callback class: [discriminator] selects which behaviour a call runs,
// [target] is the object that behaviour works on.
class PigeonDispatcher(@JvmField val target: Any?, @JvmField val discriminator: Int) :
    messaging.Reply,
    messaging.MessageHandler,
    viewfilter.ViewMatcher,
    CallbackToFutureAdapter.Resolver<Any?>,
    e0_2,
    callbacks.Consumer,
    camera.RequestListener {

    /**
     * Turns a channel reply into a Result. A non-list reply means the channel failed, a list of
     * two or more items carries an error code, message and details, and any shorter list,
     * including an empty one, counts as success.
     */
    override fun reply(reply: Any?) {
        val target = target as ResultCallback
        if (reply !is List<*>) {
            // Only the channel name in the message depends on discriminator; 6, 9 and every other
            // unlisted value fall through to the X509Certificate name.
            val channelName = when (discriminator) {
                0 -> "dev.flutter.pigeon.webview_flutter_android.WebResourceError.pigeon_newInstance"
                1 -> "dev.flutter.pigeon.webview_flutter_android.WebResourceErrorCompat.pigeon_newInstance"
                2 -> "dev.flutter.pigeon.webview_flutter_android.WebResourceRequest.pigeon_newInstance"
                3 -> "dev.flutter.pigeon.webview_flutter_android.WebResourceResponse.pigeon_newInstance"
                4 -> "dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance"
                5 -> "dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance"
                7 -> "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance"
                8 -> "dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance"
                10 -> "dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance"
                else -> "dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance"
            }
            // Details is an empty string here, while the error-list path below allows null.
            val wrapped = Result.failure<Unit>(ApiError("channel-error", "Unable to establish connection on channel: '${channelName}'.", ""))
            target.invoke(wrapped)
            return
        }

        // For example, listOf("code", "msg", null) gives a failure with ApiError("code", "msg",
        // null), and listOf(null) gives success.
        if (reply.size > 1) {
            val code = reply[0] as String
            val message = reply[1] as String
            val details = reply[2] as String?
            target.invoke(Result.failure<Unit>(ApiError(code, message, details)))
        } else {
            target.invoke(Result.success(Unit))
        }
    }

    /**
     * Linear scan that returns true at the first class the view is an instance of, subclasses
     * included because Class.isInstance is used; an empty array gives false.
     */
    override fun matches(view: View): Boolean {
        var i = 0
        val classes = (target as Array<Class<*>>)
        while (i < classes.size) {
            val type = classes[i]
            if (type.isInstance(view)) return true
            i++
        }
        return false
    }

    /**
     * Discriminator 18 feeds a subtitle sink; every other value appends the entries unchanged to
     * an ImmutableList builder.
     */
    override fun accept(value: Any?) {
        val entries = value as subtitle.TimedEntries
        when (discriminator) {
            18 -> {
                val target = target as subtitle.SampleSink
                val startTime = entries.startTime
                val encoded = com.google.android.gms.common.e_2.i(entries.duration, entries.items)
                val sample = subtitle.TimedSample(startTime, encoded)
                // The sample is stored whether or not it is emitted below.
                target.samples.add(sample)
                val minEndTime = target.minEndTime
                // Emits while minEndTime still equals -9223372036854775807L or when the entries
                // end at or after it; with minEndTime 5000 and endTime 4000 the sample is stored
                // but not emitted.
                if (minEndTime == -9223372036854775807L || entries.endTime >= minEndTime) {
                    target.emit(sample)
                }
            }
            else -> (target as ImmutableList.Builder<Any>).add(entries)
        }
    }

    /**
     * No discriminator check: every request goes to the same call on target.
     */
    override fun onRequest(request: CameraRequest) {
        val target = target as dev.steenbakker.mobile_scanner.g_2
        target.b(request)
    }

    /**
     * A null contentInfo throws at the !! below. Returns true only when performReceiveContent
     * returns null.
     */
    fun commitContent(contentInfo: support.ContentHolder?, flags: Int, opts: Bundle?): Boolean {
        val target = target as AppCompatEditText
        val wrapper = contentInfo!!
        var extras = opts
        // Read-URI permission is requested only on API 25 and above and only when the grant flag
        // is set; a failing request logs and returns false before any content is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (wrapper.inner as inputcontent.ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }

            val inputContentInfo = (wrapper.inner as inputcontent.ContentInfoImpl).unwrap() as Parcelable
            // A new Bundle, or a copy of opts, gets the INPUT_CONTENT_INFO entry, so the caller's
            // bundle is not changed.
            extras = if (opts == null) Bundle() else Bundle(opts)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }

        val nativeWrapper = wrapper.inner as inputcontent.ContentInfoImpl
        val clipData = ClipData(nativeWrapper.getDescription(), ClipData.Item(nativeWrapper.getContentUri()))
        // API 31 and above use ContentHolder, older versions ContentBuilderImpl; both get
        // SOURCE_INPUT_METHOD here and the same link URI and extras below.
        val contentInfoCompatBuilder: content.ContentBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            support.ContentHolder(clipData, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val builder = content.ContentBuilderImpl()
            builder.clip = clipData
            builder.source = ContentInfo.SOURCE_INPUT_METHOD
            builder
        }

        contentInfoCompatBuilder.setLinkUri(nativeWrapper.getLinkUri())
        contentInfoCompatBuilder.setExtras(extras)
        val built = contentInfoCompatBuilder.build()
        return content.ContentReceivers.performReceiveContent(target, built) == null
    }

    /**
     * Both branches read the identifier from the first list element, register an object under it
     * and reply with listOf(null) on success or with L7.a(error) for any Throwable thrown during
     * registration.
     */
    override fun onMessage(message: Any?, reply: support.MessageReply) {
        when (discriminator) {
            6 -> {
                val target = target as WebStorageApi
                val identifier = (message as List<*>)[0] as Long
                var result: List<*>
                try {
                    // Discriminator 6 registers the shared WebStorage.getInstance(); every other
                    // value registers a new ApiProxy wrapping target.
                    target.registrar.instanceManager.addInstance(identifier, WebStorage.getInstance())
                    result = listOf(null)
                } catch (error: Throwable) {
                    result = L7.a(error)
                }

                reply.reply(result)
            }
            else -> {
                val target = target as ProxyApi
                val identifier = (message as List<*>)[0] as Long
                var result: List<*>
                try {
                    target.registrar.instanceManager.addInstance(identifier, ApiProxy(target))
                    result = listOf(null)
                } catch (error: Throwable) {
                    result = L7.a(error)
                }

                reply.reply(result)
            }
        }
    }

    /**
     * Discriminator 17 moves the newest image into the ZSL buffer; other values count the image
     * under the lock and then hand the reader on.
     */
    override fun g(imageReader: androidx.camera.core.impl.f0_2) {
        when (discriminator) {
            17 -> {
                val target = target as ZslController
                try {
                    // A null image is skipped, and an IllegalStateException is only logged, so no
                    // exception leaves this callback from here.
                    val imageProxy = imageReader.acquireLatestImage()
                    if (imageProxy != null) {
                        target.imageBuffer.enqueue(imageProxy)
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
                }
            }
            else -> {
                val target = target as camera.ImageCounter
                val lock = target.lock
                synchronized(lock) {
                    target.imageCount = target.imageCount + 1
                }

                // handleImage runs outside the lock, after the count has already been raised.
                target.handleImage(imageReader)
            }
        }
    }

    /**
     * The returned string serves as the future's debug label; each branch wires the completer
     * differently.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (discriminator) {
            16 -> {
                val target = target as fetch.DataFetcher
                // The fetch runs on the fetcher's executor, which receives the completer; this
                // call returns without waiting for it.
                target.executor.execute(tasks.DeferredAction(target, 25, completer))
                return "FetchData for CameraAvailability"
            }
            20 -> {
                val target = target as androidx.camera.camera2.internal.compat.f_2
                // Only stores the completer on target; nothing in this branch completes it.
                target.b = completer
                return "RequestCompleteListener[" + target + "]"
            }
            else -> {
                val target = target as camera.CameraRuntime
                // Order: lifecycle shutdown first, then the camera release decided under
                // camerasLock, then the completer is chained to the future that results.
                target.lifecycle.onShutdown()
                val cameraRepository = target.cameraRepository
                val monitor = cameraRepository.camerasLock
                // All of this is decided under the monitor. With no cameras left, the existing
                // pending future or a completed one is returned.
                val future: ListenableFuture<*> = synchronized(monitor) {
                    if (cameraRepository.cameras.isEmpty()) {
                        cameraRepository.deinitFuture ?: futures.ImmediateFuture.COMPLETED
                    } else {
                        var pending = cameraRepository.deinitFuture
                        // An existing deinitFuture is reused, so repeated shutdowns while cameras
                        // remain share one future instead of creating another.
                        if (pending == null) {
                            pending = CallbackToFutureAdapter.getFuture(resolvers.DeferredResolver(cameraRepository, 20))
                            cameraRepository.deinitFuture = pending
                        }

                        // Cameras are copied into releasingCameras before release. cameras is cleared afterwards, so a
                        // second call finds it empty and releases nothing twice.
                        cameraRepository.releasingCameras.addAll(cameraRepository.cameras.values)
                        for (camera in cameraRepository.cameras.values) {
                            // Each release future's listener runs on the direct executor, on
                            // whichever thread finishes that release.
                            camera.release().addListener(tasks.DeferredAction(cameraRepository, 4, camera), MoreExecutors.directExecutor())
                        }

                        cameraRepository.cameras.clear()
                        pending
                    }
                }

                // completer is notified through callbackExecutor only after the chosen future finishes.
                future.addListener(callbacks.DeferredCallback(target, 7, completer), target.callbackExecutor)
                // Returned right away; the actual completion comes later through the listener
                // added above.
                return "CameraX shutdownInternal"
            }
        }
    }
}
