/*
 * Pairs a theme with an app type; only appType is readable outside.
 */
package ui

class ThemeConfig(private val theme: Theme, val appType: AppType)
