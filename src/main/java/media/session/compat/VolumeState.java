/*
 * Immutable holder of five int volume values, taken by the constructor in the order type, stream,
 * control type, max, current. Because all five are ints, swapping two arguments still compiles.
 */
package media.session.compat;

/**
 * The volume values of a session, copied from its ParcelableVolumeInfo.
 */
public final class VolumeState {
    public final int volumeType;
    public final int audioStream;
    public final int controlType;
    public final int maxVolume;
    public final int currentVolume;

    public VolumeState(int volumeType, int audioStream, int controlType, int maxVolume, int currentVolume) {
        this.volumeType = volumeType;
        this.audioStream = audioStream;
        this.controlType = controlType;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
    }
}
