/*
 * Event that pairs a download source URL with its progress percentage.
 */
package com.dratetia.resource.events;

public class DownloadProgressEvent {
    public String sourceUrl;
    public int percentage;
}
