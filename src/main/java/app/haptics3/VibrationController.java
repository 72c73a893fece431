package app.haptics3;

/**
 * Both play and updateParameters take amplitude before frequency.
 */
public interface VibrationController {
    /**
     * Starts vibration.
     */
    void play(float amplitude, float frequency);

    /**
     * Updates amplitude and frequency during vibration.
     */
    void updateParameters(float amplitude, float frequency);

    /**
     * Stops vibration.
     */
    void stop();

    /**
     * Whether vibration is currently playing.
     */
    boolean isPlaying();
}
