/*
 * Renders text as an Aztec code into a BitMatrix of at least the requested size. The public encode
 * reads the charset, error-correction percent and layer count from optional hints, falling back to
 * ISO-8859-1 and the encoder's defaults. The private encode then checks the format, encodes the
 * bytes and hands the code to renderResult for scaling.
 */
package com.google.zxing.a;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter
  implements Writer
{
  /**
   * Used when no CHARACTER_SET hint is given.
   */
  private static final Charset DEFAULT_CHARSET = StandardCharsets.ISO_8859_1;

  private static BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers)
  {
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    return renderResult(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
  }

  private static BitMatrix renderResult(AztecCode code, int width, int height)
  {
    BitMatrix input = code.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // The output never shrinks below the code's own size, and the code is scaled by the largest
    // whole multiple that fits both ways and then centred. For example, a 15x15 code at 100x80
    // gives multiple min(6,5) = 5, left padding (100-75)/2 = 12 and top padding (80-75)/2 = 2.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - inputWidth * multiple) / 2;
    int topPadding = (outputHeight - inputHeight * multiple) / 2;
    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    int inputY = 0;
    int outputY = topPadding;
    while (inputY < inputHeight)
    {
      int outputX = leftPadding;
      int inputX = 0;
      while (inputX < inputWidth)
      {
        if (input.get(inputX, inputY)) {
          // Each set module becomes a filled multiple-by-multiple square.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
        inputX += 1;
        outputX += multiple;
      }
      inputY += 1;
      outputY += multiple;
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
  {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
  {
    Charset charset = DEFAULT_CHARSET;
    int eccPercent = Encoder.DEFAULT_EC_PERCENT;
    int layers;
    if (hints != null)
    {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so strings and numbers are both accepted; a
        // non-numeric error-correction or layer value makes parseInt throw NumberFormatException.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      } else {
        layers = Encoder.DEFAULT_AZTEC_LAYERS;
      }
    }
    else
    {
      eccPercent = Encoder.DEFAULT_EC_PERCENT;
      layers = Encoder.DEFAULT_AZTEC_LAYERS;
    }
    return encode(contents, format, width, height, charset, eccPercent, layers);
  }
}
