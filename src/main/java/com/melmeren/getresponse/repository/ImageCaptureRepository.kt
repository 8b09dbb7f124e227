/*
 * Lets the user pick images or any file. Images come back as a File through RxPaparazzo, and other
 * files come back as a DocumentFile paired with their Base64 content. Image picks run on the IO
 * scheduler, deliver on the main thread and complete empty when the result is not RESULT_OK. File
 * picks go through a chooser intent with RxActivityResult, and files above MAX_FILE_SIZE raise
 * FileToBigForUploadError before any bytes are read.
 */
package com.melmeren.getresponse.repository

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Base64OutputStream
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.melmeren.getresponse.R
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.Options
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import rx_activity_result2.RxActivityResult

class ImageCaptureRepository(
        val activity: Activity
) {

    companion object {
        /**
         * 20,000,000 bytes, counted in decimal units. A file of exactly this length still passes,
         * because the check is strictly greater-than.
         */
        const val MAX_FILE_SIZE = 20000000L // 20 MB
    }

    fun captureImageFromGallery(fragment: Fragment): Maybe<File> = RxPaparazzo.single(fragment)
            .usingGallery()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { response -> response.resultCode() == Activity.RESULT_OK }
            .map { response -> response.data().file }
            .singleElement()

    /**
     * Unlike the gallery path, a camera photo goes through a crop screen styled by getOptions and
     * is sent to the media scanner.
     */
    fun captureImageFromCamera(fragment: Fragment): Maybe<File> = RxPaparazzo.single(fragment)
            .crop(getOptions())
            .sendToMediaScanner()
            .usingCamera()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { response -> response.resultCode() == Activity.RESULT_OK }
            .map { response -> response.data().file }
            .singleElement()

    fun captureFile(fragment: Fragment): Observable<Pair<DocumentFile, String>> =
        RxActivityResult.on(fragment)
                .startIntent(Intent.createChooser(
                        Intent(Intent.ACTION_GET_CONTENT)
                                .setType("*/*"),
                        activity.getString(R.string.send_file))
                )
                .flatMap { result ->
                    if (result.resultCode() == Activity.RESULT_OK) {
                        // getDocumentInfo runs inside flatMap, so its size exception or a read
                        // failure reaches subscribers as onError.
                        Observable.just(getDocumentInfo(result.data().data!!))
                    } else {
                        // A cancelled pick emits nothing and never completes, so subscribers see
                        // neither an item nor a terminal event.
                        Observable.never<Pair<DocumentFile, String>>()
                    }
                }

    private fun getDocumentInfo(contentUri: Uri): Pair<DocumentFile, String> {
        val file = DocumentFile.fromSingleUri(activity, contentUri)!!

        // The length is checked before the stream is opened, so a file that is too large is never
        // read.
        if (file.length() > MAX_FILE_SIZE) {
            throw FileToBigForUploadError(file.length(), MAX_FILE_SIZE)
        }

        // The whole file is encoded in memory. Base64 grows data by about four thirds, and DEFAULT
        // also adds line breaks, so a 20 MB file becomes roughly 27 MB of text.
        val base64encodedString = activity.contentResolver
                .openInputStream(contentUri)!!
                .use { inputStream ->
                    ByteArrayOutputStream().use { byteArrayOutputStream ->
                        Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT).use { output64 ->
                            inputStream.copyTo(output64)
                            // Closing the Base64 stream flushes the last partial group and its
                            // padding into the buffer; without it the string would lose its
                            // trailing bytes.
                            output64.close()
                            byteArrayOutputStream.toString()
                        }
                    }
                }

        return Pair(file, base64encodedString)
    }

    /**
     * Colours the crop screen: the toolbar and status bar share blue, widgets are white and active
     * widgets are darker blue.
     */
    private fun getOptions() = Options().also {
        val toolbarColor = ContextCompat.getColor(activity, R.color.blue)
        val toolbarWidgetColor = ContextCompat.getColor(activity, R.color.white)
        val activeWidgetColor = ContextCompat.getColor(activity, R.color.darker_blue)
        it.setToolbarColor(toolbarColor)
        it.setStatusBarColor(toolbarColor)
        it.setToolbarWidgetColor(toolbarWidgetColor)
        it.setActiveWidgetColor(activeWidgetColor)
    }

}
