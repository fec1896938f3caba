// Stand-in for the media picker library's MediaUtils: media store queries and updates.
package com.doris.media.picker.utils

import android.content.ContentUris
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import com.doris.media.picker.model.MediaModel
import java.io.File

object MediaUtils {
    private val audioExtensions = setOf("mp3", "m4a", "aac", "amr", "wav", "ogg", "flac")

    /** Audio files in the folder [path], newest first, or every audio in the media store when [path] is null. */
    @JvmStatic
    fun loadAudio(context: Context, path: String? = null, callback: (ArrayList<MediaModel>) -> Unit) {
        if (path == null) {
            callback(query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3))
            return
        }
        val files = File(path).listFiles { f -> f.isFile && f.extension.lowercase() in audioExtensions }.orEmpty()
        callback(files.sortedByDescending { it.lastModified() }.mapTo(ArrayList()) { MediaModel(it.absolutePath, it.name, 3) })
    }

    /** Every image in the media store, newest first. */
    @JvmStatic
    fun loadImage(context: Context, callback: (ArrayList<MediaModel>) -> Unit) {
        callback(query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1))
    }

    @Suppress("DEPRECATION")
    private fun query(context: Context, uri: Uri, type: Int): ArrayList<MediaModel> {
        val list = ArrayList<MediaModel>()
        val columns = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME)
        val projection = if (type == 3) columns + MediaStore.Audio.Media.DURATION else columns
        context.contentResolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(0) ?: continue
                list.add(MediaModel(path, c.getString(1) ?: File(path).name, type, if (type == 3) c.getLong(2) else 0))
            }
        }
        return list
    }

    /** Scans [path] into the media store. */
    @JvmStatic
    fun refreshSystemMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    /** Deletes the media store row of [path]. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun deleteSystemMedia(context: Context, path: String) {
        // Row by row: a provider may refuse a delete by selection on the whole collection.
        val uri = MediaStore.Files.getContentUri("external")
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?",
            arrayOf(path), null)?.use { c ->
            while (c.moveToNext()) context.contentResolver.delete(ContentUris.withAppendedId(uri, c.getLong(0)), null, null)
        }
    }
}
