/*
 * Holds one streaming AudioTrack for the object's whole life. start launches a writer thread that
 * copies the interleaved 16-bit samples from playbackStart into the track in blocks until the end
 * or until stop clears keepPlaying. seekTo moves playbackStart and restarts playback if it was
 * playing. getCurrentPosition adds the frames played since start to playbackStart. release must be
 * the last call.
 */
package helpers;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import cutter.SoundFile;

/**
 * Plays a sound file's decoded samples through an AudioTrack from the position set by seekTo.
 * Reaching the end of the file is reported on the main thread.
 */
public class AudioPlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Read by absolute index, so the buffer's own position never moves; it holds numSamples *
     * channels interleaved values.
     */
    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channels;
    /**
     * A count per channel; the interleaved index runs up to numSamples * channels.
     */
    private final int numSamples;
    private final AudioTrack audioTrack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so the writer thread sees the false that stop writes.
     */
    private volatile boolean keepPlaying;
    private Thread playThread;
    /** Position in samples per channel that playback started from. */
    private int playbackStart;
    /**
     * The track's head position when start ran; it is subtracted so only frames played since then
     * count.
     */
    private int headAtStart;
    private OnCompletionListener listener;

    public AudioPlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        channels = soundFile.getChannels();
        numSamples = soundFile.getNumSamples();
        // Any channel count other than 1 is played as stereo.
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // At least the track's minimum buffer and a tenth of a second of audio: 44100 Hz stereo
        // gives 2 * 44100 * 2 / 10 = 17640 bytes.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT),
                channels * sampleRate * 2 / 10);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isPaused() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    /** Plays from the position seekTo set; the caller's pixel position is not needed here. */
    public void start(int unusedPixel) {
        if (isPlaying()) {
            return;
        }
        keepPlaying = true;
        audioTrack.flush();
        // Read after the flush and before play, so getCurrentPosition measures from this start.
        headAtStart = audioTrack.getPlaybackHeadPosition();
        audioTrack.play();
        // An interleaved index: a playbackStart of 22050 frames in stereo starts at 44100.
        int from = playbackStart * channels;
        playThread = new Thread(() -> {
            // A fifth of a second per block: 44100 Hz stereo gives 2 * 44100 / 5 * 2 = 35280
            // bytes. Little-endian matches the byte order of 16-bit PCM.
            ByteBuffer buffer = ByteBuffer.allocateDirect(channels * sampleRate / 5 * 2).order(ByteOrder.LITTLE_ENDIAN);
            int pos = from;
            while (keepPlaying && pos < numSamples * channels) {
                buffer.clear();
                while (buffer.hasRemaining() && pos < numSamples * channels) buffer.putShort(samples.get(pos++));
                buffer.flip();
                // A blocking write paces the loop to the playback rate.
                audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_BLOCKING);
            }
            // Completion is reported only when the samples ran out, not when stop cleared
            // keepPlaying.
            if (keepPlaying && listener != null) {
                mainHandler.post(() -> listener.onCompletion());
            }
        });
        playThread.start();
    }

    public void pause() {
        // Only the track pauses; keepPlaying stays true, so this does not end the writer thread.
        if (isPlaying()) {
            audioTrack.pause();
        }
    }

    public void stop() {
        if (isPlaying() || isPaused()) {
            // Cleared before the track stops, so the writer loop exits after its current write.
            keepPlaying = false;
            audioTrack.pause();
            audioTrack.stop();
            try {
                // Waits for the writer so no write lands after the flush below; the thread exists,
                // since the track only plays or pauses after start.
                playThread.join();
            } catch (InterruptedException e) {
            }
            // Drops queued audio, so the next start begins cleanly at playbackStart.
            audioTrack.flush();
        }
    }

    public void release() {
        // Stopping first ends the writer thread before the track is released.
        stop();
        audioTrack.release();
    }

    public void seekTo(int msec) {
        // Read before stop changes the state; a paused player is moved but not restarted.
        boolean wasPlaying = isPlaying();
        stop();
        // Milliseconds to frames: 1500 ms at 44100 Hz gives 66150. The value is capped at
        // numSamples, so a seek past the end starts at the end, and start then reports completion
        // at once.
        playbackStart = Math.min(numSamples, (int) (msec * (sampleRate / 1000.0)));
        if (wasPlaying) {
            start(0);
        }
    }

    public int getCurrentPosition() {
        // Example: playbackStart 44100 and 22050 frames played at 44100 Hz give 66150 * 1000 /
        // 44100 = 1500 ms.
        return (int) ((playbackStart + audioTrack.getPlaybackHeadPosition() - headAtStart) * (1000.0 / sampleRate));
    }
}
