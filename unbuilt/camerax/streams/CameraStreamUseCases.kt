package camerax.streams

import I8.B_2
import I8.i_2

import S.S0_2
import S.U0_2
import S.V_2
import S.e0_2
import S.m0_2

import android.hardware.camera2.CameraMetadata
import android.os.Build

/**
 * Manages CameraStream Use Cases at the CameraX level.
 */
object CameraStreamUseCases {

    /**
     * Option key for the stream use case, typed as a primitive long. withStreamUseCase writes it
     * and compares against it.
     */
    @JvmField
    val STREAM_USE_CASE_OPTION: S.g_2<Long> =
        S.g_2("camera2.streamSpec.streamUseCase", Long::class.javaPrimitiveType!!, null)

    // Keys are camera2 stream use case values.
    @JvmField
    val SUPPORTED_USE_CASE_SETS: J8.g_2<Long, Set<U0_2>> = J8.g_2<Long, Set<U0_2>>().run {
        // Below API 33 the map stays empty. isSupportedCombination returns false there before it
        // ever reads the map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            put(
                CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_PREVIEW_VIDEO_STILL.toLong(),
                i_2.t(
                    U0_2.PREVIEW,
                    U0_2.METERING_REPEATING,
                    U0_2.IMAGE_ANALYSIS
                )
            )
            put(
                CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_PREVIEW.toLong(),
                i_2.t(
                    U0_2.PREVIEW,
                    U0_2.METERING_REPEATING,
                    U0_2.IMAGE_ANALYSIS
                )
            )
            put(
                CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_STILL_CAPTURE.toLong(),
                B_2.f(U0_2.IMAGE_CAPTURE)
            )
            put(
                CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_VIDEO_RECORD.toLong(),
                B_2.f(U0_2.VIDEO_CAPTURE)
            )
        }

        c()
    }

    @JvmField
    val STREAM_SHARING_SETS: J8.g_2<Long, Set<U0_2>> = J8.g_2<Long, Set<U0_2>>().run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            put(
                CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_PREVIEW_VIDEO_STILL.toLong(),
                i_2.t(
                    U0_2.PREVIEW,
                    U0_2.IMAGE_CAPTURE,
                    U0_2.VIDEO_CAPTURE
                )
            )
            put(
                CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_VIDEO_RECORD.toLong(),
                i_2.t(
                    U0_2.PREVIEW,
                    U0_2.VIDEO_CAPTURE
                )
            )
        }

        c()
    }

    /**
     * Generates a new [C.b_2] with CameraStream Use Case set if the
     * [streamUseCase] is different from the current value. If the value remains the same, null
     * is returned, indicating no update is needed.
     */
    @JvmStatic
    fun withStreamUseCase(config: V_2, streamUseCase: Long?): C.b_2? {
        // An absent option counts as different even when streamUseCase is null, so a null value is
        // then written into the new builder.
        if (config.e(STREAM_USE_CASE_OPTION) &&
            config.f(STREAM_USE_CASE_OPTION) == streamUseCase
        ) {
            // The stream use case is already set with the streamUseCase. No need to
            // insert to Config again.
            return null
        }

        val configBuilder = m0_2.q(config)
        configBuilder.t(STREAM_USE_CASE_OPTION, streamUseCase)
        return C.b_2(configBuilder)
    }

    @JvmStatic
    fun isSupportedCombination(
        targetUseCase: U0_2,
        streamUseCase: Long,
        comboUseCases: List<U0_2>
    ): Boolean {
        // Every combination is rejected below API 33, whatever the maps hold.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false
        }

        // Stream sharing needs the combo size to equal the set size, with every combo entry in the
        // set. For example, key VIDEO_RECORD with [PREVIEW, VIDEO_CAPTURE] passes, and [PREVIEW]
        // fails on size.
        if (targetUseCase == U0_2.STREAM_SHARING) {
            if (!STREAM_SHARING_SETS.containsKey(streamUseCase)) {
                return false
            }
            val useCaseSet = STREAM_SHARING_SETS[streamUseCase]!!
            if (comboUseCases.size != useCaseSet.size) {
                return false
            }
            for (useCase in comboUseCases) {
                if (!useCaseSet.contains(useCase)) {
                    return false
                }
            }

            return true
        }

        // Other targets only need membership in the set for streamUseCase. comboUseCases is not
        // consulted.
        if (!SUPPORTED_USE_CASE_SETS.containsKey(streamUseCase)) {
            return false
        }
        val useCaseSet = SUPPORTED_USE_CASE_SETS[streamUseCase]!!
        return useCaseSet.contains(targetUseCase)
    }

    /** Whether [targetUseCase] is image capture with capture mode 2 while the [S0_2.v0] option is off. */
    @JvmStatic
    fun requiresImageCaptureMode(config: V_2, targetUseCase: U0_2): Boolean {
        // A missing option reads as false, so the capture-mode check still runs.
        val isOptionSet = config.d(S0_2.v0, false) as Boolean

        if (!isOptionSet && config.e(e0_2.b)) {
            val captureMode = (config.f(e0_2.b) as Number).toInt()
            if (targetUseCase == U0_2.IMAGE_CAPTURE && captureMode == 2) {
                return true
            }
        }
        return false
    }
}
