/*
 * Holds a start time as a primitive double, which its getter hands out boxed.
 */
package segments;

/** A part of the waveform, keyed by its start time in seconds. */
public class Segment {
    private double startTime;

    public Double getStartTime() {
        return startTime;
    }
}
