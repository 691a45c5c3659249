package com.dratetia.assessment.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The web bridge: a message from the assessment web view is read by Gson, its type picks the
 * content class, and each content class reads its fields from the message data.
 */
public class WebBridgeTypeTest {
    private static WebInterface$BridgeMessage parse(String json) {
        return new Gson().fromJson(json, WebInterface$BridgeMessage.class);
    }

    @Test
    public void messageTypeSelectsTheContentClassAndItsFields() {
        WebInterface$BridgeMessage message =
                parse("{\"type\":\"image\",\"data\":{\"url\":\"https://x/a.png\"}}");
        assertSame(WebBridgeType.image, message.type);
        BridgeContent content = message.type.convert(message);
        assertTrue(content instanceof ImageContent2);
        assertEquals("https://x/a.png", ((ImageContent2) content).url);
        // An optional caption that is missing stays null.
        assertNull(((ImageContent2) content).caption);
        // So does one sent as JSON null.
        WebInterface$BridgeMessage nullCaption = parse("{\"type\":\"image\",\"data\":{\"url\":\"b.png\",\"caption\":null}}");
        assertNull(((ImageContent2) nullCaption.type.convert(nullCaption)).caption);

        WebInterface$BridgeMessage audio = parse("{\"type\":\"audio\",\"data\":{\"url\":\"a.mp3\"}}");
        assertEquals("a.mp3", ((AudioContent2) audio.type.convert(audio)).url);
    }

    @Test(expected = NullPointerException.class)
    public void missingRequiredUrlFails() {
        WebInterface$BridgeMessage message = parse("{\"type\":\"audio\",\"data\":{}}");
        message.type.convert(message);
    }
}
