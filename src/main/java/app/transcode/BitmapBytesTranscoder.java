/*
 * Compresses a bitmap resource into a byte-array resource with a fixed format and quality, JPEG at
 * 100 by default, and releases the bitmap resource afterwards.
 */
package app.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.Options;

import engine.Resource;

import java.io.ByteArrayOutputStream;

import bytes.BytesResource;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat compressFormat;
  private final int quality;

  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat compressFormat, int quality) {
    this.compressFormat = compressFormat;
    this.quality = quality;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    Bitmap bitmap = toTranscode.get();

    bitmap.compress(compressFormat, quality, os);
    // Recycled once its bytes are written, so the caller must not use toTranscode after this call.
    toTranscode.recycle();

    return new BytesResource(os.toByteArray());
  }
}
