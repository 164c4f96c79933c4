/*
 * Encodes text as a PDF417 barcode and returns it as a BitMatrix. encode checks the format, copies
 * any hints onto a fresh PDF417 encoder, and passes the error-correction level and margin to
 * encodeAndScale. That method builds the barcode and turns it a quarter turn when its shape
 * disagrees with the requested box. It then picks the largest whole scale that fits, and
 * toBitMatrix adds the margin.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders a PDF417 code as a bit matrix.
 */
public final class Pdf417Writer implements Writer {

    /**
     * default white space (margin) around the code
     */
    private static final int WHITE_SPACE = 30;

    /**
     * default error correction level
     */
    private static final int DEFAULT_ERROR_CORRECTION_LEVEL = 2;

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // With no hints, the error-correction level is 2 and the margin is 30 cells on each side.
        return encode(contents, format, width, height, null);
    }

    /**
     * @return a bit matrix representing a PDF417 code.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();
        int errorCorrectionLevel = DEFAULT_ERROR_CORRECTION_LEVEL;
        int margin = WHITE_SPACE;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // Hint values are read through toString, so both typed values and strings such as
                // "true" are accepted.
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                // The text must match a Compaction constant name exactly, or valueOf throws
                // IllegalArgumentException.
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // This hint must be a Dimensions instance; other types throw
                // ClassCastException.
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions
                        .getMinRows());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A non-numeric value makes parseInt throw NumberFormatException.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                Charset charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
                encoder.setEncoding(charset);
            }
        }
        return encodeAndScale(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

    private static BitMatrix encodeAndScale(
            PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {

        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

        // At scale 1, each barcode row is drawn 4 cells tall.
        byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotate when exactly one of these holds: the target is taller than wide, or the matrix is
        // taller than wide. For example, a matrix 100 wide and 40 tall going into a 200 by 400 box
        // rotates to 40 wide and 100 tall.
        if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
            originalScale = rotate90(originalScale);
            rotated = true;
        }

        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;

        // Integer division: for width 400 over 40 columns and height 300 over 100 rows, scaleX is
        // 10 and scaleY is 3, so scale is 3. A scale of 0 or 1 keeps the unscaled matrix, which
        // can be larger than the requested size.
        int scale = Math.min(scaleX, scaleY);
        if (scale > 1) {
            // The matrix is rebuilt at the new scale rather than stretched, then rotated the same
            // way as before.
            byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
            if (rotated) {
                scaledMatrix = rotate90(scaledMatrix);
            }
            return toBitMatrix(scaledMatrix, margin);
        }
        return toBitMatrix(originalScale, margin);
    }


    private static byte[][] rotate90(byte[][] input) {
        byte[][] result = (byte[][]) Array.newInstance(byte.class, input[0].length, input.length);
        for (int r = 0; r < input.length; r++) {
            int rInv = input.length - r - 1;
            for (int c = 0; c < input[0].length; c++) {
                // Clockwise turn: row r becomes column rows-1-r, so with 2 rows, input (0,0) lands
                // at result (0,1).
                result[c][rInv] = input[r][c];
            }
        }
        return result;
    }

    private static BitMatrix toBitMatrix(byte[][] input, int margin) {
        int inputWidth = input[0].length;
        int inputHeight = input.length;
        int outputWidth = inputWidth + 2 * margin;
        int outputHeight = inputHeight + 2 * margin;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        output.clear();
        // Rows are written bottom-up, which flips the matrix vertically. With margin 30 and 10
        // input rows, the output is 70 tall, input row 0 goes to y 39 and row 9 goes to y 30.
        for (int inY = 0, outY = output.getHeight() - margin - 1; inY < inputHeight; inY++, outY--) {
            for (int inX = 0, outX = margin; inX < inputWidth; inX++, outX++) {
                if (input[inY][inX] == 1) {
                    output.set(outX, outY);
                }
            }
        }
        return output;
    }

}
