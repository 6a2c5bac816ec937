package com.valvimex

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

/**
 * Host of the emoji-sounds screens (es_nav_graph): samples, media picker, camera, crop, trim,
 * sound choice, sound trim and result.
 */
class EmojiSoundsActivity : AppCompatActivity() {

    var mConfig: EmojiConfig? = null

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or wrong-typed extra gives null, and the screens then run without ads.
        mConfig =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                EMOJI_SOUNDS_CONFIGURE_KEY,
                EmojiConfig::class.java
            )
            else intent.getSerializableExtra(EMOJI_SOUNDS_CONFIGURE_KEY) as? EmojiConfig

        setContentView(R.layout.es_activity_emoji_sounds)
        setSupportActionBar(findViewById(R.id.toolbar))
        val navHost = supportFragmentManager.findFragmentById(R.id.es_nav_host_fragment) as NavHostFragment
        navController = navHost.navController
        NavigationUI.setupActionBarWithNavController(this, navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * The banner slots are reloaded on every resume, and only in BANNER mode.
     */
    override fun onResume() {
        super.onResume()
        mConfig?.takeIf { it.adType == AdType.BANNER }?.run {
            loadTop(this@EmojiSoundsActivity, findViewById(R.id.topBanner))
            loadBottom(this@EmojiSoundsActivity, findViewById(R.id.bottomBanner))
        }
    }

    /**
     * Navigates only while destinationId is the current screen, so a second tap, or a callback
     * that arrives after the user has moved on, does not navigate twice.
     */
    fun navigate(@IdRes destinationId: Int, direction: NavDirections) {
        if (navController.currentDestination?.id == destinationId) {
            navController.navigate(direction)
        }
    }

    /**
     * Without a config the callback runs at once, so callers are not left waiting.
     */
    fun showInters(runnable: Runnable? = null) {
        mConfig?.run {
            displayOne(runnable)
        } ?: runnable?.run()
    }

    /** Native ads go into the slot a screen offers only in NATIVE mode. */
    fun loadNative(layout: LinearLayout) {
        mConfig?.takeIf { it.adType == AdType.NATIVE }?.loadNative(this, layout)
    }

    companion object {
        private const val EMOJI_SOUNDS_CONFIGURE_KEY = "emoji_sounds_configure_key"

        @JvmStatic
        fun start(context: Context, config: EmojiConfig?) {
            val intent = Intent(context, EmojiSoundsActivity::class.java).also {
                it.putExtra(EMOJI_SOUNDS_CONFIGURE_KEY, config)
            }
            context.startActivity(intent)
        }
    }
}
