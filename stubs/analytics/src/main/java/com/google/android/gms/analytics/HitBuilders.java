// Small stand-in for Google Analytics' HitBuilders, written from the app's callers: builds the
// hit parameter map (Measurement Protocol keys) that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();

        public final T set(String name, String value) {
            if (name != null) map.put(name, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        /**
         * Copies only the parameters set here, whereas the library's build also adds its product,
         * promotion and impression parameters, which this stub cannot hold.
         */
        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            set("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("&utc", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("&utv", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("&utl", label);
        }

        public TimingBuilder setValue(long value) {
            return set("&utt", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
