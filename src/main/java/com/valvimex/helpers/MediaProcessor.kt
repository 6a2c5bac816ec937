/*
 * Builds and runs FFmpegKit command lines that either combine a video or still image with an audio
 * track, or trim audio or video between two millisecond positions, writing each result into the
 * cache directory. Every public operation follows the same steps: it deletes the old output,
 * builds a command string, picks a duration in milliseconds and hands both to runFfmpegCommand.
 * runFfmpegCommand turns FFmpeg statistics into percentage messages for onProcess, then calls
 * onReady with the output file on success or null on failure. getMediaDurationMs supplies
 * durations from file metadata, and falls back to two seconds when it cannot read them.
 */
package com.valvimex.helpers

import android.content.Context
import android.media.MediaMetadataRetriever

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.ReturnCode
import com.valvimex.R
import com.valvimex.model.FileType

import util.AdSettings

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

object MediaProcessor {
    /**
     * Sets FFmpegKit's global statistics callback and then starts the session asynchronously, so a
     * later call replaces the progress reporting of an earlier one. duration must be non-zero
     * because it divides the elapsed time.
     */
    private fun runFfmpegCommand(
        duration: Long,
        context: Context,
        onProcess: (String) -> Unit,
        command: String,
        onReady: (File?) -> Unit,
        output: File,
    ) {
        // Holds the last percentage reported, so onProcess fires only when the whole-number
        // percentage changes rather than on every statistics update.
        var ratio = 0L
        FFmpegKitConfig.enableStatisticsCallback {
            if (it.time > 0) {
                // Gives elapsed output time as a percentage of duration; for example, 15,000 of
                // 60,000 ms gives 25.
                val currentDurationMs =
                    (it.time * 100) / duration

                if (ratio != currentDurationMs) {
                    ratio = currentDurationMs
                    val finalDur =
                        if (currentDurationMs > 100) "%100" else "%${currentDurationMs}"
                    onProcess(context.getString(R.string.cropping, finalDur))
                }
            }
        }
        // The completion callback reports only success or failure: onReady gets the output file on
        // success and null for any other return code, including cancellation.
        FFmpegKit.executeAsync(
            command
        ) { session ->
            if (ReturnCode.isSuccess(session.returnCode)) {
                onReady(output)
            } else {
                onReady(null)
            }
        }
    }

    /**
     * Requires a non-null context. For FileType.IMAGE the still image is looped and encoded with
     * libx264 until the audio ends; any other type copies the video stream and takes its audio
     * from audioFile.
     */
    fun buildMediaVideo(
        context: Context?,
        videoOrImageFilePath: String,
        audioFile: String,
        fileType: FileType,
        onProcess: (String) -> Unit,
        onReady: (File?) -> Unit,
    ) {
        val cacheDirectory = MediaHelper.getCacheDirectory(context!!)
        val tempOutputFile = File(cacheDirectory, "output.mp4")

        // Both commands write to the same fixed output.mp4 and pass no -y overwrite flag, so a
        // file left by an earlier run is removed first.
        if (tempOutputFile.exists()) {
            tempOutputFile.delete()
        }

        // scale=720:-2 sets the width to 720 and picks an even height that keeps the aspect ratio;
        // -shortest ends the looped image when the audio stream ends.
        val imageCommand: String =
            "-loop 1 -i \"$videoOrImageFilePath\" -i \"$audioFile\" -c:v libx264 -tune stillimage -c:a aac -b:a 192k " +
                        "-filter:v \"scale=720:-2\" -pix_fmt yuv420p -shortest -fflags +shortest -max_interleave_delta 100M \"${tempOutputFile.absolutePath}\""

        val durationMs = if (fileType == FileType.VIDEO) {
                getMediaDurationMs(videoOrImageFilePath)
        } else {
            getMediaDurationMs(audioFile)
        }

        // The -map options take the first video stream of the first input and the first audio
        // stream of the second; -t cuts at the video length in whole seconds, so 12,750 ms becomes
        // -t 12.
        val videoCommand: String =
            "-i \"$videoOrImageFilePath\" -i \"$audioFile\" -c:v copy -c:a aac -map 0:v:0 -map 1:a:0 -t ${
                TimeUnit.MILLISECONDS.toSeconds(durationMs)
            } " +
                        "\"${tempOutputFile.absolutePath}\""

        val command =
            if (fileType == FileType.IMAGE) {
                imageCommand
            } else {
                videoCommand
            }

