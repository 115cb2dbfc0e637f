/*
 * Pairs an executor with a value that a deferred task later hands to a waiting future.
 */
package fetch

import java.util.concurrent.Executor

class DataFetcher(@JvmField val executor: Executor, @JvmField var value: Any?)
