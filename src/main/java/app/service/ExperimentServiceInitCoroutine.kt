/*
 * Calls the service's start from a suspending context, with no other work or error handling.
 */
package app.service

private suspend fun ExperimentService.initCoroutine() {
    start()
}
