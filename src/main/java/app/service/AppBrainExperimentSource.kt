/*
 * Reads the stored experiment list from the backend, turns it into an ArmSetupList keyed by
 * experiment id, and reports a chosen arm back as an AppBrain event. fetch relies on
 * fetchFromBackend, which first drives AppState until it reaches phase 3, then reads the "exp"
 * entry under BackendKeys.EXPERIMENT and parses it. report copies the request timestamp and the
 * setup's id and ids into the event.
 */
package app.service

import app.ads.AppBrainEvents
import app.backend.BackendFactory
import app.init.AppState
import app.log.Logger
import app.proto.ArmSetup
import app.proto.ArmSetupList
import app.proto.appbrain.BackendKeys
import app.proto.appbrain.ExperimentList
import app.proto.core.ProtoException
import app.proto.lite.EventData
import app.util.FetchedArm
import java.io.IOException

/** Gets the active experiment arm from AppBrain. */
class AppBrainExperimentSource : ExperimentSource {
    /**
     * A parse failure or a missing entry reaches callers as IOException, the only declared
     * failure.
     */
    @Throws(IOException::class)
    override fun fetch() = fetchFromBackend().let { fetched ->
        Logger.i("Fetched from AppBrain: $fetched")
        ArmSetupList.newBuilder().apply {
            for (fetchedArm in fetched) {
                val experimentId = fetchedArm.experimentId
                // Each fetched arm becomes one ArmSetup entry under its experiment id.
                put(experimentId, ArmSetup.newBuilder().apply {
                    id = fetchedArm.armId
                    // These ids were filled from the parsed idsList in fetchFromBackend.
                    addAllIds(fetchedArm.ids as List<Int>)
                }.build())
            }
        }.build()
    }

    override fun report(request: ExperimentSetup, setup: ArmSetup) {
        Logger.i("Reporting to AppBrain: $request -> ${setup.id}, ${setup.idsList}")
        val event = AppBrainEvents.newBuilder(5).apply {
            timestamp = request.timestamp
            armId = setup.id
            addAllIds(setup.idsList)
        }
        AppBrainEvents.getInstance().send(event, true)
    }

    private companion object {
        /** Fetches from the BackendClient, waiting for AppState init if needed. */
        private fun fetchFromBackend(): List<FetchedArm> {
            waitForAppState()

            // A missing backend entry leaves this null, which fails with IOException below.
            val exps: ExperimentList? = try {
                BackendFactory.get().read(BackendKeys.EXPERIMENT, "exp")?.let {
                    EventData.parse(ExperimentList.getDefaultInstance(), it)
                }
            } catch (e: ProtoException) {
                throw IOException(e)
            }

            // An empty experimentsList is not an error here: it maps to an empty list, and fetch
            // then returns an empty ArmSetupList.
            return (exps ?: throw IOException("No experiments stored")).experimentsList.map { exp ->
                FetchedArm().also { arm ->
                    arm.experimentId = exp.experimentId
                    arm.armId = exp.armId
                    arm.ids = exp.idsList
                }
            }
        }

        private fun waitForAppState() {
            val state = AppState.getInstance()
            state.start()
            // The calling thread is blocked while it ticks the loop itself, and there is no
            // timeout, so this returns only once the phase equals 3.
            while (state.getPhase() != 3) {
                state.loop.tick()
            }
        }
    }
}
