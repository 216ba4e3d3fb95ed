// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);

    double getValue();
}
