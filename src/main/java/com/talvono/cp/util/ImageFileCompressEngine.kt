/*
 * Runs Luban compression over the URIs handed over by PictureSelector. Each compressed file gets a
 * new name, and each outcome goes back through the key-value callback, keyed by its source string.
 */
package com.talvono.cp.util

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/**
 * PictureSelector 的图片压缩引擎（Luban），100 KB 以下不压缩
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context)
            .load(source)
            .ignoreBy(100)
            .setRenameListener { filePath ->
                val idx = filePath.lastIndexOf(".")
                val ext = if (idx != -1) filePath.substring(idx) else ".jpg"
                DateUtils.getCreateFileName("CMP_") + ext
            }.setCompressListener(object : OnNewCompressListener {
                override fun onStart() {}
                override fun onSuccess(source: String, compressFile: File) {
                    // Pairs the original source string with the absolute path of the compressed
                    // file.
                    call?.onCallback(source, compressFile.absolutePath)
                }

                override fun onError(source: String, e: Throwable) {
                    // 压缩失败时交回 null，选择器使用原图
                    call?.onCallback(source, null)
                }
            }).launch()
    }
}
