package com.valbelor.com.utils.luban;

/**
 * Background compress predicate.
 * <p>
 * Interface defines if an image needs compress by file path.
 * </p>
 */
public interface CompressionPredicate {

    /**
     * Receives a file path; true means compress, false skips it.
     */
    boolean apply(String path);
}
