// Stand-in for Google Tag Manager's CustomTagProvider (play-services-tagmanager), which no registry here
// serves: the interface a custom function tag implements. No container runs here to call it.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomTagProvider {
    void execute(Map<String, Object> parameters);
}
