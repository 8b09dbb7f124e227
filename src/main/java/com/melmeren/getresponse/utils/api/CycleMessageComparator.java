package com.melmeren.getresponse.utils.api;

import com.melmeren.getresponse.api.rest.models.Autoresponder;

import java.util.Comparator;

/**
 * Orders the cycle list: the "no cycle" placeholder (a DummyAutoresponder) first, then by day of
 * cycle (a missing day counts as 0).
 */
public class CycleMessageComparator implements Comparator<Autoresponder> {

    @Override
    public int compare(Autoresponder a, Autoresponder b) {
        boolean dummyA = a instanceof Autoresponder.DummyAutoresponder;
        boolean dummyB = b instanceof Autoresponder.DummyAutoresponder;
        if (dummyA != dummyB) {
            return dummyA ? -1 : 1;
        }
        return Integer.compare(day(a), day(b));
    }

    private static int day(Autoresponder autoresponder) {
        Integer day = autoresponder.getDayOfCycle();
        return day == null ? 0 : day;
    }
}
