/*
 * Supplies the page-view resources for flowable books: the JavaScript bridge name and the scripts
 * injected after a page loads. Of the resource getters, only getInterfaceName and
 * getPostLoadScripts return data. The HTML, interface object, script and pre-load script lists,
 * load URL and book data JSON all return null. The post-load scripts call back into Java through
 * the bridge name.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.PageLocation;

public class FlowableResources extends ViewResources{

    /**
     * Bridge object name used by the page scripts. The callback strings below splice it in, so
     * changing it here renames every callback target at once.
     */
    private static final String INTERFACE_NAME = "BookPageView";

    public FlowableResources(Context context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }
    @Override
    public Object getInterfaceObject() {
        return null;
    }
    @Override
    public String getHtml() {
        return null;
    }
    @Override
    public Script[] getScripts() {
        return null;
    }
    @Override
    public Script[] getPreLoadScripts() {
        return null;
    }    
    private String getWrapVideoJavascript() {
        return "javascript: $('video').wrap(\"<div class='readerplus-video-overlay' style='z-index:10000000'></div>\"); ";
    }
    private String getVideoClickedCallback() {
        return "javascript: $('.readerplus-video-overlay').click(function() { var srcVal = $(this).find('source').attr('src'); console.log('SourceURL ' + srcVal); " + INTERFACE_NAME + ".onVideoClicked(srcVal); return false; });";
    }
    /**
     * When imagesLoaded finishes with the images in document.body, this calls pageLoaded on the
     * bridge. It depends on the imagesLoaded function from R.raw.imagesloaded.
     */
    private String getImagesLoadedCallback() {
        return "javascript: imagesLoaded( document.body, function( instance ) {" + INTERFACE_NAME + ".pageLoaded() }); ";
    }
    /**
     * Uses jQuery's :header selector (h1 to h6) to attach a waypoint to each header. When that
     * header crosses the 70% offset, its text goes to onHeaderTitle. The direction argument is
     * ignored, so scrolling either way triggers it.
     */
    private String getHeaderText() {
        return "javascript: $(':header').waypoint(function(direction) {" +
                "console.log('header title ' + $(this).text()); " +
                INTERFACE_NAME + ".onHeaderTitle($(this).text()); " +
                "},{offset:'70%'}); ";
    }

    /**
     * Appends a style element to the body that gives the highlight class a yellow background and
     * the searchhighlight class #98C4FF.
     */
    private String getRangyCSS() {
        return "javascript: var node = document.createElement('style');" +
                "node.innerHTML = '.highlight {background-color: yellow;} .searchhighlight {background-color:#98C4FF;}';" +
                "document.body.appendChild(node);" ;
    }

    private String getReplaceAudioScript() {
        String replaceAudioScript = "javascript: $(function() {" +
                "    var audio = document.querySelectorAll('audio');" +
                "   var i;" +
                "   console.log('audio.length: ' +audio.length);" +        
                "   for (i = 0; i < audio.length; i++) {" +
                "      var para = document.createElement('p');" +
                "      para.style.backgroundColor = 'lightgrey';" +                
                "      para.style.textAlign = 'center';" +
                "      para.style.paddingTop = '50px';" +
                "      para.style.paddingBottom = '50px';" +
                "      para.style.borderRadius = '0px';" +
                "      para.style.marginTop = '15px';" +
                "      para.style.marginBottom = '15px';" +
                "      para.style.border= '5px double white';" +

                "      var link = document.createElement('a');" +
                "      para.appendChild(link);" +
                "      var msg = 'Click here to play audio'; " +
                "      var linkText = document.createTextNode(msg);" +
                "      link.appendChild(linkText);" +

                "      link.href = audio[i].getElementsByTagName('source')[0].src;" +
                "      audio[i].parentNode.replaceChild(para, audio[i]);" +
                "   } })";
        return replaceAudioScript;
    }

    @Override
    public Script[] getPostLoadScripts() {
        // Resource scripts use the two-argument Script form with true, while inline JavaScript
        // strings use the one-argument form. The imagesLoaded callback is placed right after
        // R.raw.imagesloaded, which defines the function it calls.
        return new Script[]{
            new Script(R.raw.imagesloaded, true),
            new Script(getImagesLoadedCallback()),
            new Script(getHeaderText()),
            new Script(getRangyCSS()),
            new Script(R.raw.rangyall, true),
            new Script(R.raw.styleswitcher, true),
            new Script(R.raw.accessibilitycommon, true)
        };
    }    
    @Override
    public String getLoadPageURL(PageLocation location) {
        return null;
    }
    @Override
    public String getBookDataJson() {
        return null;
    }
}
