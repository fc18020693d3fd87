/*
 * Robolectric tests of the ExoPlayer screen, opened on a downloaded reading. They cover playback
 * of the decrypted file, the speed and filter bottom sheets, and the cast options provider. Each
 * test first downloads the first reading of user 101, then starts the player with "ID" and
 * "userId" extras.
 */
package com.syvemex.app

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.daasuu.epf.EPlayerView
import com.daasuu.epf.filter.GlGrayScaleFilter
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.OptionsProvider
import com.syvemex.app.Model.UserRealm
import com.syvemex.app.TestSupport.app
import com.syvemex.app.TestSupport.downloadFirstReading
import com.syvemex.app.TestSupport.idle
import com.syvemex.app.TestSupport.stored
import com.syvemex.app.View.ExoPlayer
import io.realm.Realm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun setUp() = TestSupport.setUpDevice()

    /** Downloads the first reading and opens it in the player, as the Downloads tab does. */
    private fun openPlayer() = downloadFirstReading("ada@example.com", "aws-pass-101", 101).let { list ->
        Robolectric.buildActivity(ExoPlayer::class.java, Intent(list, ExoPlayer::class.java).putExtra("ID", "700101").putExtra("userId", "101")).setup()
    }

    @Test
    fun playerDecryptsTheDownloadAndSavesSpeedAndPosition() {
        val controller = openPlayer()
        val player = controller.get().findViewById<PlayerView>(R.id.video_view).player!!
        val clear = TestSupport.clear("700101")
        // The player must have loaded the clear served bytes, so the stored encrypted copy was
        // decrypted on the way in.
        assertArrayEquals(clear, player.loadedData)

        controller.get().findViewById<View>(R.id.exo_speed).performClick()
        idle()
        // The 1.5 option must change the live playback speed and store "1.5" on the user's Realm
        // row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fragment_history_bottom_sheet_15).performClick()
        assertEquals(1.5f, player.playbackParameters.speed)
        assertEquals("1.5", Realm.getDefaultInstance().where(UserRealm::class.java).equalTo("id", 101L).findFirst()!!.speed)

        // A position of 42 000 ms must end up in the reading's videoProgress once the activity has
        // been paused and stopped.
        player.seekTo(0, 42_000)
        controller.pause().stop()
        assertEquals(42_000L, stored(101).single().videoProgress)
    }

    @Test
    fun aPickedFilterIsShownOverThePlayer() {
        val activity = openPlayer().get()
        activity.findViewById<View>(R.id.exo_filter).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fragment_history_bottom_sheet_gray_scale).performClick()
        val playerView = activity.findViewById<PlayerView>(R.id.video_view)
        // The filter view must be a child of the PlayerView, share its player and carry the
        // grayscale filter.
        val shown = (0 until playerView.childCount).map { playerView.getChildAt(it) }.filterIsInstance<EPlayerView>().single()
        assertSame(playerView.player, shown.player)
        assertTrue(shown.glFilter is GlGrayScaleFilter)
    }

    @Test
    fun castOptionsComeFromTheProviderNamedInTheManifest() {
        // The manifest meta-data names the options provider class, which is built through its
        // no-argument constructor. The receiver id it returns must match the one expected here.
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        val name = meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
        val provider = Class.forName(name!!).getDeclaredConstructor().newInstance() as OptionsProvider
        assertEquals("YOUR_CAST_RECEIVER_APP_ID", provider.getCastOptions(app).receiverApplicationId)
    }
}
