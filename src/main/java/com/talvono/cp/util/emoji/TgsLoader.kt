/*
 * Loads animated stickers stored as gzip-compressed Lottie JSON and keeps each parsed composition
 * in memory, keyed by its asset path. loadFromAssets answers from that cache when it can.
 * Otherwise it opens the asset and passes it to loadFromInputStream, which unzips it to a string
 * with readStreamToString and hands the string to Lottie for parsing. The callback fires when
 * parsing finishes, which can be after loadFromAssets has returned.
 */
package com.talvono.cp.util.emoji

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.zip.GZIPInputStream

object TgsLoader {

    /**
     * Entries are added only after a successful parse.
     */
    private val map = hashMapOf<String, LottieComposition>()

    /**
     * These are the first animation file of each of five sticker packs.
     */
    val titleFileNames = listOf<String>(
        "sticker/sticker_1/AnimatedSticker (0).tgs",
        "sticker/sticker_2/AnimatedSticker (0).tgs",
        "sticker/sticker_3/AnimatedSticker (0).tgs",
        "sticker/sticker_4/AnimatedSticker (0).tgs",
        "sticker/sticker_5/AnimatedSticker (0).tgs"
    )
    /**
     * The keys match the pack folder names used in the paths above.
     */
    val tabCountList: Map<String, Int> = mapOf(
        "sticker_1" to 31,
        "sticker_2" to 20,
        "sticker_3" to 20,
        "sticker_4" to 15,
        "sticker_5" to 28
    )

    /**
     * 从输入流加载 Lottie 动画
     *
     * @param name 动画标识符
     * @param stream 输入流
     * @param onLoaded 加载完成回调
     */
    fun loadFromInputStream(name: String, stream: InputStream, onLoaded: (LottieComposition?) -> Unit) {
        try {
            val gzipInputStream = GZIPInputStream(stream)
            // The whole stream is read before Lottie is called, so the caller may close the source
            // as soon as this returns.
            val json = readStreamToString(gzipInputStream)
            gzipInputStream.close()

            // The name is also passed to Lottie as its cache key.
            val result = LottieCompositionFactory.fromJsonString(json, name)
            result.addListener { composition ->
                onLoaded.invoke(composition)
            }
        } catch (e: Exception) {
            // Any failure while unzipping or starting the parse is reported to the callback as
            // null.
            e.printStackTrace()
            onLoaded.invoke(null)
        }
    }

    /**
     * 从 assets 目录加载 Lottie 动画
     *
     * @param context 上下文
     * @param fileName assets 目录下的 .tgs 文件相对路径，如 "sticker/sticker_1/AnimatedSticker (0).tgs"
     * @param onLoaded 加载完成回调
     */
    fun loadFromAssets(context: Context, fileName: String, onLoaded: ((LottieComposition?) -> Unit)? = null) {
        // On a cache hit the callback runs synchronously, before this method returns.
        map[fileName]?.let {
            map[fileName] = it
            onLoaded?.invoke(it)
            return
        }
        context.assets.open(fileName).use { inputStream ->
            loadFromInputStream(fileName, inputStream) { composition ->
                if (composition != null) {
                    map[fileName] = composition
                    onLoaded?.invoke(composition)
                }
            }
        }
    }

    /**
     * 读取输入流为字符串
     */
    private fun readStreamToString(inputStream: InputStream): String {
        // The stream is read in 1024-byte chunks and decoded as UTF-8 only at the end, so a
        // multi-byte character split across two chunks stays intact.
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length: Int
        while (inputStream.read(buffer).also { length = it } != -1) {
            output.write(buffer, 0, length)
        }
        return output.toString("UTF-8")
    }

    fun init(context: Context) {
    }
}
