// Stand-in for the host platform: gives loggers by name.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(String name) {
        return new Log(name);
    }
}
