/*
 * Reports the arm setup chosen for a request through the service's experiment source.
 */
package app.service

import app.proto.ArmSetup

private suspend fun ExperimentService.determineArmSetupCoroutine(
    request: ExperimentSetup, setup: ArmSetup) {
    source.report(request, setup)
}
