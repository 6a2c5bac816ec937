/*
 * Shows a swipeable pager of words over the lock screen and turns the screen on. The words come
 * from LSViewModel's words LiveData. A tap on an item's favorite control goes through updateFav.
 * That method reads the stored state, inverts it and hands the record to the ViewModel, which
 * saves it and reloads the list.
 */
package com.alvolor.lock_screen

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alvolor.R
import com.alvolor.databinding.TrActivityLsBinding
import com.alvolor.lock_screen.adapter.LSPageAdapter
import com.alvolor.repo.TranslateHistory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import words.WordItem

class LSActivity : AppCompatActivity() {

    private lateinit var vm: LSViewModel

    private lateinit var binding: TrActivityLsBinding

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as a
         * service or receiver.
         */
        fun start(context: Context) {
            val starter = Intent(context, LSActivity::class.java)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProvider(this).get(LSViewModel::class.java)
        // setShowWhenLocked and setTurnScreenOn exist from API 27. Older versions use window flags
        // instead, which also dismiss the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            this.window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }

        binding = TrActivityLsBinding.inflate(layoutInflater).also { setContentView(it.root) }

        val adapter = LSPageAdapter(this) {
            updateFav(it)
        }
        // Each emission replaces the adapter's data, including the reload that follows a favorite
        // change.
        vm.words.observe(this) {
            adapter.setData(it)
        }
        binding.mPager.adapter = adapter
    }

    private fun updateFav(item: WordItem) {
        // The DAO lookups run on Dispatchers.IO rather than the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The new favorite value is the inverse of the stored state, not of the item's cached
            // flag, so repeated taps always toggle against the database.
            val history = TranslateHistory(
                item.word, item.desc, !vm.repo.dao.isFavorite(item.word),
                vm.repo.dao.getHistoryId(item.word, item.desc)
            )
            vm.updateFav(history)
        }

    }

}
