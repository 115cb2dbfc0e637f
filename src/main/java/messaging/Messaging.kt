/*
 * Declares a reply callback and a handler that takes a message together with the reply that
 * answers it.
 */
package messaging

interface Reply {
    fun reply(reply: Any?)
}

interface MessageHandler {
    fun onMessage(message: Any?, reply: support.MessageReply)
}
