// Small stand-in for SlimAdapter's SlimInjector, written from the app's callers.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector<IViewInjector<?>> injector);
}
