// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package com.destroystokyo.paper.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getId();

    void setProperty(ProfileProperty property);
}
