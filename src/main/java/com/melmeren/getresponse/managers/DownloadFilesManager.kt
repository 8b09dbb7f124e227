package com.melmeren.getresponse.managers

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads files of the file library into the app's cache ("downloads" folder) and hands them to
 * other apps through the app's FileProvider.
 */
class DownloadFilesManager(private val context: Context, private val okHttpClient: OkHttpClient) {

    /**
     * Emits the progress in percent (100 = saved) on the main thread. Disposing cancels the call.
     */
    fun download(url: String, fileName: String): Observable<Int> {
        return Observable.create<Int> { emitter ->
            val call = okHttpClient.newCall(Request.Builder().url(url).build())
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("HTTP ${response.code()}")
                    }
                    val body = response.body() ?: throw IOException("Empty body")
                    val total = body.contentLength()
                    var read = 0L
                    val buffer = ByteArray(8192)
                    getFile(fileName).outputStream().use { out ->
                        body.byteStream().use { input ->
                            var count = input.read(buffer)
                            while (count >= 0) {
                                out.write(buffer, 0, count)
                                read += count
                                // Without a known length only the final 100 is emitted.
                                if (total > 0) {
                                    emitter.onNext(minOf(99, (read * 100 / total).toInt()))
                                }
                                count = input.read(buffer)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // A cancelled call also ends here; tryOnError drops the error once disposed.
                emitter.tryOnError(e)
                return@create
            }
            emitter.onNext(100)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun createUri(fileName: String): Uri {
        return FileProvider.getUriForFile(context, context.packageName + AUTHORITY_SUFFIX, getFile(fileName))
    }

    private fun getFile(fileName: String): File {
        val dir = File(context.cacheDir, DIRECTORY)
        dir.mkdirs()
        return File(dir, fileName)
    }

    companion object {
        const val AUTHORITY_SUFFIX = ".file_provider"
        const val DIRECTORY = "downloads"
    }
}
