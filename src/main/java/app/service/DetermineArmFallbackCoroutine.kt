/*
 * Reports the fallback arm chosen for a request through the service's experiment source.
 */
package app.service

import app.proto.ArmSetup

private suspend fun ExperimentService.determineArmFallbackCoroutine(
    request: ExperimentSetup, newSetup: ArmSetup) {
    source.report(request, newSetup)
}
