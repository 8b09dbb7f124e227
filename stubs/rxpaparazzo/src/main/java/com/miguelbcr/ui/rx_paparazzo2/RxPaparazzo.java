// Small stand-in for RxPaparazzo, written from the app's callers: picks one image through the
// system gallery (copied into the cache) or takes one with the camera app (written through the
// app's FileProvider, authority "<package>.file_provider", into files/<fileProviderPath>).
// No crop step is done: crop(Options) is accepted and ignored.
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Options;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import rx_activity_result2.RxActivityResult;

public final class RxPaparazzo {
    private static String fileProviderPath = "";

    private RxPaparazzo() {
    }

    public static RegisterBuilder register(Application application) {
        // The application is ignored in this stub and nothing is registered, unlike RxPaparazzo,
        // whose register keeps the application and registers RxActivityResult with it.
        return new RegisterBuilder();
    }

    public static <T extends Fragment> SingleSelectionBuilder<T> single(T fragment) {
        return new SingleSelectionBuilder<>(fragment);
    }

    public static final class RegisterBuilder {
        public RegisterBuilder withFileProviderPath(String path) {
            fileProviderPath = path;
            return this;
        }
    }

    public static final class SingleSelectionBuilder<T extends Fragment> {
        private final T fragment;
        private boolean sendToMediaScanner;

        SingleSelectionBuilder(T fragment) {
            this.fragment = fragment;
        }

        public SingleSelectionBuilder<T> crop(Options options) {
            return this;
        }

        public SingleSelectionBuilder<T> sendToMediaScanner() {
            sendToMediaScanner = true;
            return this;
        }

        public Observable<Response<T, FileData>> usingGallery() {
            Context context = fragment.requireContext().getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            return RxActivityResult.on(fragment).startIntent(intent)
                    .observeOn(Schedulers.io())
                    .map(result -> {
                        Uri uri = result.data() == null ? null : result.data().getData();
                        if (result.resultCode() != Activity.RESULT_OK || uri == null)
                            return new Response<T, FileData>(fragment, null, Activity.RESULT_CANCELED);
                        File file = newFile(new File(context.getCacheDir(), fileProviderPath));
                        try (InputStream in = context.getContentResolver().openInputStream(uri);
                             OutputStream out = new FileOutputStream(file)) {
                            if (in == null) throw new IOException("Cannot open " + uri);
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                        }
                        return new Response<>(fragment, new FileData(file), Activity.RESULT_OK);
                    });
        }

        public Observable<Response<T, FileData>> usingCamera() {
            Context context = fragment.requireContext().getApplicationContext();
            return Observable.defer(() -> {
                File file = newFile(new File(context.getFilesDir(), fileProviderPath));
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setClipData(ClipData.newRawUri("", uri));
                return RxActivityResult.on(fragment).startIntent(intent).map(result -> {
                    if (result.resultCode() != Activity.RESULT_OK || file.length() == 0) {
                        file.delete();
                        return new Response<T, FileData>(fragment, null, Activity.RESULT_CANCELED);
                    }
                    if (sendToMediaScanner)
                        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                    return new Response<>(fragment, new FileData(file), Activity.RESULT_OK);
                });
            });
        }

        private static File newFile(File dir) throws IOException {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            return File.createTempFile("IMG-", ".jpg", dir);
        }
    }
}
