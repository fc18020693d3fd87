/*
 * Plays one user's encrypted video from app-private storage, decrypting it with a key and IV as it
 * reads, and resumes at the position and speed stored in Realm. The user's numeric id is drawn
 * over the picture as a watermark in two ways: as text flashed at set times, and as a row of bars
 * built from its binary digits that is rebuilt for each orientation. Two bottom sheets let the
 * user pick a playback speed, which is saved to Realm, or a GPU filter. The player is built in
 * onStart or onResume and released in onPause or onStop, depending on API level, and each release
 * writes the stop position back to Realm.
 */
package com.syvemex.app.View

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.daasuu.epf.EPlayerView
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syvemex.app.Data.RealmHelper
import com.syvemex.app.Model.MovieWrapperView
import com.syvemex.app.Model.ReadingRealm
import com.syvemex.app.Model.UserRealm
import com.syvemex.app.R
import com.syvemex.app.Utils.EncryptedFileDataSourceFactory
import com.syvemex.app.Utils.FilterType
import com.syvemex.app.Utils.KeyIvCreate

import io.realm.Realm

import java.io.File

import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Expects the intent extras "ID" and "userId". userId must be a decimal number that fits an Int,
 * because it is passed to parseInt for the bars and toLong for the Realm lookup.
 */
class ExoPlayer : AppCompatActivity() {

    /**
     * Key and IV are read from KeyIvCreate in onCreate and handed to
     * EncryptedFileDataSourceFactory every time a player is built. onCreate runs before onStart,
     * so both are set before initializePlayer first needs them.
     */
    private lateinit var mSecretKeySpec: SecretKeySpec
    private lateinit var mIvParameterSpec: IvParameterSpec
    /**
     * Points to "<videoId>.mp4" inside the private directory that getDir returns for the user id.
     */
    private lateinit var mEncryptedFile: File
    private var userId: String? = null
    /**
     * Replaced by a new instance on each initializePlayer call and released in releasePlayer.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var fullscreenButton: ImageView
    private lateinit var videoText: TextView
    private lateinit var speedText: TextView
    /**
     * Created fresh in initializePlayer. The filter sheet's options assign their glFilter to
     * whichever instance is current.
     */
    private lateinit var gpuPlayerView: EPlayerView
    private var videoId: String? = null
    /**
     * These three hold the player state captured in releasePlayer. playbackPosition is overwritten
     * from Realm's videoProgress when the next player is built.
     */
    private var playWhenReady = true
    private lateinit var filterText: TextView
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    private var mVideoView: MovieWrapperView? = null
    /**
     * Toggled only by fullscreenButton and starts false, so the first tap always requests
     * landscape.
     */
    var fullscreen = false
    lateinit var activity: Activity


    @SuppressLint("SourceLockedOrientationActivity", "ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE marks the window as secure, so the system blocks screenshots and shows the
        // content only on secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_exo_player)
        // Keeps the screen on during playback and lets the activity show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        videoId = intent.getStringExtra("ID")
        userId = intent.getStringExtra("userId")
        // getDir creates the directory if it is missing, and Android prefixes the folder name with
        // "app_".
        var file: File = getDir(userId, MODE_PRIVATE)
        mEncryptedFile = File(file, "$videoId.mp4")
        mSecretKeySpec = KeyIvCreate.KeyGenerator(this)
        mIvParameterSpec = KeyIvCreate.IVGenerator(this, mEncryptedFile)

        fullscreenButton = findViewById(R.id.exo_fullscreen_icon)
        val speedButton = findViewById<ImageView>(R.id.exo_speed)
        videoText = findViewById(R.id.videoText)
        // Realm.init must come before getDefaultInstance. The ReadingRealm record found here
        // supplies the duration used for the text watermark timers further down.
        Realm.init(this)
        var realm = Realm.getDefaultInstance()
        var readingRealm = realm.where(ReadingRealm::class.java).equalTo("videoId",videoId).findFirst()
        playerView = findViewById(R.id.video_view)

        // Container for the binary bar row. Bars are added to it only in landscape.
        val layout = LinearLayout(this)
        val textParam : LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            20
        )

        var handler = Handler()
        val orientation = resources.configuration.orientation

        // In landscape, the user id is drawn over the video as a row of short (1) and long (0) bars
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The id text view becomes visible six seconds after creation in landscape.
            handler.postDelayed(Runnable {
                videoText.visibility = View.VISIBLE
            }, 6000)
            val id = Integer.parseInt(userId!!)
            // Worked example: id 5 gives "101", which becomes a short bar, a long bar, then a
            // short bar.
            val binary = getBinaryNumber(id)
            Log.d("binary", binary)

