/*
 * Checks PigeonDispatcher, which is built from a target and a number that together choose its
 * behaviour. It is tested in each role it takes on: reply decoding, message handling, view
 * matching, content commits, sample batching, image handling, request forwarding, future resolving
 * and camera shutdown. Results are read back by index.
 */
package app.pigeon

import android.content.ClipDescription
import android.graphics.PixelFormat
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.ContentInfo
import android.view.inputmethod.InputContentInfo
import android.webkit.WebStorage
import android.widget.*
import androidx.appcompat.widget.AppCompatEditText
import androidx.camera.camera2.internal.compat.f_2
import androidx.camera.core.impl.*
import androidx.concurrent.futures.CallbackToFutureAdapter.getFuture
import camera.*
import com.google.common.collect.ImmutableList
import dev.steenbakker.mobile_scanner.g_2
import java.util.concurrent.Executor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import subtitle.*
import zsl.ZslController

@RunWith(RobolectricTestRunner::class)
class PigeonDispatcherTest {
    /**
     * Implements both Consumer and Lifecycle, so one list records accepted values and, as null
     * entries, each shutdown call.
     */
    private class Collected : ArrayList<Any?>(), callbacks.Consumer, camera.Lifecycle {
        override fun accept(value: Any?) { add(value) }

        override fun onShutdown() { add(null) }
    }

    private val results = ArrayList<Result<Unit>>()
    /**
     * Number 5 with a function target acts as the reply callback, storing each decoded Result in
     * results in call order.
     */
    private val reply = PigeonDispatcher({ result: Result<Unit> -> results.add(result) }, 5)
    private val context = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("content://images/1")
    private val link = Uri.parse("https://example.test/1")

    /**
     * Fails with an exception instead of returning when the result at that index succeeded.
     */
    private fun error(index: Int) = results[index].exceptionOrNull() as ApiError

    /**
     * Each reader gives 4x4 RGBA images and allows at most maxImages of them to be acquired at
     * once.
     */
    private fun reader(maxImages: Int) = ImageReader.newInstance(4, 4, PixelFormat.RGBA_8888, maxImages)

    /**
     * Locking and posting a canvas queues one frame for the reader to give out.
     */
    private fun post(reader: ImageReader) = reader.surface.run { unlockCanvasAndPost(lockCanvas(null)) }

    private fun commit(view: AppCompatEditText, flags: Int, extras: Bundle?): Boolean {
        val info = InputContentInfo(uri, ClipDescription("photo", arrayOf("image/png")), link)
        return PigeonDispatcher(view, 0).commitContent(support.ContentHolder(inputcontent.ContentInfoImpl(info)), flags, extras)
    }

    @Test
    fun replyGivesChannelErrorsFailuresAndSuccess() {
        // Numbers 3 and 9 answer a non-list and a null the same way: a channel-error whose message
        // names the call, with empty details.
        PigeonDispatcher(reply.target, 3).reply("not a list")
        PigeonDispatcher(reply.target, 9).reply(null)
        // A three-element list becomes an ApiError of code, message and details, while a
        // one-element list counts as success.
        reply.reply(listOf("code", "message", "details"))
        reply.reply(listOf(null))
        assertEquals(listOf("channel-error", ""), listOf(error(0).code, error(0).details))
        assertTrue(error(0).message!!.endsWith("android.WebResourceResponse.pigeon_newInstance'."))
        assertTrue(error(1).message!!.endsWith("android.X509Certificate.pigeon_newInstance'."))
        assertEquals(listOf("code", "message", "details"), listOf(error(2).code, error(2).message, error(2).details))
        assertTrue(results[3].isSuccess)
    }

