/*
 * Encodes text as a PDF417 barcode into a BitMatrix. encode validates the format and applies
 * optional hints (compaction, dimensions, margin, error-correction level, charset) over defaults
 * of margin 30 and level 2. It then calls bitMatrixFromEncoder, which builds the barcode, rotates
 * it to match the requested orientation, picks a whole-number scale and copies the result into a
 * margined BitMatrix.
 */
package com.google.zxing.c;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class PDF417Writer
  implements Writer
{
  private static BitMatrix bitMatrixFromEncoder(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin)
    throws WriterException
  {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    // Each module is 4 rows tall at scale 1, so rows are stretched four times relative to columns.
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated;
    // rotate when the requested orientation differs from the barcode's
    if ((height > width) != (originalScale[0].length < originalScale.length))
    {
      // A barcode is taller than wide when it has fewer columns than rows. For example, a 200 by
      // 400 request for a wide barcode causes rotation.
      originalScale = rotateArray(originalScale);
      rotated = true;
    }
    else
    {
      rotated = false;
    }
    // Largest whole scale that fits both dimensions, measured on the possibly rotated matrix. For
    // example, 100 columns by 40 rows at 400 by 300 gives min(4, 7) = 4.
    int scale = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    if (scale >= scaleY) {
      scale = scaleY;
    }
    if (scale > 1)
    {
      // The scaled matrix is regenerated from the encoder in its own orientation, so it must be
      // rotated again to match.
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
      return bitMatrixFromBitArray(rotated ? rotateArray(scaledMatrix) : scaledMatrix, margin);
    }
    // At a scale of 1 or below, the 1:4 matrix is used as is.
    return bitMatrixFromBitArray(originalScale, margin);
  }

  private static BitMatrix bitMatrixFromBitArray(byte[][] matrix, int margin)
  {
    int j = margin * 2;
    // The margin is added on every side: 100 columns and 40 rows with margin 30 give a 160 by 100
    // matrix.
    BitMatrix localBitMatrix = new BitMatrix(matrix[0].length + j, matrix.length + j);
    localBitMatrix.clear();
    // Rows are written bottom-up: row 0 lands at y = height - margin - 1, which is 69 in that
    // example, and the last row lands at y = margin.
    int yOutput = localBitMatrix.getHeight() - margin - 1;
    int i = 0;
    while (i < matrix.length)
    {
      j = 0;
      while (j < matrix[0].length)
      {
        if (matrix[i][j] == 1) {
          localBitMatrix.set(j + margin, yOutput);
        }
        j += 1;
      }
      i += 1;
      yOutput -= 1;
    }
    return localBitMatrix;
  }

  private static byte[][] rotateArray(byte[][] matrix)
  {
    // Clockwise quarter turn: source row i becomes column rows-1-i, so a 2-row by 3-column array
    // becomes 3 rows by 2 columns.
    byte[][] arrayOfByte = new byte[matrix[0].length][matrix.length];
    int i = 0;
    while (i < matrix.length)
    {
      int k = matrix.length - i - 1;
      int m = 0;
      while (m < matrix[0].length)
      {
        arrayOfByte[m][k] = matrix[i][m];
        m += 1;
      }
      i += 1;
    }
    return arrayOfByte;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
    throws WriterException
  {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
    throws WriterException
  {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }
    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;
    if (hints != null)
    {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()).booleanValue());
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS))
      {
        Dimensions dimensions = (Dimensions)hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }
    else
    {
      errorCorrectionLevel = 2;
      margin = 30;
    }
    return bitMatrixFromEncoder(encoder, contents, errorCorrectionLevel, width, height, margin);
  }
}
