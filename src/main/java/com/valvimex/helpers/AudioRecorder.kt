/*
 * Records microphone audio into one fixed cache file and plays back a single URI or path source,
 * publishing the recorder state and elapsed time as LiveData. startRecording sets up a
 * MediaRecorder that writes AAC in an MPEG-4 container through a FileOutputStream's descriptor,
 * then starts a main-thread timer. stopRecording tears the recorder, the stream and the timer down
 * in that order. toggleRecording picks between the two from the recording flag. prepareSource
 * swaps in a fresh MediaPlayer for each new source and starts it once asynchronous preparation
 * ends, and getInstance shares one instance.
 */
package com.valvimex.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.valvimex.R
import utils.ImageBindingAdapters
import utils.ToastHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Singleton class for audio recording and playback.
 * The instance keeps the context it was first created with.
 * */
class AudioRecorder(private val context: Context) {

    /**
     * Non-null only between a successful startRecording and stopRecording or release; each
     * recording builds a new recorder.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Kept open because the recorder writes through its descriptor; it must outlive the recorder's
     * stop and is closed only by closeOutput.
     */
    private var output: FileOutputStream? = null
    /**
     * Replaced for every new source in prepareSource; after release it is null, so the safe calls
     * on it do nothing.
     */
    private var player: MediaPlayer? = MediaPlayer()
    /**
     * One fixed file shared by every recording; each new recording and each new instance deletes
     * the previous one.
     */
    private val tempFile = File(MediaHelper.getCacheDirectory(context), "es_temp_audio.mp3")
    private val hasMicrophone = context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    /**
     * This class only ever sets RECORDING or RECORDING_STOP, so READY_TO_RECORD is seen just
     * before the first recording.
     */
    private val state = MutableLiveData(RecorderState.READY_TO_RECORD)
    private val elapsedText = MutableLiveData("00:00:00")
    private var recording = false
    private var recordStartTime = 0L
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every 1000 ms on the main looper until stopRecording or release removes it;
     * for example 65000 ms after the start the text is formatted from 65000.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            val elapsedTime: Long = System.currentTimeMillis() - recordStartTime
            (elapsedText as MutableLiveData).value = ImageBindingAdapters.formatElapsedTime(elapsedTime)
            handler.postDelayed(this, 1000)
        }
    }

    enum class RecorderState {
        RECORDING, READY_TO_RECORD, RECORDING_STOP
    }

    /**
     * The loaded source; prepareSource compares against it so that a second call with the same
     * source stops playback.
     */
    private var sourceUri : Uri? = null

    /**
     * Ends in the same state as a normal stop, so observers need no extra failure state; only the
     * toast differs.
     */
    private fun notifyRecordingFailed() {
        (state as MutableLiveData).value = RecorderState.RECORDING_STOP
        recording = false
        ToastHelper.show(context, R.string.utils_error)
    }

    /**
     * Runs once per instance, and getInstance keeps one, so a leftover file is cleared at first
     * use.
     */
    init {
        // remove last temp file from cache
        if (tempFile.exists()) tempFile.delete()
    }

    /**
     * Does not touch state or the recording flag; a later stopRecording still works because every
     * recorder access is null-checked.
     */
    fun release() {
        handler.removeCallbacks(timerRunnable)
        recorder?.release()
        recorder = null
        closeOutput()
        player?.release()
        player = null
    }

    /**
     * Null before any recording or when stopRecording deleted a recording whose stop failed.
     */
    fun getRecordedFile() = if (tempFile.exists()) tempFile else null


    fun startRecording() {
        // notify that recording has failed
        val failedToRecord = Runnable {
            notifyRecordingFailed()
        }

        // device does not have a microphone
        if (!hasMicrophone) {
            failedToRecord.run()
            return
        }

        try {
            // remove last temp file from cache if exists
            if (tempFile.exists()) tempFile.delete()
            // create media recorder
            recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // API 31 and higher take the context constructor; older levels use the no-argument
                // one.
                MediaRecorder(context)
            } else MediaRecorder()
            recorder?.apply {
                // Source, then output format, then encoder is the order MediaRecorder requires
                // before prepare.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                output = FileOutputStream(tempFile)
                setOutputFile(output!!.fd)
            }
            // Sample rate and bit rate must also be set before prepare.
            recorder?.setAudioSamplingRate(44100)
            recorder?.setAudioEncodingBitRate(192000)
            recorder?.prepare()
            recorder?.start()
            (state as MutableLiveData).value = RecorderState.RECORDING
            recording = true
            // Set just before the first post so the timer starts from zero.
            recordStartTime = System.currentTimeMillis()
            handler.post(timerRunnable)
        } catch (e: Exception) {
            // Any setup failure, prepare and start included, discards the partly built recorder
            // and the stream so the next attempt starts fresh.
            recorder?.release()
            recorder = null
            closeOutput()
            failedToRecord.run()
        }
    }

    /**
     * The path may be a Uri or a String; both are turned into a Uri only for the comparison.
     * Calling with one source plays it, again stops it, and a third time plays it again.
     */
    fun prepareSource(path: Any) {
        val uriString = path.toString()
        val uri = Uri.parse(uriString)

        if (sourceUri == uri) {
            stopPlayback()
            return
        }

        // current source is playing, stop
        if (player?.isPlaying == true) stopPlayback()

        // set current source
        sourceUri = uri
        // The old player is released even when idle, so a prepared or completed one never lingers.
        player?.release()
        player = MediaPlayer()

        try {
            when (path) {
                is Uri -> player!!.setDataSource(context, path)
                is String -> player!!.setDataSource(path)
            }
            player?.setOnPreparedListener { mediaPlayer ->
                startPlayback(mediaPlayer)
            }
            // Returns before audio starts; the prepared listener starts playback.
            player?.prepareAsync()
        } catch (e: IOException) {
            // Clearing the source lets the same path be retried instead of being read as a stop
            // request.
            sourceUri = null
            e.printStackTrace()
        }
    }

    private fun startPlayback(player: MediaPlayer) {
        player.start()
    }

    fun toggleRecording() {
        if (recording) stopRecording() else startRecording()
    }

    /**
     * Clearing the source means the next prepareSource with it plays again; a stopped player is
     * never reused because prepareSource makes a new one.
     */
    fun stopPlayback() {
        player?.stop()
        sourceUri = null
    }

    /**
     * With no active recorder it only closes the stream, sets RECORDING_STOP and removes the
     * timer.
     */
    fun stopRecording() {
        recorder?.apply {
            try {
                stop()
            } catch (e: RuntimeException) {
                // no valid audio was captured: the file is not a recording
                tempFile.delete()
            }
            reset()
            release()
        }
        recorder = null
        // Closed only after the recorder has stopped writing through its descriptor.
        closeOutput()
        (state as MutableLiveData).value = RecorderState.RECORDING_STOP
        recording = false
        handler.removeCallbacks(timerRunnable)
    }

    private fun closeOutput() {
        output?.close()
        output = null
    }

    fun getElapsedTextLiveData(): MutableLiveData<String> {
        return elapsedText
    }

    fun getStateLiveData(): MutableLiveData<RecorderState> {
        return state
    }

    companion object {
        private var instance: AudioRecorder? = null

        /**
         * Concurrent first calls create one instance; the context of later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): AudioRecorder {
            if (instance == null) instance = AudioRecorder(context)
            return instance!!
        }
    }
}
