package androidx.databinding;

/**
 * Written by hand in place of the class the data-binding compiler generates for each app. The app
 * declares no binding adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