            val paramP = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                50
            )
            paramP.setMargins(100, 10, 18, 0)
            paramP.gravity = Gravity.CENTER_HORIZONTAL


            for (i in 0 until binary.length) {
                if (binary[i].toString() == "1") {
                    val view = View(this)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            10
                        )
                    )
                    view.setBackgroundColor(resources.getColor(R.color.cardview_dark_background))
                    // Sizes are raw pixels: a "1" bar is 8 px wide and a "0" bar is 30 px wide,
                    // both 15 px high, with 25 px on the left and 35 px on the right.
                    val paramsP = LinearLayout.LayoutParams(8, 15)
                    paramsP.setMargins(25, 0, 35, 0)

                    if (layout.parent != null) {
                        val parent = layout.parent
                        (parent as ViewGroup).removeView(layout)
                    }
                    layout.addView(view, paramsP)

                } else if (binary[i].toString() == "0") {
                    val view = View(this)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            10
                        )
                    )
                    val paramsP = LinearLayout.LayoutParams(30, 15)
                    paramsP.setMargins(25, 0, 35, 0)
                    view.setBackgroundColor(resources.getColor(R.color.cardview_dark_background))
                    if (layout.parent != null) {
                        val parent = layout.parent
                        (parent as ViewGroup).removeView(layout)
                    }
                    layout.addView(view, paramsP)
                }
            }

            // Removal is scheduled one second in and re-adding one second after that, so the row
            // appears on the player view about two seconds after creation. It sits centred near
            // the top with margins of 100, 10, 18 and 0 px.
            handler.postDelayed(Runnable {
                playerView.removeView(layout)
                handler.postDelayed(Runnable {
                    playerView.addView(layout, paramP)
                }, 1000)
            }, 1000)
        }


        // finish() leads to onPause and onStop, and one of them releases the player and saves the
        // position.
        val close = findViewById<ImageButton>(R.id.exo_close)

        close.setOnClickListener {


            finish()
        }

        val filterButton = findViewById<ImageView>(R.id.exo_filter)
        filterText = findViewById(R.id.filter_text)


        fullscreenButton.setOnClickListener(){
          if (fullscreen) {
              fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_open))

              // The portrait request is followed at once by SENSOR. Whichever request takes effect
              // last decides whether orientation then follows the device.
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
              fullscreen = false
              videoText.visibility = View.INVISIBLE

          } else {
              fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_close))

              // Entering fullscreen shows the id text. Leaving it hides the text again.
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                  fullscreen = true
              videoText.visibility = View.VISIBLE
          }

        }

        speedText = findViewById(R.id.speed_Text)
        // One speed sheet is created here and reused for every tap. It is forced to the expanded
        // state so all seven options show without dragging.
        val bottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_dialog_speed, null)
        bottomSheetDialog.setContentView(view)
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)

        BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED

        val decrease05 = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_05)
        val decrease075 = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_075)
        val normal = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_normal)
        val fast125 = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_125)
        val fast15 = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_15)
        val fast175 = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_175)
        val fast2 = view.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_2)

        // The button and the speed label both open the same sheet.
        speedButton.setOnClickListener(){
            bottomSheetDialog.show()

        }
        speedText.setOnClickListener{
            bottomSheetDialog.show()
        }


        // Each speed option follows the same steps: set the label, close the sheet, apply the rate
        // to the current player, hide the system bars again, and store the rate
        // as a string in Realm. initializePlayer later reads that string back with toFloat, so it
        // must stay numeric.
        decrease05.setOnClickListener{
            speedText.setText("0.5x")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(0.5f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "0.5")

        }
        decrease075.setOnClickListener{
            speedText.setText("0.75x")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(0.75f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "0.75")

        }
        normal.setOnClickListener{
            // Normal speed shows an empty label. This matches initializePlayer, which shows
            // nothing when the stored speed is "1.0".
            speedText.setText("")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(1f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "1.0")

        }
        fast125.setOnClickListener{
            speedText.setText("1.25x")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(1.25f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "1.25")

        }
        fast15.setOnClickListener{
            speedText.setText("1.5x")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(1.5f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "1.5")

        }
        fast175.setOnClickListener{
            speedText.setText("1.75x")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(1.75f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "1.75")

        }
        fast2.setOnClickListener{
            speedText.setText("2.0x")
            bottomSheetDialog.dismiss()
            player.playbackParameters = PlaybackParameters(2f)
            hideSystemUi()
            Realm.init(this)
            var realmS = Realm.getDefaultInstance()
            RealmHelper.updateUserSpeed(realmS, userId!!, "2.0")

        }

        // Closing the sheet by any route hides the system bars again. A picked option therefore
        // hides them twice: once directly in its click handler and once through this listener.
        bottomSheetDialog.setOnDismissListener{
            hideSystemUi()
        }

        // The filter sheet works the same way as the speed sheet, but the chosen filter is not
        // stored. Each new player from initializePlayer starts with a new EPlayerView, so the
        // choice does not carry over.
        val bottomSheetDialogFilter = BottomSheetDialog(this)
        val viewFilter = layoutInflater.inflate(R.layout.bottom_sheet_dialog_filter, null)
        bottomSheetDialogFilter.setContentView(viewFilter)
        val bottomSheetFilter = bottomSheetDialogFilter.findViewById<View>(R.id.design_bottom_sheet)
        BottomSheetBehavior.from(bottomSheetFilter!!).state = BottomSheetBehavior.STATE_EXPANDED

        val noFilter = viewFilter.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_default)
        val grayScale = viewFilter.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_gray_scale)
        val invertFilter = viewFilter.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_invert)


        filterButton.setOnClickListener(){
            bottomSheetDialogFilter.show()
        }
        filterText.setOnClickListener(){
            bottomSheetDialogFilter.show()
        }
        noFilter.setOnClickListener(){
            filterText.setText("")
            bottomSheetDialogFilter.dismiss()
            // gpuPlayerView exists by the time any option can be tapped, because on API 24 and up
            // initializePlayer runs in onStart.
            gpuPlayerView.glFilter = FilterType.DEFAULT.createGlFilter(FilterType.DEFAULT, applicationContext)
            hideSystemUi()

        }
        grayScale.setOnClickListener(){
            filterText.setText("Gray")
            bottomSheetDialogFilter.dismiss()
            gpuPlayerView.glFilter = FilterType.GRAY_SCALE.createGlFilter(FilterType.GRAY_SCALE, applicationContext)
            hideSystemUi()

        }
        invertFilter.setOnClickListener(){
            filterText.setText("Invert")
            bottomSheetDialogFilter.dismiss()
            gpuPlayerView.glFilter = FilterType.INVERT.createGlFilter(FilterType.INVERT, applicationContext)
            hideSystemUi()

        }

        bottomSheetDialogFilter.setOnDismissListener{
            hideSystemUi()
        }



        // The duration is multiplied by 1000 to get postDelayed milliseconds, so it is treated
        // here as seconds.
        val duration = readingRealm!!.duration.toLong()
        realm.close()

        // The user id is flashed over the video after 30% of the duration, and again 40% later
        val thirty = 0.3 * duration.toDouble() * 1000
        // Example: a duration of 600 gives thirty = 180000 ms and seventy = 240000 ms. The id
        // shows at 180 s, hides at 183 s, shows again at 423 s and hides at 426 s. These times
        // count wall-clock time from creation, not video position, so pausing or seeking does not
        // shift them.
        val seventy = duration.toDouble() * 0.4 * 1000
        Log.d("progress", duration.toString())
        Log.d("thirty", thirty.toString())
        Log.d("seventy", seventy.toString())
        handler.postDelayed(Runnable {
            videoText.setText(userId)
            videoText.visibility = View.VISIBLE
            handler.postDelayed(Runnable {
                videoText.setText("")
                videoText.visibility = View.INVISIBLE
                handler.postDelayed(Runnable {
                    videoText.setText(userId)
                    videoText.visibility = View.VISIBLE
                    handler.postDelayed(Runnable {
                        videoText.setText("")
                        videoText.visibility = View.INVISIBLE

                    }, 3000)

                }, seventy.toLong() )

            }, 3000)

        }, thirty.toLong())
    }


    /**
     * Rebuilds the bar row in a brand-new LinearLayout for the new orientation and swaps the
     * fullscreen icon to match it. This method is only called if the activity handles orientation
     * changes itself.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layout = LinearLayout(this)
        val textParam : LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            20
        )
        var handler = Handler()


        // Landscape repeats onCreate's layout: the text is shown after six seconds and the row is
        // centred near the top.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout.removeAllViews()
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_close))

            handler.postDelayed(Runnable {
                videoText.visibility = View.VISIBLE
            }, 6000)
            val binary = getBinaryNumber(Integer.parseInt(userId!!))
            Log.d("binary", binary)
            val paramP = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                50
            )
            paramP.setMargins(100, 10, 18, 0)
            paramP.gravity = Gravity.CENTER_HORIZONTAL
            
            for (i in 0 until binary.length) {
                if (binary[i].toString() == "1") {
                    val view = View(this)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            10
                        )
                    )
                    view.setBackgroundColor(resources.getColor(R.color.cardview_dark_background))
                    val paramsP = LinearLayout.LayoutParams(8, 15)
                    paramsP.setMargins(25, 0, 35, 0)

                    if (layout.parent != null) {
                        val parent = layout.parent
                        (parent as ViewGroup).removeView(layout)
                    }
                    layout.addView(view, paramsP)

                } else if (binary[i].toString() == "0") {
                    val view = View(this)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            10
                        )
                    )
                    val paramsP = LinearLayout.LayoutParams(30, 15)
                    paramsP.setMargins(25, 0, 35, 0)
                    view.setBackgroundColor(resources.getColor(R.color.cardview_dark_background))
                    if (layout.parent != null) {
                        val parent = layout.parent
                        (parent as ViewGroup).removeView(layout)
                    }
                    layout.addView(view, paramsP)
                }           
            }

            handler.postDelayed(Runnable {
                playerView.removeView(layout)
                handler.postDelayed(Runnable {
                    playerView.addView(layout, paramP)
                }, 1000)
            }, 1000)
        }

        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout.removeAllViews()
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_open))
            videoText.visibility = View.INVISIBLE
            val binary = getBinaryNumber(Integer.parseInt(userId!!))
            Log.d("binaryP", binary)
            val paramP = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                50
            )
            paramP.setMargins(150, 812, 18, 0)
            paramP.gravity = Gravity.BOTTOM

            for (i in 0 until binary.length) {
                if (binary[i].toString() == "1") {
                    val view = View(this)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            10
                        )
                    )
                    view.setBackgroundColor(resources.getColor(R.color.cardview_dark_background))
                    val paramsP = LinearLayout.LayoutParams(8, 15)
                    paramsP.setMargins(25, 0, 65, 0)


                    // Unlike the landscape branch, there is no parent check here before adding
                    // each bar.
                    layout.addView(view, paramsP)

                } else if (binary[i].toString() == "0") {
                    val view = View(this)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            10
                        )
                    )
                    val paramsP = LinearLayout.LayoutParams(30, 15)
                    paramsP.setMargins(25, 0, 65, 0)
                    view.setBackgroundColor(resources.getColor(R.color.cardview_dark_background))

                    layout.addView(view, paramsP)
                }
            }

            handler.postDelayed(Runnable {
                playerView.removeView(layout)
                handler.postDelayed(Runnable {
                    playerView.addView(layout, paramP)
                }, 1000)
            }, 1000)
        }
    }

    /**
     * Builds a Cast queue item for a buffered HLS stream ("application/x-mpegURL") with a fixed
     * movie title. The given string is parsed as a Uri and then turned back into a string for the
     * content id.
     */
    private fun buildMediaQueueItem(video: String): MediaQueueItem {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, "MM Video Lecture")
        val mediaInfo = MediaInfo.Builder(Uri.parse(video).toString())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("application/x-mpegURL")
            .setMetadata(movieMetadata)
            .build()
        return MediaQueueItem.Builder(mediaInfo).build()
    }

    /**
     * Builds a new player on every call. It reads the user record by numeric id for the saved
     * speed and this user's reading record by video id for the resume point.
     */
    private fun initializePlayer() {
        Realm.init(this)
        var realm = Realm.getDefaultInstance()
        var user = realm.where(UserRealm::class.java).equalTo("id", userId!!.toLong()).findFirst()
        var videoRealm = realm.where(ReadingRealm::class.java).equalTo("videoId", videoId).equalTo("userId", userId!!.toLong()).findFirst()
        player = SimpleExoPlayer.Builder(this).build()
        playerView.player = player
        // The data source decrypts the encrypted file with the key and IV while the extractors
        // read it as a normal container.
        var dataSource = EncryptedFileDataSourceFactory(mSecretKeySpec, mIvParameterSpec)
        var extractorsFactory = DefaultExtractorsFactory()
        try {
            val uri = Uri.fromFile(mEncryptedFile)
            
            val mediaSource = ExtractorMediaSource(uri,dataSource,extractorsFactory,null,null)
            // The resume position is in milliseconds, which is the unit seekTo uses. The seek
            // parameters use the position itself as both the before and after tolerance, so the
            // player can snap to a nearby sync point within that range.
            playbackPosition =videoRealm!!.videoProgress
            this.player.setSeekParameters(SeekParameters(playbackPosition,playbackPosition))
            player.seekTo(currentWindow, playbackPosition)
            // The seek is issued before prepare, and resetPosition is false, so playback starts at
            // the restored position instead of zero.
            player.prepare(mediaSource,false,false)

                if (user!!.speed.equals("1.0")) {
                    speedText.setText("")
                } else {
                    speedText.setText(user!!.speed)

                }
            // If the stored speed is not a valid float, toFloat throws. The catch then skips both
            // the speed and playWhenReady, and the player keeps its default rate.
            var speed = user!!.speed.toFloat()
            player.playbackParameters = PlaybackParameters(speed)
            player.playWhenReady = playWhenReady
        } catch (e: Exception) {
            e.printStackTrace()
        }
        realm.close()
        // The GL view is bound to the new player here, put under the player view's controls, and
        // onResume starts its rendering. releasePlayer pauses and removes it again.
        gpuPlayerView = EPlayerView(this)
        gpuPlayerView.setSimpleExoPlayer(player)
        gpuPlayerView.setLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        playerView.addView(gpuPlayerView, 0)
        gpuPlayerView.onResume()
    }





