/*
 * Maps a file path to the new name it should have.
 */
package com.valbelor.com.utils.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
