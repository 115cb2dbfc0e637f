/*
 * Runs a WebStorageApi dispatcher twice with identifier 1. The first run adds an instance and
 * prints success; the second is refused and prints the error message.
 */
package app.pigeon

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// mvn -B -q test -Dtest=Example
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val manager = InstanceManager()
        val api = WebStorageApi(ProxyApiRegistrar(manager))
        val reply = PigeonDispatcher({ result: Result<Unit> -> println("reply: " + (result.exceptionOrNull()?.message ?: "success")) }, 5)
        PigeonDispatcher(api, 6).onMessage(listOf(1L), reply)
        println("instance manager holds: ${manager.instances}")
        PigeonDispatcher(api, 6).onMessage(listOf(1L), reply)
    }
}
