/*
 * Makes FileHandler's pattern, limit, count and append constructor public, matching the signature
 * the manager looks up reflectively.
 */
package org.tortador.logging;

import java.io.IOException;
import java.util.logging.FileHandler;

public class DefaultFileHandler extends FileHandler {

    public DefaultFileHandler(String pattern, int limit, int count, boolean append) throws IOException,
            SecurityException {
        super(pattern, limit, count, append);
    }

}