    @Test
    fun onMessageRegistersEachIdentifierOnce() {
        val manager = InstanceManager()
        val webStorageApi = WebStorageApi(ProxyApiRegistrar(manager))
        // Number 6 with WebStorageApi creates a WebStorage under the identifier in the message's
        // first element.
        PigeonDispatcher(webStorageApi, 6).onMessage(listOf(1L), reply)
        assertTrue(results[0].isSuccess && manager.instances[1L] is WebStorage)
        PigeonDispatcher(webStorageApi, 6).onMessage(listOf(1L), reply)
        // The second add fails require in addInstance, and the exception's simple class name
        // becomes the error code.
        assertEquals("IllegalArgumentException", error(1).code)
        val proxyApi = ProxyApi(ProxyApiRegistrar(manager))
        // Number 0 with ProxyApi stores an ApiProxy that wraps that api.
        PigeonDispatcher(proxyApi, 0).onMessage(listOf(2L), reply)
        assertSame(proxyApi, (manager.instances[2L] as ApiProxy).api)
    }

    @Test
    fun matchesAnyListedClass() {
        val view = AppCompatEditText(context)
        // A view matches when it is an instance of any listed class, and AppCompatEditText extends
        // TextView; an empty array matches nothing.
        assertTrue(PigeonDispatcher(arrayOf(ImageView::class.java, TextView::class.java), 0).matches(view))
        assertFalse(PigeonDispatcher(arrayOf(ImageView::class.java), 0).matches(view))
        assertFalse(PigeonDispatcher(arrayOf<Class<*>>(), 0).matches(view))
    }

    @Test
    fun commitContentHandsTheContentToTheView() {
        val received = ArrayList<ContentInfo>()
        val view = AppCompatEditText(context)
        // Returning null tells the platform that the listener consumed the whole payload.
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, payload -> received.add(payload); null }
        val extras = Bundle().apply { putString("caller", "extra") }
        // With flag 1 the view receives the content URI, source 2, the link and extras that also
        // carry the input content info.
        assertTrue(commit(view, 1, extras))
        val payload = received[0]
        assertEquals(listOf(uri, 2, link, "extra"), listOf(payload.clip.getItemAt(0).uri, payload.source, payload.linkUri, payload.extras!!.getString("caller")))
        assertTrue(payload.extras!!.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"))
        // The caller's bundle still holds only its own key, so the extra key was added to a copy.
        assertEquals(setOf("caller"), extras.keySet())
        assertTrue(commit(view, 0, extras))
        // With flag 0 the same bundle passes through unchanged.
        assertSame(extras, received[1].extras)
        // A view with no receive listener makes the commit return false.
        assertFalse(commit(AppCompatEditText(context), 1, null))
    }

    @Test
    fun acceptStoresEveryBatchAndEmitsThoseEndingAtOrAfterMinEndTime() {
        val emitted = Collected()
        val sink = SampleSink(emitted)
        val dispatcher = PigeonDispatcher(sink, 18)
        // Each batch becomes a sample at startTime whose data is a Parcel holding the duration and
        // then the string list.
        dispatcher.accept(TimedEntries(listOf("Hello", "World"), 1000L, 500L))
        val data = sink.samples[0].data
        val parcel = Parcel.obtain().apply { unmarshall(data, 0, data.size); setDataPosition(0) }
        assertEquals(listOf(1000L, 500L, listOf("Hello", "World")), listOf(sink.samples[0].startTime, parcel.readLong(), parcel.createStringArrayList()))
        sink.minEndTime = 3000L
        // With end times 2999 and 3000 against minEndTime 3000, only the batch ending at 3000 is
        // emitted, although both are stored.
        dispatcher.accept(TimedEntries(listOf("early"), 2000L, 999L))
        dispatcher.accept(TimedEntries(listOf("exact"), 2000L, 1000L))
        assertEquals(3, sink.samples.size)
        assertEquals(listOf(sink.samples[0], sink.samples[2]), emitted)
        val entries = TimedEntries(listOf("other"), 0L, 1L)
        val builder = ImmutableList.builder<Any>()
        // Number 0 with a list builder adds the entries object itself.
        PigeonDispatcher(builder, 0).accept(entries)
        assertEquals(listOf(entries), builder.build())
    }

