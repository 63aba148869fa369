// Stand-in for the host platform: a logger, over java.util.logging (info is not printed by default).
package kd.bos.logging;

import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message) {
        logger.fine(message);
    }
}
