package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

class c_2 private constructor(private val connectionFactory: a_2) : d_2 {

    constructor() : this(b_2.a)

    private fun b(path: String): Result<Drawable> {
        // use closes the stream whether decoding succeeds, returns null or throws.
        connectionFactory.a(path).use { stream ->
            val drawable = Drawable.createFromStream(stream, File(path).name)
            return if (drawable != null) {
                Result.success(drawable)
            } else {
                Result.failure(Exception("failed to create a drawable"))
            }
        }
    }

    /**
     * Only https URLs are streamed; any other string, http included, is read as a local file path.
     * Exceptions come back as failures, never thrown.
     */
    override fun a(url: String): Result<Drawable> {
        return try {
            if (URLUtil.isHttpsUrl(url)) {
                return b(url)
            }
            val imgFile = File(url)
            return if (!imgFile.exists()) {
                Result.failure(Exception("file does not exists"))
            } else {
                val drawable = Drawable.createFromPath(imgFile.path)
                if (drawable != null) {
                    Result.success(drawable)
                } else {
                    Result.failure(Exception("failed to create a drawable"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
