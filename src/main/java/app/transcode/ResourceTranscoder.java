/*
 * Contract for converting a resource of type Z into one of type R; implementations may return null
 * when they cannot convert.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.Options;

import engine.Resource;

public interface ResourceTranscoder<Z, R> {
  @Nullable
  Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
