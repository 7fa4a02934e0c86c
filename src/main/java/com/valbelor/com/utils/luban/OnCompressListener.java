package com.valbelor.com.utils.luban;

import java.io.File;

/**
 * Receives the start and the outcome of a compression: the compressed file or the error.
 */
public interface OnCompressListener {

    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     *
     * @param file the file after compress
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     *
     * @param e the throwable
     */
    void onError(Throwable e);
}
