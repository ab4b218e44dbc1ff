/*
 * Records microphone audio into AMR-NB 3GP files under the cache's voice folder, and plays audio
 * back from a path. The isRecording flag pairs startRecorder with stopRecorder: a second start
 * while recording is ignored, and a stop without a recording returns null. Playback keeps one
 * player and a list of callbacks, and each new play first reports true to the previous callback.
 */
package com.talvono.cp.util

import android.media.MediaPlayer
import android.media.MediaRecorder
import com.talvono.cp.MyApplication
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 录音器
 */
object MediaRecorderUtil {
    private var mediaRecorder: MediaRecorder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var isRecording = false
    private var outFile: File? = null
    /**
     * Holds at most the callbacks of the current playback, because play clears the list before
     * adding its own.
     */
    private val listCallback =mutableListOf<(Boolean)->Unit>()

    fun startRecorder(){
        if (isRecording) {
            return
        }
        try {
            // The name is the current time in milliseconds plus ".3gp", so each recording gets a
            // new file.
            outFile = File(
                MyApplication.instance.cacheDir.absolutePath + "/voice",
                System.currentTimeMillis().toString() + ".3gp"
            )
            if (!outFile!!.parentFile.exists()) {
                outFile!!.parentFile?.mkdirs()
            }
            mediaRecorder = MediaRecorder()
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, and prepare only after these.
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder?.setOutputFile(outFile!!.absolutePath)
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder?.prepare()
            mediaRecorder?.start()
            isRecording = true
        }catch (e:Exception){
            e.printStackTrace()
            // When any step fails the flag stays false, so a later start can try again.
            isRecording= false
        }
    }

    fun stopRecorder(isDelete:Boolean = false):File?{
        try {
            // A file from an earlier recording is not returned when nothing is recording now.
            if(!isRecording)return null
            mediaRecorder?.apply {
                // The finally block frees the recorder even if stop throws, which stop does when
                // it is called too soon after start.
                try {
                    stop()
                } finally {
                    release()
                    mediaRecorder = null
                    isRecording = false
                }
            }
            mediaRecorder = null
            isRecording =false
            if(isDelete){
                val file = outFile
                // The delete waits 5 seconds on a background coroutine, so the returned file can
                // still be read in that time.
                GlobalScope.launch {
                    delay(5_000)
                    file?.delete()
                    // outFile is cleared only if no newer recording has replaced it in the
                    // meantime.
                    if (outFile == file) outFile = null
                }
            }
        }catch (_:Exception){

        }
        return outFile
    }

    fun play(path:String,callback:(Boolean)->Unit){
        // The previous playback's callback gets true, as if it had finished, and then the old
        // player is released.
        listCallback.forEach {
            it(true)
        }
        listCallback.clear()
        listCallback.add(callback)
        mediaPlayer?.release()
        val player = MediaPlayer()
        try {
            player.apply {
                setDataSource(path)
                setOnCompletionListener{
                    listCallback.forEach {
                        it(true)
                    }
                    mediaPlayer?.release()
                    mediaPlayer = null
                    listCallback.clear()
                }
                // Only this call's callback gets false, and returning true keeps the completion
                // listener from also running.
                setOnErrorListener { mp, what, extra ->
                    callback(false)
                    return@setOnErrorListener true
                }
                prepareAsync()
                setOnPreparedListener { mp ->
                    mp.start()
                }
            }
        }catch (e:Exception){
            // If setDataSource or prepareAsync throws, every stored callback gets false.
            e.printStackTrace()
            listCallback.forEach {
                it(false)
            }
            listCallback.clear()
        }
        // The player is stored even after a failure, so the next play releases it.
        mediaPlayer = player
    }



}
