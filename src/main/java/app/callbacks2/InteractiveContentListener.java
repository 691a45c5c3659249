/*
 * Mixes tap handlers for interactive content, glossary, loRef ids and audio (one returning Object,
 * one boolean) with lookups of protected asset data and thumbnail strings.
 */
package app.callbacks2;

import app.content.ContentBase;
import app.content.Element2;
import app.content.ProtectedAssetData;

public interface InteractiveContentListener {
    Object onInteractiveTapped(ContentBase data);
    ProtectedAssetData getCiteProtectedAssetData(String assetAlfId);
    String getInteractiveThumbnail(Element2 element);
    void onGlossaryTapped(ContentBase data);
    void onLoRefTapped(String loRefId);
    boolean onListenToAudioTapped(ContentBase data);
}
