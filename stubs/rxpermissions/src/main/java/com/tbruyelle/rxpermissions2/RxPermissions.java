// Small stand-in for RxPermissions, written from the app's callers: emits true when every
// permission is held, else asks through a headless (framework) fragment of the activity and emits
// the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import android.app.Activity;
import android.app.Fragment;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxPermissions {
    private static final AtomicInteger ids = new AtomicInteger();
    // Kept statically so the answer still reaches its subscriber after the activity is recreated.
    private static final Map<Integer, ObservableEmitter<Boolean>> pending = new ConcurrentHashMap<>();
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.<Boolean>create(emitter -> {
            // An empty permission list emits true here, because allGranted finds nothing
            // ungranted, unlike RxPermissions, whose request throws IllegalArgumentException when
            // it is given no permission.
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            int id = ids.incrementAndGet();
            pending.put(id, emitter);
            emitter.setCancellable(() -> pending.remove(id));
            Bundle args = new Bundle();
            args.putInt(HeadlessFragment.ID, id);
            args.putStringArray(HeadlessFragment.PERMISSIONS, permissions);
            HeadlessFragment headless = new HeadlessFragment();
            headless.setArguments(args);
            activity.getFragmentManager().beginTransaction()
                    .add(headless, HeadlessFragment.ID + id).commitAllowingStateLoss();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /** Asks for the permissions when first created and hands the answer on; then removes itself. */
    public static class HeadlessFragment extends Fragment {
        static final String ID = "rxpermissions2.id";
        static final String PERMISSIONS = "rxpermissions2.permissions";
        private static final int REQUEST_CODE = 42;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null)
                requestPermissions(getArguments().getStringArray(PERMISSIONS), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            ObservableEmitter<Boolean> emitter = pending.remove(getArguments().getInt(ID));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter == null) return;
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