/**
 * Builds an unencrypted progressive source from a Uri, using a fixed user-agent string for the
 * data source.
 */
private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(this, "exoplayer-codelab")
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    fun fullScreen() {
        // Replaces the decor view's flags with FULLSCREEN alone, so any other flags set on the
        // decor are cleared.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }


    /**
     * On API 24 and up, activities can stay visible while paused in multi-window mode. So the
     * player lives from onStart to onStop there, and from onResume to onPause on older versions.
     */
    public override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }
    }

    public override fun onResume() {
        super.onResume()
        hideSystemUi()
        // Besides the API check, onResume rebuilds the player when the field is null. It also
        // hides the system bars each time it runs.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null)  {
            initializePlayer()
        }
    }

    public override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    /**
     * Lean-back immersive flags on the player view: status and navigation bars hide, and
     * IMMERSIVE_STICKY brings them back only briefly after an edge swipe.
     */
    private fun hideSystemUi() {
        playerView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Order matters: rendering stops and its view leaves the layout, then the player stops, then its
     * state is read while the instance still exists. That state is written to Realm under the user
     * and video ids, and only then is the player released.
     */
    private fun releasePlayer() {
        this.gpuPlayerView.onPause()
        playerView.removeView(this.gpuPlayerView)
        this.player.stop()
        this.playWhenReady = this.player.playWhenReady
        this.playbackPosition = this.player.currentPosition
        this.currentWindow = this.player.currentWindowIndex

        Realm.init(this)
        var realm = Realm.getDefaultInstance()
        RealmHelper.updatePlaybackPosition(realm, userId.toString(), videoId.toString(), playbackPosition)
        realm.close()

        this.player.release()
    }

    /**
     * Entering or leaving picture-in-picture changes nothing, so overlays and controls stay as
     * they are.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
    }

    /**
     * When the user leaves, for example with Home, the activity enters picture-in-picture with
     * default parameters. PictureInPictureParams needs API 26, so below that it stays as it is.
     */
    override fun onUserLeaveHint() {
        if (Util.SDK_INT >= Build.VERSION_CODES.O) {
            this.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }



    /**
     * Repeated division by 2 collects the bits from least significant first, then reverse puts
     * them in reading order. Example: 6 gives remainders 0, 1, 1, which reverses to "110". For
     * zero or a negative number the loop never runs and the result is an empty string, so no bars
     * are drawn.
     */
    fun getBinaryNumber(decimalNumber: Int): String {
        val binaryBuilder: StringBuilder = StringBuilder()
        var decimalNumber = decimalNumber
        var remainder: Int
        while (decimalNumber > 0) {
            remainder = decimalNumber % 2
            decimalNumber = decimalNumber / 2
            binaryBuilder.append(remainder)
        }
        return binaryBuilder.reverse().toString()
    }



}
