/*
 * Base class for everything the web-view page needs: the HTML, the scripts to inject before and
 * after loading, the JavaScript interface object and its name, the URL for a page location, and
 * the book data JSON, all supplied by subclasses. Scripts are kept either as inline text or as a
 * resource id and are resolved only when converted to a string.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.util.FileCache;

abstract public class ViewResources {

    public boolean WEBVIEW_SHOULD_OVERRIDE_URL = true;

    Context context;

    public ViewResources(Context context) {
        this.context = context;
    }

    public abstract String getHtml();
    public abstract Script[] getScripts();
    public abstract Object getInterfaceObject();
    public abstract String getInterfaceName();
    public abstract String getLoadPageURL(PageLocation pageLocation);
    public abstract Script[] getPreLoadScripts();
    public abstract Script[] getPostLoadScripts();
    public abstract String getBookDataJson();

    /**
     * A resourceId of 0 marks an inline script.
     */
    class Script {
        String script = "";
        int resourceId = 0;
        boolean isJavascript = false;

        public Script(int resourceId, boolean isJavascript) {
            this.resourceId = resourceId;
            this.isJavascript = isJavascript;
        }

        public Script(String script) {
            this.script = script;
        }

        @Override
        public String toString() {
            // File-backed scripts are read through FileCache with the outer context each time
            // toString is called.
            if (resourceId != 0) {
                return FileCache.getInstance().readFile(resourceId, context, isJavascript);
            } else {
                return script;
            }
        }
    }
}
