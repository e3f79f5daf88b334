/*
 * Encodes text with the Aztec and PDF417 writers and checks the symbols by size, by module layout
 * and by reading them back with ZXing's readers. read turns a BitMatrix into black and white
 * pixels so a reader can decode it as it would an image.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.a.AztecWriter;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.c.PDF417Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class WritersTest {
    private final AztecWriter aztec = new AztecWriter();
    private final PDF417Writer pdf417 = new PDF417Writer();

    private static String read(Reader reader, BitMatrix matrix) throws Exception {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and clear ones opaque white, in ARGB, which the
                // luminance source reads as dark and light.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer thresholds the luminance back to bits; decode throws when it finds no
        // symbol, which fails the test.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    @Test
    public void aztecEncodesTextThatReadsBack() throws Exception {
        assertEquals("Hello, Aztec", read(new AztecReader(), aztec.encode("Hello, Aztec", BarcodeFormat.AZTEC, 120, 120)));
    }

    @Test
    public void aztecTakesItsHintsAndScalesIntoTheRequestedSize() throws Exception {
        // A format other than AZTEC is refused.
        assertThrows(IllegalArgumentException.class, () -> aztec.encode("x", BarcodeFormat.QR_CODE, 50, 50));
        // A 0 by 0 size asks for no scaling, so the width is the symbol's own module count: layers
        // -1 gives a 15-module compact symbol, and 3 layers a 27-module full one.
        BitMatrix compact = aztec.encode("Aztec", BarcodeFormat.AZTEC, 0, 0, Map.of(EncodeHintType.AZTEC_LAYERS, -1));
        assertEquals(15, compact.getWidth());
        assertEquals(27, aztec.encode("Aztec", BarcodeFormat.AZTEC, 0, 0, Map.of(EncodeHintType.AZTEC_LAYERS, 3)).getWidth());
        String longer = "The quick brown fox jumps over the lazy dog";
        // A higher error-correction percentage adds check words, so the same text needs a bigger
        // symbol than at the default.
        assertTrue(aztec.encode(longer, BarcodeFormat.AZTEC, 0, 0, Map.of(EncodeHintType.ERROR_CORRECTION, 90)).getWidth()
                > aztec.encode(longer, BarcodeFormat.AZTEC, 0, 0).getWidth());
        // The reader is expected to give back the UTF-8 bytes read as Latin-1, so the test
        // compares against that form.
        String utf8AsLatin1 = new String("é".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        assertEquals(utf8AsLatin1, read(new AztecReader(),
                aztec.encode("é", BarcodeFormat.AZTEC, 120, 120, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"))));

        // 15 modules into 100x80: scale 5, left padding 12, top padding 2
        BitMatrix scaled = aztec.encode("Aztec", BarcodeFormat.AZTEC, 100, 80, Map.of(EncodeHintType.AZTEC_LAYERS, -1));
        assertEquals(100, scaled.getWidth());
        assertEquals(80, scaled.getHeight());
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 100; x++) {
                // The scale is min(100/15, 80/15) = 5, so a 75 by 75 block sits at 12,2; pixel
                // 20,9 for instance shows module (20-12)/5, (9-2)/5 = 1,1, and every pixel outside
                // stays clear.
                boolean inside = x >= 12 && x < 87 && y >= 2 && y < 77;
                assertEquals(inside && compact.get((x - 12) / 5, (y - 2) / 5), scaled.get(x, y));
            }
        }
    }

    @Test
    public void pdf417EncodesTextThatReadsBack() throws Exception {
        assertEquals("Hello, PDF417", read(new PDF417Reader(), pdf417.encode("Hello, PDF417", BarcodeFormat.PDF_417, 400, 200)));
    }

    /** "PDF417" in three columns with no margin, with one more hint, asked for in landscape. */
    private BitMatrix threeColumns(EncodeHintType hint, Object value, int width, int height) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Fixes the symbol at three columns and lets it take 2 to 90 rows.
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(3, 3, 2, 90));
        hints.put(EncodeHintType.MARGIN, 0);
        // Put last, so a MARGIN passed as the extra hint replaces the 0 above.
        hints.put(hint, value);
        return pdf417.encode("PDF417", BarcodeFormat.PDF_417, width, height, hints);
    }

    @Test
    public void pdf417TakesItsHints() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> pdf417.encode("x", BarcodeFormat.AZTEC, 50, 50));
        // 1000 by 1 is a landscape request, and MARGIN 0 given again changes nothing, so this is
        // the plain symbol the others are compared with.
        BitMatrix plain = threeColumns(EncodeHintType.MARGIN, 0, 1000, 1);
        // start, left indicator, 3 data columns, right indicator, stop: 17 modules each and one more
        assertEquals(17 * 7 + 1, plain.getWidth());
        // A margin of 10 adds 10 modules on each side: 120 + 20 = 140.
        assertEquals(17 * 7 + 1 + 20, threeColumns(EncodeHintType.MARGIN, 10, 1000, 1).getWidth());
        // Compact mode and byte compaction each change the modules written, so the matrices
        // differ.
        assertNotEquals(plain, threeColumns(EncodeHintType.PDF417_COMPACT, true, 1000, 1));
        assertNotEquals(plain, threeColumns(EncodeHintType.PDF417_COMPACTION, "BYTE", 1000, 1));
        // Error-correction level 6 adds codewords, and with the columns held at three they go into
        // more rows.
        assertTrue(threeColumns(EncodeHintType.ERROR_CORRECTION, 6, 1000, 1).getHeight() > plain.getHeight());

        // a portrait request turns the landscape symbol
        BitMatrix portrait = threeColumns(EncodeHintType.MARGIN, 0, 1, 1000);
        assertEquals(plain.getHeight(), portrait.getWidth());
        assertEquals(plain.getWidth(), portrait.getHeight());
        // 200 by 400 is portrait as well, and the turned symbol still decodes.
        assertEquals("Hello", read(new PDF417Reader(), pdf417.encode("Hello", BarcodeFormat.PDF_417, 200, 400)));
    }
}
