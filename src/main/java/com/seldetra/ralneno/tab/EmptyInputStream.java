/*
 * An InputStream whose read always returns -1, so every reader sees end of stream at once,
 * whatever the mode.
 */
package com.seldetra.ralneno.tab;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {
    public final int mode;

    public EmptyInputStream(int mode) {
        this.mode = mode;
    }

    @Override
    public int read() {
        switch (mode) {
            case 0:
                return -1;
            default:
                return -1;
        }
    }
}