    @Test
    fun gQueuesZslFramesAndCountsImages() {
        val reader = reader(2)
        val zsl = ZslController(1)
        // With no frame posted, nothing is queued.
        PigeonDispatcher(zsl, 17).g(f0_2(reader))
        assertTrue(zsl.imageBuffer.images.isEmpty())
        val queued = HashSet<Any>()
        // Each posted frame replaces the single slot of the capacity-1 buffer, which gives three
        // distinct images.
        repeat(3) {
            post(reader)
            PigeonDispatcher(zsl, 17).g(f0_2(reader))
            queued.add(zsl.imageBuffer.images.single())
        }
        // This reader allows one image and already has one acquired, so it cannot give another,
        // and the buffer keeps its previous image.
        val full = reader(1)
        post(full)
        full.acquireLatestImage()
        post(full)
        PigeonDispatcher(zsl, 17).g(f0_2(full))
        assertTrue(queued.size == 3 && zsl.imageBuffer.images.single() in queued)

        val output = Collected()
        val counter = ImageCounter(output)
        val counted = reader(2)
        repeat(2) {
            post(counted)
            // Number 0 with ImageCounter counts each image and passes it on.
            PigeonDispatcher(counter, 0).g(f0_2(counted))
        }
        assertEquals(2, counter.imageCount)
        assertEquals(2, output.size)
    }

    @Test
    fun onRequestReachesTheScanner() {
        val scanner = g_2()
        val request = CameraRequest()
        // Number 0 forwards the request to the scanner, which stores it.
        PigeonDispatcher(scanner, 0).onRequest(request)
        assertSame(request, scanner.request)
    }

    @Test
    fun attachCompleterFetchesOnTheExecutorAndKeepsCompleters() {
        val tasks = ArrayList<Runnable>()
        // Number 16 hands the fetch to the executor, so the future stays open until the queued
        // task runs.
        val future = getFuture(PigeonDispatcher(fetch.DataFetcher(Executor { tasks.add(it) }, "available"), 16))
        assertFalse(future.isDone)
        tasks.single().run()
        assertEquals("available", future.get())
        val listener = f_2()
        // Number 20 keeps the completer in the listener's b field and tags the future with the
        // listener.
        val kept = getFuture(PigeonDispatcher(listener, 20))
        assertTrue("$kept".contains("RequestCompleteListener[$listener]"))
        listener.b!!.set("done")
        assertEquals("done", kept.get())
    }

    @Test
    fun shutdownCompletesAfterEveryCameraIsReleased() {
        val cameras = listOf(D_2(), D_2())
        // The map keys are each camera's toString, so the two distinct cameras give two entries.
        val repository = CameraRepository().apply { cameras.forEach { this.cameras["$it"] = it } }
        val lifecycle = Collected()
        val callbacks = ArrayList<Runnable>()
        val runtime = CameraRuntime(lifecycle, repository, Executor { callbacks.add(it) })
        // Number 0 with a runtime starts shutdown: the lifecycle is told, the cameras move to
        // releasing, and a deinit future is created.
        val first = getFuture(PigeonDispatcher(runtime, 0))
        val pending = repository.deinitFuture!!
        // A second shutdown reuses the pending deinit future but still notifies the lifecycle,
        // which is why there are two entries.
        val second = getFuture(PigeonDispatcher(runtime, 0))
        assertSame(pending, repository.deinitFuture)
        assertEquals(2, lifecycle.size)
        assertTrue(repository.cameras.isEmpty())
        // Releasing one camera leaves the other still in the set, so the deinit future stays open.
        cameras[0].releasing!!.set(null)
        assertFalse(pending.isDone)
        cameras[1].releasing!!.set(null)
        assertTrue(pending.isDone && repository.releasingCameras.isEmpty() && repository.deinitFuture == null)
        // Callers are completed only through the callback executor, so both futures stay open
        // until its tasks run.
        assertFalse(first.isDone || second.isDone)
        callbacks.forEach { it.run() }
        assertTrue(first.isDone && second.isDone)
        // With no cameras and a direct executor, shutdown completes at once.
        assertTrue(getFuture(PigeonDispatcher(CameraRuntime(lifecycle, CameraRepository(), Executor { it.run() }), 0)).isDone)
    }
}
