package com.alvolor.repo

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "translate_history")
class TranslateHistory(
    val srcText: String,
    val targetText: String,
    val isFavorite: Boolean,
    @PrimaryKey(autoGenerate = true) val historyId: Int = 0
) {
    /**
     * Equality covers historyId too, so two records with the same texts and flag but different ids
     * are unequal, and an unsaved record with id 0 differs from its stored copy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranslateHistory) return false

        if (srcText != other.srcText) return false
        if (targetText != other.targetText) return false
        if (isFavorite != other.isFavorite) return false
        if (historyId != other.historyId) return false

        return true
    }

    /**
     * Mixes the same four fields as equals with the usual 31 multiplier, so equal records hash
     * alike; a true flag adds 1, false adds 0.
     */
    override fun hashCode(): Int {
        var result = srcText.hashCode()
        result = 31 * result + targetText.hashCode()
        result = 31 * result + (if (isFavorite) 1 else 0)
        result = 31 * result + historyId
        return result
    }

    override fun toString(): String {
        return "TranslateHistory(srcText=$srcText, targetText=$targetText, isFav=$isFavorite, id=$historyId)"
    }
}
