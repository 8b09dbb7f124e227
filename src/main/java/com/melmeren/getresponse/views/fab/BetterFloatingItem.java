package com.melmeren.getresponse.views.fab;

/**
 * A floating button or menu that can slide out of sight and back.
 */
public interface BetterFloatingItem {

    void hide(boolean animated);

    void show(boolean animated);
}
