/*
 * Turns a drawable resource into bytes by its runtime type: a bitmap drawable's bitmap is wrapped
 * in a pool-backed BitmapResource for the bitmap transcoder, a GIF drawable goes to the GIF
 * transcoder, and any other drawable gives null.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import load.Options;

import engine.Resource;

import recycle.BitmapPool;

import bitmap.BitmapResource;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode,
      @NonNull Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // A new resource wraps the bitmap, so the bitmap transcoder acts on that wrapper and not on
      // toTranscode.
      return bitmapTranscoder.transcode(
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transcode(asGifDrawable(toTranscode),
        options);
    } else {
      // Callers must handle null for drawables that are neither bitmap nor GIF.
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  @NonNull
  private static Resource<GifDrawable> asGifDrawable(
      @NonNull Resource<Drawable> toTranscode) {
    // The unchecked double cast matches the instanceof GifDrawable test made just before it is
    // called.
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
