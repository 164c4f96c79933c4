/*
 * Loads a Drawable either from an https address through the injected opener or from a local file,
 * and wraps every outcome in a Result. The no-argument constructor uses
 * DefaultImageUrlOpener.instance, and the private one takes any opener.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

class ImageLoaderImpl private constructor(private val connectionFactory: ImageUrlOpener) : ImageLoader {

    constructor() : this(DefaultImageUrlOpener.instance)

    private fun loadFromUrl(path: String): Result<Drawable> {
        // use closes the stream whether decoding succeeds, returns null or throws.
        connectionFactory.open(path).use { stream ->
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
    override fun load(url: String): Result<Drawable> {
        return try {
            if (URLUtil.isHttpsUrl(url)) {
                // Exceptions from opening or reading the stream fall through to the catch below.
                return loadFromUrl(url)
            }
            val imgFile = File(url)
            // A missing file fails early instead of being decoded. createFromPath returns null for
            // a file it cannot decode.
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
