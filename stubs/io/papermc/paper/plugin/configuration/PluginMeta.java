// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();

    String getVersion();
}
