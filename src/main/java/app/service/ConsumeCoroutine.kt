/*
 * Runs service.consume on the caller's coroutine context, then switches to the main dispatcher so
 * the callback receives the integer result there. ConsumeResult only carries the callback and
 * value to that call.
 */
package app.service

import app.util.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ExperimentSetup.consumeCoroutine(callback: ResultCallback<Int>) {
    val value = service.consume(this)
    withContext(Dispatchers.Main) {
        ConsumeResult(callback, value).run()
    }
}

private class ConsumeResult(private val callback: ResultCallback<Int>, private val value: Int) {
    fun run() {
        callback.onResult(value)
    }
}
