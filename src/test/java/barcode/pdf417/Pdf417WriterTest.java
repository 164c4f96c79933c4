/*
 * Checks that Pdf417Writer produces a PDF417 symbol which zxing's PDF417Reader decodes back to the
 * same text. It then checks that each single encode hint changes the matrix and gives the same
 * matrix as zxing's PDF417Writer with that hint. The plain matrix is drawn into ARGB pixels,
 * binarized and decoded. It is then the baseline that every hinted encode must differ from.
 */
package barcode.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.util.Map;

import org.junit.Test;

public class Pdf417WriterTest {
    /**
     * Digits and punctuation sit beside non-ASCII letters, so the round trip passes only if the
     * default encoding keeps characters outside ASCII.
     */
    private static final String TEXT = "Memo 2024-05-01 Größe";

    @Test
    public void encodesTextHonouringEachHint() throws Exception {
        BitMatrix plain = new Pdf417Writer().encode(TEXT, BarcodeFormat.PDF_417, 400, 200);
        int[] px = new int[plain.getWidth() * plain.getHeight()];
        for (int i = 0; i < px.length; i++) {
            // Row-major unpacking: index i maps to column i % width and row i / width, so in a
            // 400-wide matrix i = 401 is (1, 1). Set modules become opaque black and the rest
            // opaque white.
            px[i] = plain.get(i % plain.getWidth(), i / plain.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(plain.getWidth(), plain.getHeight(), px)));
        assertEquals(TEXT, new PDF417Reader().decode(image).getText());

        // each hint changes the grid, and as zxing's own writer reads it
        for (Map<EncodeHintType, ?> hint : new Map[] {Map.of(EncodeHintType.PDF417_COMPACT, true),
                Map.of(EncodeHintType.PDF417_COMPACTION, Compaction.BYTE),
                Map.of(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(6, 6, 3, 90)),
                Map.of(EncodeHintType.MARGIN, "5"), Map.of(EncodeHintType.ERROR_CORRECTION, 5),
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8")}) {
            BitMatrix got = new Pdf417Writer().encode(TEXT, BarcodeFormat.PDF_417, 400, 200, hint);
            // The hint's toString labels each failure, naming the hint that left the grid
            // unchanged or gave a grid unlike zxing's.
            assertFalse(hint.toString(), plain.equals(got));
            assertTrue(hint.toString(), new PDF417Writer().encode(TEXT, BarcodeFormat.PDF_417, 400, 200, hint).equals(got));
        }
    }
}
