/*
 * Empty final class; being final, it cannot be subclassed.
 */
package com.dratetia.resource.ui;

public final class UiHolderTwo {
}
