/*
 * Keeps an in-memory table of built-in emoji bitmaps and uses it to turn bracketed emoji tags in
 * text into inline images or readable names. init must run first. It reads three parallel string
 * arrays of keys, names and asset file names, decodes each asset through AssetImageLoader at a
 * size taken from a dimension resource, and stores each result in emojiList under its key. convert
 * and replaceEmojiTags scan the input with the same tag pattern and look up each whole match in
 * that table. Tags that have no entry stay as plain text.
 */
package com.talvono.cp.util.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.talvono.cp.R
import java.util.regex.Matcher
import java.util.regex.Pattern

object EmojiImageSpanConverter {
    /**
     * The lazy group stops at the first closing bracket, so two adjacent tags are matched
     * separately instead of as one.
     */
    val EMOJI_PATTERN: Pattern = Pattern.compile("\\[TUIEmoji_(.*?)]")
    /**
     * Only init fills this table; convert and replaceEmojiTags only read it.
     */
    val emojiList = HashMap<String, Emoji>()

    fun init(context: Context) {
        val emojiFaceKeys = context.resources.getStringArray(R.array.chat_buildin_emoji_key)
        val emojiFaceNames = context.resources.getStringArray(R.array.chat_buildin_emoji_name)
        val emojiFaceFileNames = context.resources.getStringArray(R.array.chat_buildin_emoji_file_name)
        val size = context.resources.getDimensionPixelSize(R.dimen.chat_default_load_emoji_size)

        // The name and file-name arrays are read at the key array's indices, so they must be at
        // least as long and in the same order.
        for (i in emojiFaceKeys.indices) {
            val faceKey = emojiFaceKeys[i]
            val emoji = loadAssetEmoji(context, faceKey, "chatbuildinemojis/${emojiFaceFileNames[i]}", size)
            // An asset that fails to load is skipped, so its tag later stays as raw text.
            if (emoji != null) {
                emoji.faceName = emojiFaceNames[i]
                emojiList[faceKey] = emoji
            }
        }
    }

    private fun loadAssetEmoji(context: Context, emojiKey: String, assetFilePath: String, size: Int): Emoji? {
        val bitmap = AssetImageLoader.loadImageFromAssets(
            context = context,
            assetPath = "$assetFilePath",
            maxWidth = size,
            maxHeight = size
        ) ?: return null

        val emoji = Emoji()
        emoji.icon = bitmap
        emoji.faceKey = emojiKey
        return emoji
    }

    fun convert(context: Context, input: String): SpannableString {
        val density = context.resources.displayMetrics.density
        val spannableString = SpannableString(input)
        val matcher = EMOJI_PATTERN.matcher(input)
        while (matcher.find()) {
            // group(0) is the whole match including the brackets, so keys in emojiList must be
            // stored in that full form.
            val emojiKey = matcher.group(0)
            if (emojiKey == null) {
                continue
            }
            val bitmap = emojiList[emojiKey]?.icon ?: continue
            // Each span gets its own bitmap scaled to fit a 24dp box. For example, at density 3
            // the box is 72 px, so a 96x96 icon is scaled by 0.75 to 72x72.
            val imageSpan = ImageSpan(
                context, resizeBitmapWithoutAffectingOriginal(bitmap, (24 * density).toInt(), (24 * density).toInt()), DynamicDrawableSpan.ALIGN_CENTER
            )
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the tag out of the
            // image span.
            spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    fun resizeBitmapWithoutAffectingOriginal(originalBitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            // A copy is returned even when no scaling is needed, so callers never get the cached
            // bitmap instance itself.
            return originalBitmap.copy(originalBitmap.config, false)
        }
        
        val scale = minOf(maxWidth.toFloat() / originalWidth, maxHeight.toFloat() / originalHeight)
        
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }
        
        return Bitmap.createBitmap(
            originalBitmap,
            0, 0, originalWidth, originalHeight,
            matrix,
            true
        )
    }

    fun replaceEmojiTags(input: String): String {
        val emojiPattern = Pattern.compile("\\[TUIEmoji_(.*?)]")
        val matcher = emojiPattern.matcher(input)
        val result = StringBuffer()

        while (matcher.find()) {
            val emojiKey = matcher.group(0) ?: continue
            val faceName = emojiList[emojiKey]?.faceName
            // quoteReplacement makes any $ or backslash in a face name be inserted literally
            // instead of read as a group reference. A tag without an entry is written back
            // unchanged.
            matcher.appendReplacement(result, Matcher.quoteReplacement(faceName ?: emojiKey))
        }

        // appendTail copies the text after the last match, or the whole input when nothing
        // matched.
        matcher.appendTail(result)
        return result.toString()
    }
}
