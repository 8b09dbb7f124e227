// Small stand-in for the SteppersView library's StepperAdapter, written from the app's callers.
package com.github.kubatatami;

import androidx.fragment.app.Fragment;

public interface StepperAdapter {
    String getLabel(int step);

    String getSubLabel(int step);

    int getStepCount();

    Fragment getFragment(int step);
}
