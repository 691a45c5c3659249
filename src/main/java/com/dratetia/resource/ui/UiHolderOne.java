/*
 * Empty final class with no members beyond the implicit constructor.
 */
package com.dratetia.resource.ui;

public final class UiHolderOne {
}
