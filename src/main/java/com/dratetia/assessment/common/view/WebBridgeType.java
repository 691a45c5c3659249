/*
 * Maps each bridge message type to the BridgeContent subclass that wraps its data; every constant
 * overrides convert to pass message.data to one constructor. init, highlight, glossary, info,
 * scroll, xref and embedded only keep the raw JSON. audio, video, image and brix read fields in
 * their constructors and throw if a required key is missing.
 */
package com.dratetia.assessment.common.view;

/**
 * Bridge types.
 */
enum WebBridgeType {

    /**
     * Constant names are lowercase, so valueOf succeeds only on these exact strings and throws
     * IllegalArgumentException for any other.
     */
    init {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new InitContent(message.data);
        }
    }, highlight {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new HighlightContent(message.data);
        }
    }, glossary {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new GlossaryContent2(message.data);
        }
    }, info {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new InfoContent(message.data);
        }
    }, scroll {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new ScrollContent(message.data);
        }
    }, xref {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new XrefContent(message.data);
        }
    }, embedded {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new EmbeddedContent(message.data);
        }
    }, audio {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new AudioContent2(message.data);
        }
    }, video {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new VideoContent2(message.data);
        }
    }, image {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new ImageContent2(message.data);
        }
    }, brix {
        @Override
        public BridgeContent convert(WebInterface$BridgeMessage message) {
            return new BrixContent(message.data);
        }
    };

    /**
     * Abstract, so each new constant must supply its own converter to compile.
     */
    public abstract BridgeContent convert(WebInterface$BridgeMessage message);
}
