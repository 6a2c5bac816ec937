/*
 * Binds one RcItemAdapter row to a map holding a Long and types into the row's numeric field,
 * checking that the map keeps its old value while the text does not parse as a number and takes
 * the new value once it does.
 */
package com.github.lanvotor.update

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The remote-config editor's rows, edited as a person types. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RcItemAdapterTest {

    @Test
    fun aNumberBeingTypedKeepsItsValueUntilItParses() {
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = RcItemAdapter(hashMapOf<String, Any>("interval" to 30L))
        val row = adapter.createViewHolder(RecyclerView(act).apply { layoutManager = LinearLayoutManager(act) }, 0)
        adapter.bindViewHolder(row, 0)
        row.typeNumeric.requestFocus()
        // A lone minus sign is the first keystroke of a negative number and does not parse, so the
        // map must still hold 30.
        row.typeNumeric.setText("-")
        assertEquals(30L, adapter.hm["interval"])
        row.typeNumeric.setText("-5")
        assertEquals(-5L, adapter.hm["interval"])
    }
}
