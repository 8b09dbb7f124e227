// Small stand-in for RxActivityResult, written from the app's callers: starts the intent from a
// headless fragment added to the caller's child FragmentManager and emits its one result.
package rx_activity_result2;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxActivityResult {
    private static final AtomicInteger ids = new AtomicInteger();
    // Kept statically so a result still reaches its subscriber after the activity is recreated.
    private static final Map<Integer, ObservableEmitter<Result<?>>> pending = new ConcurrentHashMap<>();

    private RxActivityResult() {
    }

    /**
     * No register(Application) call is needed before on() in this stub, unlike RxActivityResult,
     * which must be registered from Application.onCreate before any startIntent.
     */
    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(fragment);
    }

    public static final class Builder<T extends Fragment> {
        private final T fragment;

        Builder(T fragment) {
            this.fragment = fragment;
        }

        @SuppressWarnings("unchecked")
        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.<Result<?>>create(emitter -> {
                int id = ids.incrementAndGet();
                pending.put(id, emitter);
                emitter.setCancellable(() -> pending.remove(id));
                Bundle args = new Bundle();
                args.putInt(HeadlessFragment.ID, id);
                args.putParcelable(HeadlessFragment.INTENT, intent);
                HeadlessFragment headless = new HeadlessFragment();
                headless.setArguments(args);
                fragment.getChildFragmentManager().beginTransaction()
                        .add(headless, HeadlessFragment.ID + id).commitNowAllowingStateLoss();
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .map(result -> new Result<>(fragment, result.resultCode(), result.data()));
        }
    }

    /** Starts the intent when first created and hands the result on; then removes itself. */
    public static class HeadlessFragment extends Fragment {
        static final String ID = "rx_activity_result2.id";
        static final String INTENT = "rx_activity_result2.intent";
        private static final int REQUEST_CODE = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null)
                startActivityForResult(requireArguments().getParcelable(INTENT), REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) return;
            ObservableEmitter<Result<?>> emitter = pending.remove(requireArguments().getInt(ID));
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter != null) {
                emitter.onNext(new Result<>(null, resultCode, data));
                emitter.onComplete();
            }
        }
    }
}
