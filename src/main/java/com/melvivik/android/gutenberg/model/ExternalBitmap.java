package com.melvivik.android.gutenberg.model;

import android.graphics.Bitmap;

import com.zaltero.sdk.common.fxcrt.RectF;

/**
 * A hotspot image laid over a fixed-layout (PDF) page: the bitmap, its place in page units
 * (x, y from the top, width, height), what a tap opens (link and its type, audio, glossary), and
 * the page rect it was stamped at once it is placed (set by PDFReaderView).
 */
public class ExternalBitmap {

    public Bitmap bitmapImage;
    public double bitmapXPosition;
    public double bitmapYPosition;
    public double bitmapWidth;
    public double bitmapHeight;
    public String hotspotLink;
    public int linkTypeID;
    public String audioURL;
    public String glossaryKey;
    public String glossaryValue;
    private RectF rectF;

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    public double getBitmapXPosition() {
        return bitmapXPosition;
    }

    public void setBitmapXPosition(double bitmapXPosition) {
        this.bitmapXPosition = bitmapXPosition;
    }

    public double getBitmapYPosition() {
        return bitmapYPosition;
    }

    public void setBitmapYPosition(double bitmapYPosition) {
        this.bitmapYPosition = bitmapYPosition;
    }

    public double getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(double bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public double getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(double bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public String getHotspotLink() {
        return hotspotLink;
    }

    public void setHotspotLink(String hotspotLink) {
        this.hotspotLink = hotspotLink;
    }

    public int getLinkTypeID() {
        return linkTypeID;
    }

    public void setLinkTypeID(int linkTypeID) {
        this.linkTypeID = linkTypeID;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
}
