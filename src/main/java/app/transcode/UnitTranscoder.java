/*
 * Identity transcoder that returns its input resource unchanged; one shared instance serves every
 * type argument.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.Options;

import engine.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  private static final UnitTranscoder<?> UNIT_INSTANCE = new UnitTranscoder<>();

  /**
   * The cast holds for any Z because transcode never inspects Z values.
   */
  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> getUnitTranscoder() {
    return (ResourceTranscoder<Z, Z>) UNIT_INSTANCE;
  }

  @Nullable
  @Override
  public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
    return toTranscode;
  }
}
