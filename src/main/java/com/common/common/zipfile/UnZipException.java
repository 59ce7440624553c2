/*
 * Checked exception that carries only a message for a failed zip job.
 */
package com.common.common.zipfile;

/** A zip or unzip job that cannot go on (bad path, entry outside the target, ...). */
public class UnZipException extends Exception {

    public UnZipException(String message) {
        super(message);
    }
}
