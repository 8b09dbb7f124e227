// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.fragments;

import com.github.kubatatami.judonetworking.observers.ObserverOwner;

import java.util.ArrayList;
import java.util.List;

/** Fragment base whose connected observers are removed when its view is destroyed. */
public class ObserverSupportFragment extends JudoSupportFragment implements ObserverOwner {

    private final List<Runnable> disconnectActions = new ArrayList<>();

    @Override
    public void addDisconnectAction(Runnable action) {
        disconnectActions.add(action);
    }

    @Override
    public void onDestroyView() {
        for (Runnable action : disconnectActions) {
            action.run();
        }
        disconnectActions.clear();
        super.onDestroyView();
    }
}
