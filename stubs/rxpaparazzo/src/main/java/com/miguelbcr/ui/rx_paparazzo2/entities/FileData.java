// Small stand-in for RxPaparazzo's FileData, written from the app's callers.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import java.io.File;

public class FileData {
    private final File file;

    public FileData(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
