// Small stand-in for RichEditText's SizeSpanController, written from the app's callers: the font
// sizes (in dp) the editor offers.
package com.github.kubatatami.richedittext.styles.multi;

public final class SizeSpanController {

    private SizeSpanController() {
    }

    public enum Size {
        SMALL(12), MEDIUM(14), LARGE(16), XLARGE(20), XXLARGE(26);

        private final float size;

        Size(float size) {
            this.size = size;
        }

        public float getSize() {
            return size;
        }
    }
}
