package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil loads by this name: it joins the mappers of
 * the modules whose layouts use data binding (each adds the library's own mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dratetia.aries.DataBinderMapperImpl());
        addMapper(new com.dratetia.study.DataBinderMapperImpl());
        addMapper(new com.melvivik.flashcards.lib.DataBinderMapperImpl());
        addMapper(new com.dratetia.ada.carditemsview.mojo.DataBinderMapperImpl());
        // the app shell (profile sheet, home screen and list rows); it adds the reader's and CITE's mappers
        addMapper(new com.dratetia.aqua.DataBinderMapperImpl());
    }
}
