/*
 * Receives social post location data; despite the get prefix, it returns nothing.
 */
package app.callbacks2;

import app.content.SocialPostLocationData;

public interface SocialPostLocationListener {
    void getSocialPostLocation(SocialPostLocationData locationData);
}
