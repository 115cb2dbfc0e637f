package messaging

interface Reply {
    fun reply(p0: Any?)
}

interface MessageHandler {
    fun onMessage(p0: Any?, p1: support.MessageReply)
}
