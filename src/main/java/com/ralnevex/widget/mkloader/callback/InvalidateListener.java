package com.ralnevex.widget.mkloader.callback;

/**
 * Listener channel between LoaderView and MKLoader
 */
public interface InvalidateListener {

    /**
     * Called whenever the loader's animated state changes, so the host can invalidate.
     */
    void reDraw();
}
