/*
 * Finds where span falls in a sorted sequence of integers read through model.scaleTo, starting
 * near a guessed index. Results follow the binary-search convention: a non-negative index for an
 * exact match, otherwise -(insertion point) - 1, with -1 for an empty model. The gap between span
 * and a measured value bounds the search window, which relies on values rising by at least one per
 * index.
 */
package app.sheet;

abstract class SearchUtil
{
    public static int search(SizeProvider model, int span, int guess)
    {
        int last = model.width() - 1;
        if (last < 0) {
            return -1;
        }

        if (guess < 0) {
            guess = 0;
        }
        else if (guess > last) {
            guess = last;
        }

        // Worked case: values 10, 12, 15, 20, span 15, guess 0; 10 is too small, so searchRange
        // runs on 1..3, reads 12, jumps to 3 (20, too big), narrows to 2 and returns 2.
        int width = model.scaleTo(guess);
        if (span == width) {
            return guess;
        }

        if (span < width) {
            if (guess == 0) {
                return -1;
            }
            // The target lies no more than width - span positions below guess.
            int c = Math.max(0, guess + span - width);
            return searchRange(model, span, c, guess - 1);
        }
        if (guess == last) {
            // span exceeds every value, so the insertion point is last + 1.
            return -last - 2;
        }
        return searchRange(model, span, guess + 1, Math.min(last, guess + span - width));
    }

    // Narrows [low, high] using the distance between span and the measured value; negative results encode the insertion point.
    public static int searchRange(SizeProvider model, int span, int low, int high)
    {
        int guessWidth = model.scaleTo(low);
        if (span == guessWidth) {
            return low;
        }

        if (span < guessWidth) {
            return -low - 1;
        }
        if (low == high) {
            return -high - 2;
        }

        int mid = Math.min(high, low + span - guessWidth);
        int midWidth = model.scaleTo(mid);
        if (span == midWidth) {
            return mid;
        }
        if (span > midWidth) {
            return -mid - 2;
        }

        // The target lies below mid, but no more than midWidth - span positions below it.
        low = Math.max(low + 1, mid + span - midWidth);
        high = mid - 1;
        if (high < low) {
            return -low - 1;
        }
        if (high == low) {
            guessWidth = model.scaleTo(high);
            if (span < guessWidth) {
                return -high - 1;
            }
            if (span == guessWidth) {
                return high;
            }
            return -high - 2;
        }

        while (true)
        {
            // Bisects the remaining range; after each probe one bound moves by one and the other
            // is tightened by the gap between span and midWidth.
            mid = low + high >> 1;
            midWidth = model.scaleTo(mid);

            if (mid == low) {
                if (span == midWidth) {
                    return low;
                }
                if (span < midWidth) {
                    return -low - 1;
                }

                if (low < high) {
                    guessWidth = model.scaleTo(high);
                    if (span == guessWidth) {
                        return high;
                    }
                    if (span < guessWidth) {
                        return -high - 1;
                    }
                }
                return -high - 2;
            }
            if (span < midWidth) {
                high--;
                if (high == low) {
                    guessWidth = model.scaleTo(low);
                    if (span == guessWidth) {
                        return low;
                    }
                    if (span < guessWidth) {
                        return -low - 1;
                    }
                    return -mid - 1;
                }

                low = Math.max(low, mid + span - midWidth);
            }
            else {
                // Reached only when span equals midWidth, so the loop exits to return mid.
                if (span <= midWidth) break;
                low++;
                if (high == low) {
                    guessWidth = model.scaleTo(low);
                    if (span == guessWidth) {
                        return low;
                    }
                    if (span > guessWidth) {
                        return -high - 2;
                    }
                    return -low - 1;
                }

                high = Math.min(high, mid + span - midWidth);
            }

        }

        return mid;
    }
}
