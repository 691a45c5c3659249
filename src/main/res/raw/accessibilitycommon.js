/* accessibilitycommon: page script injected by the reader (FlowableResources/BookPageResources). Placeholder: the
 * script itself is not part of this repository; the host (Robolectric) runs no page scripts. */
