/*
 * Immutable value wrapping one query string, kept intact by @Keep.
 */
package com.github.lanvotor.helper.quality_score

import androidx.annotation.Keep

@Keep
data class ScoreID(val query: String)
