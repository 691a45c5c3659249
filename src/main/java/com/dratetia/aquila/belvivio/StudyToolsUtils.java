/*
 * An empty final class that declares no members and cannot be subclassed.
 */
package com.dratetia.aquila.belvivio;

public final class StudyToolsUtils {
}
