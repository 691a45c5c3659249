/*
 * Event class with no fields; subscribers receive it by type alone.
 */
package com.dratetia.resource.events;

public class OutOfSpaceErrorEvent {
}
