// Stand-in for the host platform: calls an extension point; no extensions are registered, so the default runs.
package kd.bos.extplugin;

import java.util.function.Function;

public class PluginProxy<T> {
    private final T defaultPlugin;

    private PluginProxy(T defaultPlugin) {
        this.defaultPlugin = defaultPlugin;
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPointName, Object filter) {
        return new PluginProxy<>(defaultPlugin);
    }

    public <R> R callReplace(Function<T, R> call) {
        return call.apply(defaultPlugin);
    }
}
