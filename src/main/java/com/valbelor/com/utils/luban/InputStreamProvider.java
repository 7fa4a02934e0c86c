/*
 * Opens, closes and names the path of an input stream source.
 */
package com.valbelor.com.utils.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    void close();

    String getPath();
}
