/*
 * Loads a recording into memory and writes trimmed copies of it. create reads the first 12 bytes
 * to choose readMp4 or readWav. The MP4 path keeps every AAC unit and decodes each into
 * interleaved 16-bit PCM, while the WAV path takes the data chunk as it is; both end in
 * setSamples, which wraps the PCM and computes one peak gain per frame. writeFile either builds a
 * new M4A around the kept units, using decoderInfo, trackRate and trackChannels, or hands off to
 * writeWavFile.
 */
package cutter;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.MP4InputStream;
import net.sourceforge.jaad.mp4.api.AudioTrack;
import net.sourceforge.jaad.mp4.api.Frame;
import net.sourceforge.jaad.mp4.api.Movie;
import net.sourceforge.jaad.mp4.api.Type;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import app.ixralio.Atom;
import app.ixralio.OnRangeChangedListener;

/**
 * A recording opened by its content: AAC in an MPEG-4 container (whatever the extension) or 16-bit
 * PCM WAV. One frame is one AAC access unit; a WAV file is cut in frames of 1024 samples. The
 * decoded samples (interleaved 16-bit) serve the waveform gains and playback.
 */
public class SoundFile {

    public interface ProgressListener {
        /** Returns false to stop loading. */
        boolean reportProgress(double fractionComplete);
    }

    private String filetype;
    private int sampleRate;
    private int channels;
    /**
     * Stays 1024 for WAV; the MP4 path overwrites it with the length of each decoded unit.
     */
    private int samplesPerFrame = 1024;
    private int avgBitrateKbps;
    private int[] frameGains;
    private ShortBuffer samples;
    /** The AAC access units, null for WAV. */
    private List<byte[]> frames;
    private byte[] decoderInfo;
    /**
     * The container's channel count and rate, kept apart from channels and sampleRate, which the
     * decoder may change; writeFile and sampleEntry use these so the new header matches the copied
     * units.
     */
    private int trackChannels;
    private int trackRate;

