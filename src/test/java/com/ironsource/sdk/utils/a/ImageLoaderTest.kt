/*
 * Uses Robolectric to write a real 4×4 PNG into a temporary folder. ImageLoaderImpl.load must give
 * a success holding a BitmapDrawable 4 pixels wide, and for a path with no file a failure carrying
 * the loader's message.
 */
package com.ironsource.sdk.utils.a

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun givesDrawableForImageFileAndFailureForMissingFile() {
        val file = tmp.newFile("icon.png")
        file.outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        assertEquals(4, (ImageLoaderImpl().load(file.path).getOrThrow() as BitmapDrawable).bitmap.width)
        // The file is only named under the temporary root and never created, so load takes its
        // missing-file branch.
        val missing = ImageLoaderImpl().load(File(tmp.root, "none.png").path)
        assertEquals("file does not exists", missing.exceptionOrNull()?.message)
    }
}
