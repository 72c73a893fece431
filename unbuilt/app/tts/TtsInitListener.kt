/*
 * Handles the TextToSpeech init result on behalf of a TtsManager. Both modes record the status and
 * drain the queued actions under the owner's lock. On success they attach the progress listener
 * and switch to the default voice's locale when the owner supports it. Mode 0 also reports the
 * outcome through resultCallback, with success(1) or an error, while any other mode only logs a
 * failure.
 */
package app.tts

import android.speech.tts.TextToSpeech
import android.util.Log

class TtsInitListener(
    val owner: TtsManager,
    val mode: Int
) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        when (mode) {
            0 -> {
                // initStatus is set before the queued actions run, so they see the final status.
                // They run even when initialization failed, and clearing afterwards means each
                // runs once.
                synchronized(owner) {
                    owner.initStatus = status
                    owner.pendingActions.forEach { it.run() }
                    owner.pendingActions.clear()
                }
                if (status == TextToSpeech.SUCCESS) {
                    val tts = owner.tts!!
                    tts.setOnUtteranceProgressListener(owner.progressListener)

                    try {
                        // defaultVoice can be null, and the resulting NullPointerException is only
                        // logged, so setup continues with the current language.
                        val voiceLocale = owner.tts!!.defaultVoice.locale
                        val supported = owner.isSupportedLocale(voiceLocale)
                        if (supported) {
                            owner.tts!!.setLanguage(voiceLocale)
                        }
                    } catch (e: NullPointerException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    } catch (e: IllegalArgumentException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    }

                    // resultCallback must be set before init completes in mode 0, or this throws.
                    owner.resultCallback!!.success(1)
                } else {
                    owner.resultCallback!!.error("TtsError", "Failed to initialize TextToSpeech with status: $status", null)
                }
            }
            else -> {
                // Same steps as mode 0, but the outcome is not reported to any callback.
                synchronized(owner) {
                    owner.initStatus = status
                    owner.pendingActions.forEach { it.run() }
                    owner.pendingActions.clear()
                }
                if (status == TextToSpeech.SUCCESS) {
                    val tts = owner.tts!!
                    tts.setOnUtteranceProgressListener(owner.progressListener)

                    try {
                        val voiceLocale = owner.tts!!.defaultVoice.locale
                        val supported = owner.isSupportedLocale(voiceLocale)
                        if (supported) {
                            owner.tts!!.setLanguage(voiceLocale)
                        }
                    } catch (e: NullPointerException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    } catch (e: IllegalArgumentException) {
                        Log.e("TTS", "getDefaultLocale: ${e.message}")
                    }
                } else {
                    Log.e("TTS", "Failed to initialize TextToSpeech with status: $status")
                }
            }
        }
    }

}
