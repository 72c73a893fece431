/*
 * Serves a camera preview stream: the constructor fixes one preview size from the camera's
 * PRIVATE-format output sizes, and buildConfig installs a session config for that size and reports
 * it as the stream resolution. createSessionConfig replaces the single active PreviewSurface,
 * under surfaceLock, and the error listener handle, closing the old ones first; release closes
 * both. Size choice caps the area at the smaller of 307200 pixels and the display area.
 */
package app.camera

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Log
import android.util.Size
import android.view.Surface

import androidx.camera.camera2.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk

import common.DirectExecutors
import common.Logger2

import app.compat.DefaultConstants
import core.Config
import core.ConfigBuilder
import core.ConfigFactory
import core.DeferrableSurface
import core.ErrorListenerHandle
import core.SessionConfigBuilder
import core.StreamSpec
import core.UseCaseConfig
import futures.FutureChain
import metadata.CameraMetadata
import quirks.QuirkLoader
import app.jalvato.DelegatingRunnable
import usecase.CameraUseCase
import usecase.DynamicRangeValues
import usecase.PreviewSurface

class PreviewUseCase(val cameraProperties: CameraProperties, config: PreviewConfig,
  val displayInfoManager: DisplayInfoManager) :
  CameraUseCase(config) {
  var activeSurface: PreviewSurface? = null
  var releaseHandle: ErrorListenerHandle? = null
  /**
   * Stays PreviewSizes.DEFAULT_SIZE when the camera reports no stream configuration map or no
   * PRIVATE sizes.
   */
  val previewSize: Size
  val surfaceLock = Any()
  init {
    val configurationMap =
      (cameraProperties.metadata as CameraMetadata).get(
        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
      ) as StreamConfigurationMap?
    var outputSizes: Array<Size>? = null
    if (configurationMap != null) {
      outputSizes = configurationMap.getOutputSizes(ImageFormat.PRIVATE)
    } else if (Logger2.isErrorEnabled()) {
      Log.e("CXCP", "Can not retrieve SCALER_STREAM_CONFIGURATION_MAP.")
    }
    var previewSize =
      PreviewSizes.DEFAULT_SIZE
    if (outputSizes != null && outputSizes.size != 0) {
      val videoQuirk = QuirkLoader.get(
        RepeatingStreamConstraintForVideoRecordingQuirk::class.java
      )
      // With the video-recording quirk present, only sizes comparing at least DEFAULT_PREVIEW_SIZE
      // are kept; if none qualify, the full list is used again after a warning.
      val filtered = if (videoQuirk == null) {
        outputSizes
      } else {
        val tmp = arrayListOf<Size>()
        val sizeCount = outputSizes.size
        var sizeIndex: Int = 0
        while (sizeIndex < sizeCount) {
          val size = outputSizes[sizeIndex]
          if (DefaultConstants.SIZE_COMPARATOR.compare(
              size,
              DefaultConstants.DEFAULT_PREVIEW_SIZE
            ) >= 0
          ) {
            tmp.add(size)
          }
          ++sizeIndex
        }
        tmp.toTypedArray()
      }
      val sizes = if (filtered.isEmpty()) {
        if (Logger2.isWarnEnabled()) {
          Log.w(
            "CXCP",
            "No supported output size list, " +
              "fallback to current list"
          )
        }
        outputSizes
      } else {
        filtered
      }
      if (sizes.size > 1) {
        val comparator =
          AreaComparator()
        if (sizes.size > 1) {
          sizes.sortWith(comparator)
        }
      }
      val displaySize =
        displayInfoManager.displaySize()
      // The product is a Long so large display dimensions cannot overflow Int; a 1080x2340 display
      // gives 2527200, so the limit stays 307200.
      val previewAreaLimit =
        minOf(
          307200L,
          displaySize.width *
            displaySize.height.toLong()
        )
      // Takes the size whose area equals the limit, else the largest one below it,
      // else the first sorted size.
      var chosenSize: Size? = null
      val count = sizes.size
      var index: Int = 0
      // Walks the sizes in AreaComparator order: with areas 76800, 101376 and 921600 and a limit
      // of 307200, the 101376 size is the last one under the limit and is chosen once 921600
      // exceeds it; a first size already over the limit is chosen as is, and if none reach it the
      // last one wins.
      while (true) {
        if (index < count) {
          val previewAreaSize = sizes[index]
          val size =
            previewAreaSize.width *
              previewAreaSize.height.toLong()
          if (size == previewAreaLimit) {
            previewSize = previewAreaSize
            break
          }
          if (size > previewAreaLimit) {
            previewSize = if (chosenSize != null)
              chosenSize else previewAreaSize
            break
          }
          chosenSize = previewAreaSize
          ++index
          continue
        } else if (chosenSize != null) {
          previewSize = chosenSize
        }
        break
      }
    }
    this.previewSize = previewSize
  }

  /**
   * The error handle is closed before the surface, and the surface is cleared under surfaceLock so
   * it cannot interleave with createSessionConfig.
   */
  override fun release() {
    this.releaseHandle?.close()
    this.releaseHandle = null
    synchronized(this.surfaceLock) {
      val previousSurface =
        this.activeSurface as DeferrableSurface?
      if (previousSurface != null) {
        previousSurface.close()
      }
      this.activeSurface = null
    }
  }

  /**
   * Callers must hold surfaceLock, as createSessionConfig does, because this reads and replaces
   * activeSurface. The previous surface is closed before the new one is stored, and the Surface
   * and its SurfaceTexture go to a runnable that runs when the new surface's termination future
   * completes.
   */
  fun createSurface(size: Size): PreviewSurface {
    val surfaceTexture = SurfaceTexture(0)
    surfaceTexture.setDefaultBufferSize(
      size.width,
      size.height
    )
    val surface = Surface(surfaceTexture)
    val previousSurface =
      activeSurface as DeferrableSurface?
    if (previousSurface != null) {
      previousSurface.close()
    }
    val previewSurface =
      PreviewSurface(surface, size, SurfaceDefaults.format())
    activeSurface = previewSurface
    FutureChain.from(previewSurface.terminationFuture)
      .addListener(DelegatingRunnable(4,
        surface, surfaceTexture),
        DirectExecutors.direct())
    return previewSurface
  }

  fun createSessionConfig(size: Size): SessionConfigBuilder {
    val surface = synchronized(surfaceLock) {
      createSurface(size)
    }
    val previousReleaseHandle =
      releaseHandle
    if (previousReleaseHandle != null) {
      previousReleaseHandle.close()
    }
    // Only the newest handle is kept; its error callback is bound to this use case and this size.
    val errorHandle = ErrorListenerHandle(
      SessionErrorCallback(this, size, 0)
    )
    releaseHandle = errorHandle
    val sessionConfig =
      SessionConfigBuilder.createFrom(PreviewConfig(), size)
    sessionConfig.captureConfig.templateType = CameraDevice.TEMPLATE_PREVIEW
    sessionConfig.addSurface(surface, DynamicRangeValues.SDR, -1)
    sessionConfig.errorListener = errorHandle
    return sessionConfig
  }
  public override fun newRequestBuilder(isCaptureRequest: Boolean,
    factory: ConfigFactory): UseCaseConfig =
    PreviewConfig()
  public override fun createRequest(config: Config): ConfigBuilder =
    PreviewConfigBuilder()
  /**
   * Every call rebuilds the session config, replacing the active surface and error handle, and the
   * returned resolution is always previewSize, whatever base carries.
   */
  public override fun buildConfig(base: StreamSpec,
    merged: StreamSpec): StreamSpec {
    updateSessionConfig(listOf(createSessionConfig(previewSize).build()))
    return base.toBuilder().also { it.resolution = previewSize }.build()
  }
}
