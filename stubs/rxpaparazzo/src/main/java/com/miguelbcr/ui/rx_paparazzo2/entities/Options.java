// Small stand-in for RxPaparazzo's crop Options, written from the app's callers: holds the colours.
package com.miguelbcr.ui.rx_paparazzo2.entities;

public class Options {
    private int toolbarColor, statusBarColor, toolbarWidgetColor, activeWidgetColor;

    public void setToolbarColor(int color) {
        toolbarColor = color;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setToolbarWidgetColor(int color) {
        toolbarWidgetColor = color;
    }

    public void setActiveWidgetColor(int color) {
        activeWidgetColor = color;
    }
}