    /** Returns null for content that is neither MPEG-4 nor WAV. */
    public static SoundFile create(String path, ProgressListener listener) throws Exception {
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) < 12) return null;
        }
        // In an MPEG-4 file, bytes 4 to 7 hold the first box type. ISO-8859-1 maps each byte to
        // one char, so the comparison is byte for byte.
        String box = new String(head, 4, 4, "ISO-8859-1");
        SoundFile file = new SoundFile();
        if (box.equals("ftyp")) {
            file.readMp4(path, listener);
        } else if (new String(head, 0, 4, "ISO-8859-1").equals("RIFF")
                && new String(head, 8, 4, "ISO-8859-1").equals("WAVE")) {
            file.readWav(path, listener);
        } else {
            return null;
        }
        return file;
    }

    private void readMp4(String path, ProgressListener listener) throws IOException {
        filetype = "M4A";
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            Movie movie = new MP4Container(MP4InputStream.open(raf)).getMovie();
            AudioTrack track = (AudioTrack) movie.getTracks(Type.AUDIO).get(0);
            decoderInfo = track.getDecoderSpecificInfo().getData();
            trackChannels = track.getChannelCount();
            trackRate = sampleRate = track.getSampleRate();
            Decoder decoder = Decoder.create(decoderInfo);
            frames = new ArrayList<>();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            long bytes = 0;
            while (track.hasMoreFrames()) {
                Frame frame = track.readNextFrame();
                frames.add(frame.getData());
                bytes += frame.getData().length;
                // A one-element array, because the lambda can only assign through an effectively
                // final local.
                short[][] out = new short[1][];
                try {
                    decoder.decodeFrame(frame.getData(), (List<float[]> data, int length, int rate) -> {
                        // Set from each decoded unit, so the last unit's channel count, length and
                        // rate are the values that remain.
                        channels = data.size();
                        samplesPerFrame = length;
                        sampleRate = rate;
                        out[0] = new short[length * channels];
                        // Interleaves by sample: for stereo, left and right of sample i go to 2i
                        // and 2i+1. Each float is clamped before the cast, since a plain cast of
                        // 40000 would wrap to -25536.
                        for (int i = 0; i < length; i++)
                            for (int c = 0; c < channels; c++)
                                out[0][i * channels + c] = (short) Math.max(-32768, Math.min(32767, data.get(c)[i]));
                    });
                } catch (Exception e) {
                    out[0] = null; // a unit that fails to decode plays as silence of one frame
                }
                // If the first unit fails, no callback has set channels yet, so the track's count
                // sizes the silence.
                if (channels == 0) channels = trackChannels;
                if (out[0] == null) out[0] = new short[samplesPerFrame * channels];
                for (short s : out[0]) {
                    // ByteArrayOutputStream.write keeps the low 8 bits, so the sample goes out low
                    // byte first: 0x1234 writes 0x34 then 0x12, the little-endian order setSamples
                    // reads.
                    pcm.write(s);
                    pcm.write(s >> 8);
                }
                // Progress is the frame's time over the movie's duration. A false answer ends the
                // loop, and the units and PCM read so far are still kept.
                if (listener != null && !listener.reportProgress(frame.getTime() / movie.getDuration())) break;
            }
            setSamples(pcm.toByteArray());
            // Duration comes from the decoded frames: 430 frames of 1024 at 44100 Hz is about 9.98
            // s, and 160000 compressed bytes then give 1280000 / 9.98 / 1000, about 128 kbps. With
            // no frames the bitrate stays 0.
            double seconds = (double) frameGains.length * samplesPerFrame / sampleRate;
            avgBitrateKbps = seconds > 0 ? (int) (bytes * 8 / seconds / 1000) : 0;
        }
    }

    private void readWav(String path, ProgressListener listener) throws IOException {
        filetype = "WAV";
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.skipBytes(12);
            byte[] chunk = new byte[8];
            while (true) {
                in.readFully(chunk);
                // Each chunk is a 4-byte id and a little-endian size followed by the body, which
                // is read whole even for chunks that are not used.
                int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] body = new byte[size];
                in.readFully(body);
                String id = new String(chunk, 0, 4, "ISO-8859-1");
                if (id.equals("fmt ")) {
                    ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    // In the fmt body, channels sit at offset 2, the sample rate at 4 and the bits
                    // per sample at 14.
                    channels = fmt.getShort(2);
                    sampleRate = fmt.getInt(4);
                    if (fmt.getShort(14) != 16) throw new IOException("Only 16-bit PCM WAV is read");
                } else if (id.equals("data")) {
                    // setSamples divides by a count built from channels, so this relies on the fmt
                    // chunk coming before data. A file with no data chunk ends in EOFException
                    // from readFully.
                    setSamples(body);
                    break;
                }
                // RIFF pads an odd-sized chunk body with one byte, which is skipped so the next id
                // lines up.
                if ((size & 1) == 1) in.skipBytes(1);
            }
        }
        // Exact for PCM: 44100 Hz stereo gives 44100 * 2 * 16 / 1000 = 1411.
        avgBitrateKbps = sampleRate * channels * 16 / 1000;
        if (listener != null) listener.reportProgress(1.0);
    }

    /** Keeps the little-endian PCM and computes each frame's gain, the peak of its samples. */
    private void setSamples(byte[] pcm) {
        samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // perFrame counts shorts across all channels, and the frame count rounds up: stereo
        // perFrame is 2048, so 5000 shorts make 3 frames, the last one partial.
        int perFrame = samplesPerFrame * channels;
        int numFrames = (samples.capacity() + perFrame - 1) / perFrame;
        frameGains = new int[numFrames];
        for (int i = 0; i < samples.capacity(); i++) {
            // The short is widened to int before Math.abs, so -32768 gives 32768 and gains run
            // from 0 to 32768.
            frameGains[i / perFrame] = Math.max(frameGains[i / perFrame], Math.abs(samples.get(i)));
        }
    }

    public String getFiletype() {
        return filetype;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /** Samples per channel. */
    public int getNumSamples() {
        return samples.capacity() / channels;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Interleaved 16-bit samples; each caller gets its own position. */
    public ShortBuffer getSamples() {
        return samples.duplicate();
    }

    /**
     * Writes frames [startFrame, startFrame + numFrames): AAC units are copied into a new M4A (no
     * re-encoding), WAV input is written as a WAV slice. Progress runs from progressStart up to
     * progressMax - 2; the caller reports the last steps.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames, int progressStart,
                          int progressMax, OnRangeChangedListener listener) throws IOException {
        if (frames == null) {
            writeWavFile(outputFile, startFrame, numFrames, new int[]{progressStart}, progressMax, listener);
            return;
        }
        startFrame = Math.max(0, Math.min(startFrame, frames.size()));
        // Start and count are clamped to the units present: with 100 units, start 95 and count 10
        // writes 5.
        numFrames = Math.max(0, Math.min(numFrames, frames.size() - startFrame));
        List<byte[]> units = frames.subList(startFrame, startFrame + numFrames);
        // The stsz body holds a zero sample size, meaning each size is listed, then the count,
        // then one size per unit.
        ByteBuffer sizes = ByteBuffer.allocate(8 + 4 * numFrames);
        sizes.putInt(0).putInt(numFrames);
        int dataSize = 0;
        for (byte[] unit : units) {
            sizes.putInt(unit.length);
            dataSize += unit.length;
        }
        // Length in trackRate units, since mdhd and mvhd take trackRate as their timescale.
        long duration = (long) numFrames * samplesPerFrame;
        Atom ftyp = new Atom("ftyp");
        ftyp.setData(new byte[]{'M', '4', 'A', ' ', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'M', '4', 'A', ' ', 'm', 'p', '4', '2'});
        // stco starts with offset 0 and is filled in after moov is built. Its data stays 8 bytes,
        // so setting it later leaves every size unchanged.
        Atom stco = full("stco", ByteBuffer.allocate(8).putInt(1).putInt(0).array());
        Atom stbl = new Atom("stbl");
        stbl.addChild(full("stsd", concat(ByteBuffer.allocate(4).putInt(1).array(), sampleEntry(dataSize, duration))));
        stbl.addChild(full("stts", ByteBuffer.allocate(12).putInt(1).putInt(numFrames).putInt(samplesPerFrame).array()));
        // The stsc entry runs from chunk 1 on with numFrames units per chunk and sample entry 1,
        // so every unit sits in the one chunk stco points to.
        stbl.addChild(full("stsc", ByteBuffer.allocate(16).putInt(1).putInt(1).putInt(numFrames).putInt(1).array()));
        stbl.addChild(full("stsz", sizes.array()));
        stbl.addChild(stco);
        Atom dinf = new Atom("dinf");
        dinf.addChild(full("dref", concat(ByteBuffer.allocate(4).putInt(1).array(), new Atom("url ", (byte) 0, 1).toBytes())));
        Atom minf = new Atom("minf");
        minf.addChild(full("smhd", new byte[4]));
        minf.addChild(dinf);
        minf.addChild(stbl);
        Atom mdia = new Atom("mdia");
        mdia.addChild(full("mdhd", ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(trackRate)
                .putInt((int) duration).putShort((short) 0x55C4).putShort((short) 0).array()));
        mdia.addChild(full("hdlr", concat(new byte[]{0, 0, 0, 0, 's', 'o', 'u', 'n'}, new byte[12],
                "SoundHandler\0".getBytes("ISO-8859-1"))));
        mdia.addChild(minf);
        Atom trak = new Atom("trak");
        trak.addChild(full("tkhd", 7, ByteBuffer.allocate(80).putInt(0).putInt(0).putInt(1).putInt(0)
                .putInt((int) duration).putLong(0).putInt(0).putShort((short) 0x0100).putShort((short) 0)
                .put(matrix()).array()));
        trak.addChild(mdia);
        Atom moov = new Atom("moov");
        moov.addChild(full("mvhd", ByteBuffer.allocate(96).putInt(0).putInt(0).putInt(trackRate)
                .putInt((int) duration).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10])
                .put(matrix()).put(new byte[24]).putInt(2).array()));
        moov.addChild(trak);
        // The one chunk starts right after the mdat header that follows ftyp and moov.
        stco.setData(ByteBuffer.allocate(8).putInt(1).putInt(ftyp.getSize() + moov.getSize() + 8).array());
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(ftyp.toBytes());
            out.write(moov.toBytes());
            // The mdat size counts its own 8-byte header; the units follow in the order stsz lists
            // them.
            out.write(ByteBuffer.allocate(8).putInt(8 + dataSize).put(new byte[]{'m', 'd', 'a', 't'}).array());
            for (int i = 0; i < numFrames; i++) {
                out.write(units.get(i));
                report(listener, progressStart, progressMax, i, numFrames, null);
            }
        }
    }

    /** Writes the decoded samples of frames [startFrame, startFrame + numFrames) as 16-bit PCM WAV. */
    public void writeWavFile(File outputFile, int startFrame, int numFrames, int[] progress,
                             int progressMax, OnRangeChangedListener listener) throws IOException {
        int perFrame = samplesPerFrame * channels;
        int from = Math.max(0, Math.min(startFrame * perFrame, samples.capacity()));
        int to = Math.max(from, Math.min((startFrame + numFrames) * perFrame, samples.capacity()));
        // 44-byte header: the RIFF size is 36 plus the data bytes, the byte rate is rate times
        // channels times 2, and the block align is channels times 2. Stereo at 44100 Hz gives
        // 176400 and 4.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + 2 * (to - from))
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt(2 * (to - from));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(outputFile))) {
            out.write(header.array());
            ByteBuffer block = ByteBuffer.allocate(2 * perFrame).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = from; i < to; i += perFrame) {
                block.clear();
                for (int j = i; j < Math.min(i + perFrame, to); j++) block.putShort(samples.get(j));
                out.write(block.array(), 0, block.position());
                report(listener, progress[0], progressMax, (i - from) / perFrame, numFrames, progress);
            }
        }
    }

    private static void report(OnRangeChangedListener listener, int start, int max, int done,
                               int total, int[] progress) {
        // Maps done+1 of total onto start..max-2 and reports only when the integer step changes:
        // with start 0, max 102 and 400 units, units 0 to 2 stay at 0 and unit 3 reports 1.
        // Math.max guards a zero total.
        int step = start + (max - 2 - start) * (done + 1) / Math.max(1, total);
        if (listener != null && step != start + (max - 2 - start) * done / Math.max(1, total)) {
            if (progress != null) progress[0] = step;
            listener.onRangeChanged(step, max);
        }
    }

    /** mp4a sample entry with its esds: AAC (0x40), audio stream, the input's decoder info. */
    private byte[] sampleEntry(int dataSize, long duration) throws IOException {
        // Bits per second: 160000 bytes over 440320 samples at 44100 Hz gives 160000 * 8 * 44100 /
        // 440320, about 128197. The 8L keeps the product in long.
        int bitrate = (int) (dataSize * 8L * trackRate / Math.max(1, duration));
        byte[] dsi = concat(new byte[]{5, (byte) decoderInfo.length}, decoderInfo);
        // The DecoderConfig length of 13 covers object type, stream type, a 3-byte buffer size and
        // two 4-byte bitrates; the tag-5 info block follows.
        byte[] config = concat(new byte[]{4, (byte) (13 + dsi.length), 0x40, 0x15, 0, 0, 0},
                ByteBuffer.allocate(8).putInt(bitrate).putInt(bitrate).array(), dsi);
        byte[] es = concat(new byte[]{3, (byte) (3 + config.length + 3), 0, 0, 0}, config, new byte[]{6, 1, 2});
        Atom mp4a = new Atom("mp4a");
        // Audio sample entry: data reference index 1, channel count and 16-bit sample size, then
        // the rate in 16.16 fixed point, hence the shift by 16.
        mp4a.setData(concat(ByteBuffer.allocate(28).putInt(0).putShort((short) 0).putShort((short) 1)
                .putLong(0).putShort((short) trackChannels).putShort((short) 16).putInt(0)
                .putInt(trackRate << 16).array(), full("esds", es).toBytes()));
        return mp4a.toBytes();
    }

    private static Atom full(String type, byte[] data) {
        return full(type, 0, data);
    }

    private static Atom full(String type, int flags, byte[] data) {
        Atom atom = new Atom(type, (byte) 0, flags);
        atom.setData(data);
        return atom;
    }

    private static byte[] matrix() {
        return ByteBuffer.allocate(36).putInt(0x00010000).putLong(0).putInt(0).putInt(0x00010000)
                .putLong(0).putInt(0).putInt(0x40000000).array();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }
}
