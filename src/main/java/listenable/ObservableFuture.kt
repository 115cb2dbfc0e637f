package listenable

typealias ObservableFuture = com.google.common.util.concurrent.ListenableFuture<*>
