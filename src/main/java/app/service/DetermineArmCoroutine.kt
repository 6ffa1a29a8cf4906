/*
 * Suspends until the service's initJob has completed, and does nothing else.
 */
package app.service

private suspend fun ExperimentService.determineArmCoroutine() {
    initJob.join()
}
