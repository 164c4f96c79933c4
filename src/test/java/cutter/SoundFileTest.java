package cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.MP4InputStream;
import net.sourceforge.jaad.mp4.api.Track;
import net.sourceforge.jaad.mp4.api.Type;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SoundFileTest {

    static final String REC = "src/test/resources/rec.m4a";

    public static List<byte[]> units(String path) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            Track track = new MP4Container(MP4InputStream.open(raf)).getMovie().getTracks(Type.AUDIO).get(0);
            List<byte[]> units = new ArrayList<>();
            while (track.hasMoreFrames()) units.add(track.readNextFrame().getData());
            return units;
        }
    }

    @Test
    public void opensAacAndWritesFramesAsM4a() throws Exception {
        SoundFile in = SoundFile.create(REC, f -> true);
        assertEquals("M4A", in.getFiletype());
        assertEquals(8000, in.getSampleRate());
        assertEquals(33, in.getNumFrames());
        int[] g = in.getFrameGains();
        assertTrue(g[8] > 2 * g[9] && g[16] > 2 * g[17]); // the tone swells over each second, then drops

        File out = File.createTempFile("cut", ".m4a");
        out.deleteOnExit();
        in.writeFile(out, 8, 16, 1, 15, null);
        SoundFile cut = SoundFile.create(out.getPath(), f -> true);
        assertEquals(16, cut.getNumFrames());
        List<byte[]> want = units(REC).subList(8, 24), got = units(out.getPath());
        assertEquals(16, got.size());
        for (int i = 0; i < 16; i++) assertArrayEquals(want.get(i), got.get(i));
    }
}
