/*
 * Immutable value holding one integer fraud score, kept intact by @Keep.
 */
package com.github.lanvotor.helper.quality_score

import androidx.annotation.Keep

@Keep
data class Score (
    val fraud_score: Int
)
