/*
 * Supplies web view resources for a book page: it returns the stored JavaScript interface name and
 * object, and adds jQuery and a section-reached callback as post-load scripts. The book data,
 * HTML, load URL, pre-load scripts and main scripts are all null here.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.PageLocation;

public class BookPageResources extends ViewResources {

    /**
     * A jQuery selector string, inserted into the callback script exactly as given.
     */
    String sectionIds;
    String interfaceName;
    Object interfaceObject;

    public BookPageResources(Context context, String sectionIds, String interfaceName, Object interfaceObject) {
        super(context);
        this.sectionIds = sectionIds;
        this.interfaceName = interfaceName;
        this.interfaceObject = interfaceObject;
    }

    @Override
    public String getBookDataJson() {

        return null;
    }

    @Override
    public String getHtml() {
        return null;
    }

    @Override
    public Script[] getPreLoadScripts() {
        return null;
    }

    @Override
    public Script[] getScripts() {
        return null;
    }

    @Override
    public String getInterfaceName() {
        return interfaceName;
    }

    @Override
    public Object getInterfaceObject() {
        return interfaceObject;
    }

    @Override
    public Script[] getPostLoadScripts() {
        // jQuery comes first because the callback script relies on jQuery's $.
        return new Script[]{new Script(R.raw.jquery, true), new Script(getSectionReachedCallback())};
    }

    private String getSectionReachedCallback() {
        // Builds a javascript: URL that, for each element matching sectionIds, calls
        // sectionReached on the named interface with the element's id and the scroll direction,
        // using a 70% waypoint offset.
        return "javascript: $('" +sectionIds+
                "').waypoint(function(direction) {" +
                "console.log('section reached' + direction); "+
                interfaceName+
                ".sectionReached($(this).attr('id'),direction); "+
                "},{offset:'70%'}); ";

    }

    @Override
    public String getLoadPageURL(PageLocation pageLocation) {
        return null;
    }
}
