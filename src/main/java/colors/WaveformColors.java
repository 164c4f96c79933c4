/*
 * Collects the waveform's colour resource ids in one place. These are resource ids, not colour
 * values, and must be resolved through a context before drawing, for example with
 * ContextCompat.getColor.
 */
package colors;

import com.raldanix.voicerecorder.voicememos.R;

/** The waveform view's colour resources. */
public class WaveformColors {
    public static final int BASE = R.color.waveform_base;
    public static final int SELECTED = R.color.waveform_selected;
    public static final int FRAME = R.color.waveform_frame;
    public static final int PLAYBACK = R.color.waveform_playback;
    public static final int DASHED = R.color.waveform_dashed;
    public static final int GRID = R.color.waveform_grid;
    public static final int TEXT = R.color.waveform_text;
}
