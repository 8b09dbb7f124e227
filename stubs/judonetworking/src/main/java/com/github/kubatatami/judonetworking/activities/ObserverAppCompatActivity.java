// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.activities;

import com.github.kubatatami.judonetworking.observers.ObserverOwner;

import java.util.ArrayList;
import java.util.List;

/** Activity base whose connected observers are removed in onDestroy. */
public class ObserverAppCompatActivity extends JudoAppCompatActivity implements ObserverOwner {

    private final List<Runnable> disconnectActions = new ArrayList<>();

    @Override
    public void addDisconnectAction(Runnable action) {
        disconnectActions.add(action);
    }

    @Override
    protected void onDestroy() {
        for (Runnable action : disconnectActions) {
            action.run();
        }
        disconnectActions.clear();
        super.onDestroy();
    }
}