        // Progress is measured against the output length: the audio for images, the video for videos.
        val duration = durationMs

        runFfmpegCommand(
            duration = duration,
            context = context,
            onProcess = onProcess,
            command = command,
            onReady = onReady,
            output = tempOutputFile
        )
    }

    /**
     * Formats milliseconds as HH:MM:SS for -ss and -to and drops the millisecond part; for
     * example, 3,723,500 ms gives 01:02:03. Hours are not wrapped.
     */
    private fun toFfmpegTime(ms: Long): String =
        String.format(Locale.ENGLISH, "%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60)

    /**
     * Returns the metadata duration in milliseconds, or 2,000 ms when the path is null, the file
     * is missing, no duration is reported, or reading or parsing throws.
     */
    fun getMediaDurationMs(path: String?): Long {
        val defaultFFmpegTime = TimeUnit.SECONDS.toMillis(2)

        if (path == null) return defaultFFmpegTime

        val file = File(path)
        if (!file.exists()) return defaultFFmpegTime

        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toLong() ?: defaultFFmpegTime
        } catch (e: Exception) {
            e.printStackTrace()
            defaultFFmpegTime
        } finally {
            // The retriever is released on every path, including the returns from the try block
            // and the catch block.
            retriever.release()
        }
    }

    /**
     * Returns without calling onReady when AdSettings.isAvailable(context) is false. Trim
     * positions are cut to whole seconds, so startTrim 5,000 and endTrim 20,000 ms give a
     * 15-second clip.
     */
    fun trimAudio(
        context: Context?,
        audioFile: File,
        startTrim: Long,
        endTrim: Long,
        onProcess: (String) -> Unit,
        onReady: (File?) -> Unit,
    ) {
        if (!AdSettings.isAvailable(context)) return
        val endTrimString =
            toFfmpegTime(endTrim)
        val startTrimString =
            toFfmpegTime(startTrim)

        val cacheDirectory = MediaHelper.getCacheDirectory(context!!)

        // The extension after the last dot, if any, is replaced. For example, "song.wav"
        // gives "trimmed_song.mp3", and the .mp3 name selects the output format.
        val outputFormat = "mp3"

        val audioName = "${audioFile.nameWithoutExtension}.$outputFormat"
        val tempOutputFile = File(cacheDirectory, "trimmed_$audioName")

        if (tempOutputFile.exists()) {
            tempOutputFile.delete()
        }

        // Because -ss and -to are both placed before -i, they are read as positions in the input
        // file.
        val command =
            "-ss $startTrimString -to $endTrimString -i \"${audioFile.absolutePath}\" -preset veryfast " +
                    "\"${tempOutputFile.absolutePath}\""

        val duration = getMediaDurationMs(audioFile.absolutePath)

        runFfmpegCommand(
            duration = duration,
            context = context,
            onReady = onReady,
            onProcess = onProcess,
            command = command,
            output = tempOutputFile
        )
    }

    /**
     * Returns without calling onReady when AdSettings.isAvailable(context) is false. The output
     * goes to the Temp cache subdirectory, named trimmed_ plus the input name, with the video
     * re-encoded by the mpeg4 encoder.
     */
    fun trimVideo(
        context: Context?,
        startProgress: Long,
        endProgress: Long,
        file: File,
        onProcess: (String) -> Unit,
        onReady: (File?) -> Unit,
    ) {
        if (!AdSettings.isAvailable(context)) return
        val cacheDirectory = MediaHelper.getCacheDirectory(context!!, dirName = "Temp")
        val tempOutputFile = File(cacheDirectory, "trimmed_${file.name}")

        if (tempOutputFile.exists()) {
            tempOutputFile.delete()
        }

        val endDuration =
            toFfmpegTime(endProgress)
        val startDuration =
            toFfmpegTime(startProgress)

        val command =
            "-ss $startDuration -to $endDuration -i \"${file.absolutePath}\" " +
                    "-c:v mpeg4 \"${tempOutputFile.absolutePath}\""

        // Progress is measured against the clip length, so endProgress must exceed startProgress
        // to keep the divisor in runFfmpegCommand non-zero.
        val duration = endProgress - startProgress

        runFfmpegCommand(
            duration = duration,
            context = context,
            onReady = onReady,
            onProcess = onProcess,
            command = command,
            output = tempOutputFile
        )
    }
}
