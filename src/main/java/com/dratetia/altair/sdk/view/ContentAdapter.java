/*
 * Feeds a RecyclerView with reader content: a list of Element2 items, filtered to visible and
 * editable ones, is shown one row per item, plus an optional trailing empty-space row. Each row's
 * view type is the element's type code. onCreateViewHolder maps that code to a BaseHolder subclass
 * and configures it from the adapter's current settings and listeners. onBindViewHolder then binds
 * the element and layers on widget models, highlights, search text and page selectors in a fixed
 * order. Most setters do not notify the RecyclerView, so new values reach rows only on the next
 * bind or notify call.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.assessment2.PlanType;
import app.callbacks2.AccountTableListener;
import app.callbacks2.PageChangeListener;
import app.cite.reader.AppState;
import app.content.AsideContainer;
import app.content.BaseModel;
import app.content.Element2;
import app.content.GroupElement;
import app.content.PageElementRef;
import app.content.SectionNode;
import app.content.SelectableId;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.puf.link.BookDataSource;
import app.puf.link.BookPathProvider;
import app.puf.link.IndexListener;
import app.puf.link.ItemSelectionListener;
import app.puf.link.ReaderActions;
import app.puf.link.TextListener;
import app.reader.DesignVariant;
import app.selection.HighlightListener;
import app.ui.rows.AudioViewHolder;
import app.ui.rows.HeaderViewHolder;
import app.ui.rows.ListViewHolder;
import app.ui.rows.TableRowHolder;
import app.ui.rows.TextRowHolder;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import highlightbars.VerticalBarRenderer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ContentAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * Elements shown as rows. Null until setItems or setItemsWithSelection runs, and getItemCount
     * reports 0 while it is null.
     */
    private List<Element2> items = null;
    private String query = null;
    private boolean sticky = false;
    private float textScale = 1f;
    private boolean highlightMode = false;
    /**
     * When true there is no trailing empty-space row, and getItemCount then reports exactly
     * items.size().
     */
    private boolean noTrailingSpace = false;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    private boolean fullBleed = true;
    private boolean showTitles = true;
    private boolean showFooter = true;
    private boolean showBorders = false;
    private boolean autoScroll = false;
    private boolean visibleHeaders = false;
    /**
     * Handed to every aside holder and to every holder's theme at bind. It is -1 until
     * setSelectedItem is called.
     */
    private int selectedItem = -1;
    private int selectedIndex;
    private float fontScale;
    private PageChangeListener stateHandler;
    private BookDataSource interactionListener;
    private PlanType webListener;
    private LinearLayout container;
    private List<PageElementRef> selectors;
    private ItemSelectionListener dataSource;
    /**
     * Widget models keyed by element caption, in the form getItemKey derives it.
     */
    private HashMap<String, BaseModel> widgetMap;
    private AccountTableListener actionHandler;
    private ReaderActions eventListener;
    private IndexListener actionCallback;
    private BookPathProvider menuHandler;
    private ViewPager2 pager;
    private int topMargin = 0;
    private Context context;
    private HighlightListener sharedState;
    private TextListener viewBinder;
    /**
     * Pixel padding applied to the left and right of each row outside highlight mode. It stays 0
     * until setDesignType computes it from a dimension resource.
     */
    private int horizontalPadding;
    private boolean compact;

    /**
     * Highlight lists applied at bind: open ones only while AppState is active, selected ones on
     * any resource id match, and last ones by their final resource id only.
     */
    private List<CITHighlight> openHighlights;
    private List<CITHighlight> lastHighlights;
    private List<CITHighlight> selectedHighlights;

    private String title;
    private boolean showDivider;
    private boolean wideMode;
    /**
     * Text passed to each bound row while filterActive is false. setSearchText stores it and
     * clears filterActive; showSearchResults sets filterActive again.
     */
    private String searchText;
    private boolean filterActive;
    private HighlightConfig highlightConfig;


    public ContentAdapter(Context context, HighlightListener listener, TextListener viewBinder, IndexListener actionCallback, LinearLayout layout, BookPathProvider menuHandler){
        this.context = context;
        this.sharedState = listener;
        this.viewBinder = viewBinder;
        this.actionCallback = actionCallback;
        this.menuHandler = menuHandler;
        this.container = layout;
    }

    /**
     * Collects widget models for the child elements of a section or aside. A child qualifies when
     * its class name is divWidgetShowHide (case ignored), its caption key exists in the map, and
     * its model is a SelectableId. Models are keyed by getId(), so two children with the same id
     * keep the later one. The Observable has no scheduler, so the whole chain runs before this
     * method returns. The holder's map is set only when at least one model was found. An exception
     * in any step goes to onError and is logged, leaving the holder untouched.
     */
    private void bindWidgets(List<Element2> sections, HashMap<String, BaseModel> widgetModelMap, BaseHolder holder) {
        final ContentAdapter adapter = this;
        final HashMap<String, BaseModel> collected = new HashMap<>();

        Observable.fromIterable(sections).filter(item->{
            return isWidgetShowHide(item);
        }).filter(item->{return adapter.containsWidgetKey(widgetModelMap, item);})
                .map(item->{return adapter.getWidgetForItem(widgetModelMap, item);})
                .ofType(SelectableId.class)
                .subscribe(new Observer<SelectableId>(){

                    @Override
                    public void onComplete() {
                        if(collected.size()>0) {
                            holder.setElementMap(collected);
                        }
                    }

                    @Override
                    public void onNext(SelectableId model_) {
                        collected.put(model_.getId(), model_);
                    }


                    @Override
                    public void onError(Throwable e) {
                        CiteLogger.errorWithCause("ContentAdapter", "Exception", e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                });
    }

    /**
     * Classifies a row for rounded backgrounds by its place among getItemCount rows, which include
     * the trailing row: 4 for a lone row, 1 for the first, 3 for the last and 2 otherwise. With
     * two items plus the trailing row, positions 0, 1 and 2 give 1, 2 and 3.
     */
    private int getPositionType(int position) {
        int type = 1;
        if(position == 0) {
            if (getItemCount() == 1) {
                type = 4;
            } else {
                type = 1;
            }
        } else if(position == this.getItemCount() - 1) {
            type = 3;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * A null caption becomes an empty key, so map lookups never receive null.
     */
    private String getItemKey(Element2 item_){
        return item_.getCaption() != null ? item_.getCaption() : "";
    }

    /**
     * Once showSearchResults has set filterActive, rows stop receiving the search text until
     * setSearchText is called again.
     */
    private void applyQuery(BaseHolder holder) {
        if (!TextUtils.isEmpty(this.searchText) && !this.filterActive) {
            holder.onResourceNotFound(this.searchText);
        }

    }

    private boolean containsWidgetKey(HashMap widgetModelMap, Element2 item) throws Exception {
        return widgetModelMap.containsKey(this.getItemKey(item));
    }

    private BaseModel getWidgetForItem(HashMap widgetModelMap, Element2 item) throws Exception {
        return (BaseModel)widgetModelMap.get(this.getItemKey(item));
    }

    /**
     * Notifies the holder for each page reference whose content URN is a substring of the bound
     * element's caption or of any of its class names. The checks are independent, so a reference
     * matching the caption and two class names reaches onResourceBound three times. It reads the
     * holder's current element, so it must run after bindElement.
     */
    private void applySelectors(BaseHolder holder, int position) {
        if(this.selectors != null) {
            Iterator selectorIterator = this.selectors.iterator();
            while(selectorIterator.hasNext()) {
                PageElementRef note = (PageElementRef)selectorIterator.next();
                Element2 currentElm = holder.getCurrentElement();
                if (currentElm != null) {
                    if (currentElm.getCaption() != null && note.getContentUrn() != null && currentElm.getCaption().contains(note.getContentUrn())) {
                        holder.onResourceBound(note);
                    }

                    Iterator classNameIterator;
                    String cls;
                    if (currentElm.getClassNames() != null) {
                        for (classNameIterator = currentElm.getClassNames().iterator(); classNameIterator.hasNext(); ) {
                            cls = (String) classNameIterator.next();
                            if (cls != null && note.getContentUrn() != null && cls.contains(note.getContentUrn())) {
                                holder.onResourceBound(note);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Calls onHighlightAdded at most once per highlight for this row, because the id loop stops at
     * the first resource id found among the element's class names. Highlights with a null or empty
     * id list are skipped.
     */
    public void applySelectedHighlights(BaseHolder holder, int position) {
        if(this.selectedHighlights != null) {
            Iterator highlightIterator = this.selectedHighlights.iterator();

            while (highlightIterator.hasNext()) {
                CITHighlight note = (CITHighlight) highlightIterator.next();
                Element2 currentElm = holder.getCurrentElement();
                if (note.getSelectedResourceIds() != null && note.getSelectedResourceIds().size() > 0 && currentElm != null) {
                    Iterator idIterator = note.getSelectedResourceIds().iterator();

                    while (idIterator.hasNext()) {
                        String id = (String) idIterator.next();
                        if (currentElm.getClassNames().contains(id)) {
                            holder.onHighlightAdded(note);
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * When the list is set, clears the holder's selections through onBindStarted before any
     * matching. Unlike the selected pass there is no break, so a highlight whose ids match two of
     * the element's class names reaches onHighlightUpdated twice.
     */
    public void applyOpenHighlights(BaseHolder holder, int position) {
        if (this.openHighlights != null) {
            Iterator highlightIterator = this.openHighlights.iterator();
            holder.onBindStarted();

            while (highlightIterator.hasNext()) {
                CITHighlight note = (CITHighlight) highlightIterator.next();
                Element2 currentElm = holder.getCurrentElement();
                if (note.getSelectedResourceIds() != null && note.getSelectedResourceIds().size() > 0 && currentElm != null) {
                    Iterator idIterator = note.getSelectedResourceIds().iterator();

                    while (idIterator.hasNext()) {
                        String id = (String) idIterator.next();
                        if (currentElm.getClassNames().contains(id)) {
                            holder.onHighlightUpdated(note);
                        }
                    }
                }
            }

        }
    }

    /**
     * Only the last id of each highlight is compared. A highlight over resources a, b and c
     * therefore reaches onHighlightSelected only on the row whose element carries class name c.
     */
    public void applyLastHighlights(BaseHolder holder) {

        if (this.lastHighlights != null) {
            Iterator highlightIterator = this.lastHighlights.iterator();

            while (highlightIterator.hasNext()) {
                CITHighlight note = (CITHighlight) highlightIterator.next();
                Element2 currentElm = holder.getCurrentElement();
                String lastId;
                if (note.getSelectedResourceIds() != null && note.getSelectedResourceIds().size() > 0 && currentElm != null) {
                    lastId = (String) note.getSelectedResourceIds().get(note.getSelectedResourceIds().size() - 1);
                    if (currentElm.getClassNames().contains(lastId)) {
                        holder.onHighlightSelected(note);
                    }
                }
            }

        }
    }

    /**
     * Stores the text and turns filtering off, so the next binds pass the text to each row.
     * Nothing is rebound here.
     */
    public void setSearchText(String text) {
        this.filterActive = false;
        this.searchText = text;
    }


    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Position items.size() is the trailing empty-space row and has no element; every other
        // position binds items.get(position).
        if (position != this.items.size()) {
            ParseUtils.updateBreakFlag(this.items, this.items.get(position), position);

            // Aside holders receive the selected item through their own setters before the common
            // theme call below.
            if (holder instanceof AsideViewHolder) {
                ((AsideViewHolder)holder).setPendingColor(this.selectedItem);
            } else if (holder instanceof AsideWorkedExampleViewHolder) {
                ((AsideWorkedExampleViewHolder)holder).setSelectionIndex(this.selectedItem);
            }

            holder.setThemeFromColor(this.selectedItem);
            holder.setSocialPostsVisible(this.showBorders);
            holder.setOverlayEnabled(this.autoScroll);
            if (holder instanceof ChapterOpenerHolder) {
                ((ChapterOpenerHolder)holder).setTitle(this.title);
            }

            // Only the first row gets the top margin; a recycled row at another position drops it.
            // A margin of 0 or less leaves the row's layout params untouched.
            if (this.topMargin > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
                params.topMargin = position == 0 ? this.topMargin : 0;
            }

            // Widget models reach a row in one of three ways. Sections and asides scan their
            // children through bindWidgets. A group whose class name is exactly divWidgetShowHide
            // (case-sensitive here) looks up its own caption key and gets a single-entry map only
            // when a model exists.
            if (this.widgetMap != null && this.widgetMap.size() > 0) {
                Element2 eName = this.items.get(position);
                List<Element2> childNodes;
                if (eName instanceof SectionNode) {
                    childNodes = ((SectionNode)eName).getChildNodes();
                    this.bindWidgets(childNodes, this.widgetMap, holder);
                }  else if (eName instanceof AsideContainer) {
                    childNodes = ((AsideContainer)eName).getChildNodes();
                    this.bindWidgets(childNodes, this.widgetMap, holder);
                }else if (eName instanceof GroupElement && eName.getClassName2().equals("divWidgetShowHide")) {
                    String widgetKey = this.getItemKey(eName);
                    BaseModel model = (BaseModel)this.widgetMap.get(widgetKey);

                    if (model != null) {
                        HashMap<String, BaseModel> collected = new HashMap<>();
                        collected.put(widgetKey, model);
                        holder.setElementMap(collected);
                    }
                }
            }

            // bindElement must come first. The highlight, selector and query passes below read
            // holder.getCurrentElement(), which a holder such as TimelineViewHolder sets while
            // binding.
            holder.bindElement(items.get(position), wideMode, textScale, highlightMode, showDivider, fontScale, highlightConfig);
            if (AppState.isActive()) {
                this.applyOpenHighlights(holder, position);
            }

            this.applySelectedHighlights(holder, position);
            this.applyLastHighlights(holder);
            this.applyQuery(holder);
            // These three callbacks run after the highlight passes. In TimelineViewHolder they
            // apply scale, all caps and line spacing from values stored during bindElement.
            holder.onContentUnbound();
            holder.onViewRecycled();
            holder.onHighlightsUpdated();
            this.applySelectors(holder, position);
            // Rounded backgrounds and spacers apply only in highlight mode, shaped by the position
            // type from getPositionType.
            if (this.highlightMode) {
                holder.applyRoundedBackground(this.highlightMode, this.getPositionType(position));
                this.bindSpacer(holder, this.getPositionType(position));
            }

        } else if (!this.highlightMode) {
            // Outside highlight mode the trailing row is bound with a null element. In highlight
            // mode it only gets the background for its position: type 3 as the last row, or 4 when
            // the item list is empty.
            holder.bindElement(null, wideMode, textScale, highlightMode, showDivider, fontScale, highlightConfig);
        } else {
            holder.applyRoundedBackground(this.highlightMode, this.getPositionType(position));
            this.bindSpacer(holder, this.getPositionType(position));
        }
    }


    @Override
    public void onBindViewHolder(BaseHolder holder, int position, List<Object> payloads) {
        // With no payloads, RecyclerView's default delegates to the two-argument bind for a full
        // rebind. Any payload only restores full opacity without rebinding.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.itemView.setAlpha(1f);
        }
    }

    private void bindSpacer(BaseHolder holder, int position) {
    }

    private static boolean isWidgetShowHide(Element2 item_) throws Exception {
        return "divWidgetShowHide".equalsIgnoreCase(item_.getClassName2());
    }

    private static boolean isVisibleItem(Element2 item_) throws Exception {
        return item_.isVisible();
    }

    private static boolean isEditableItem(Element2 element_) throws Exception {
        return element_.isEditable();
    }

    /**
     * Maps an element type code from getItemViewType to its holder, with 1047 for the trailing
     * row. Codes 1013 and 1057 share MathMlImageViewHolder, and 1017 and 1018 share
     * GraphViewHolder. A code without a case leaves the holder null, skips all configuration and
     * returns null.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;

        switch (viewType) {
            case 1001:
                holder = TextViewHolder.createHolder(parent, sharedState, highlightMode);
                break;
            case 1003:
                holder = FigureViewHolder.createDetached(parent, sharedState, compact, highlightMode);
                break;
            case 1004:
                holder = AudioRowViewHolder.inflateWithOptions(parent, highlightMode, sharedState, showTitles, showFooter);
                break;
            case 1005:
                holder = VideoHolder.create(parent, sharedState, compact);
                break;
            case 1014:
                holder = BlockquoteViewHolder.create(parent, sharedState);
                break;
            case 1007:
                holder = TimelineViewHolder.create(parent, sharedState);
                break;
            case 1029:
                holder = MatchingViewHolder.create(parent, sharedState);
                break;
            case 1010:
                holder = TextInputViewHolder.create(parent, highlightMode, sharedState);
                break;
            case 1009:
                holder = McqElementViewHolder.createViewHolder(parent, highlightMode, sharedState);
                break;
            case 1036:
                holder = JournalItemViewHolder.create(parent, highlightMode, sharedState);
                break;
            case 1012:
                holder = AsideViewHolder.createWithBackground(parent, query, sharedState, actionCallback, webListener, compact, highlightMode);
                break;
            case 1013:
                holder = MathMlImageViewHolder.create(parent);
                break;
            case 1008:
                holder = SlideShowHolder.create(parent, sharedState);
                break;
            case 1035:
                holder = AsideActivityViewHolder.create(parent, sharedState);
                break;
            case 1040:
                holder = UcaElementHolder.create(parent, highlightMode, sharedState);
                break;
            case 1017:
                holder = GraphViewHolder.createViewHolder(parent, sharedState);
                break;
            case 1056:
                holder = DialogueViewHolder.create(parent, sharedState);
                break;
            case 1026:
                holder = TinyQuizViewHolder.createViewHolder(parent);
                break;
            case 1057:
                holder = MathMlImageViewHolder.create(parent);
                break;
            case 1053:
                holder = GuidedExampleViewHolder.create(parent, sharedState);
                break;
            case 1032:
                holder = AsideWorkedExampleViewHolder.create(parent, query, actionCallback, webListener, sharedState, compact, highlightMode);
                break;
            case 1033:
                holder = AsideWorkedViewHolder.create(parent);
                break;
            case 1051:
                holder = HtmlTableViewHolder.create(parent, sharedState);
                break;
            case 1011:
                holder = ImageIdentifierHolder.create(parent, highlightMode, sharedState);
                break;
            case 1037:
                holder = SummaryPlaceholderHolder.create(parent, query, actionCallback, sharedState, webListener, highlightMode);
                break;
            case 1038:
                // The chapter opener receives the layout given to the constructor; its title is
                // set later at each bind.
                ChapterOpenerHolder chapterOpenerHolder = ChapterOpenerHolder.create(parent, viewBinder, sharedState);
                holder = chapterOpenerHolder;
                chapterOpenerHolder.setContainer(container);
                break;
            case 1039:
                holder = LearningObjectiveViewHolder.inflateWithBackground(parent, sharedState, highlightMode);
                break;
            case 1016:
                holder = UcaViewHolder.create(parent, highlightMode, sharedState);
                break;
            case 1043:
                holder = HeaderViewHolder.Companion.create(parent, sharedState);
                break;
            case 1044:
                holder = ListViewHolder.Companion.create(parent, sharedState);
                break;
            case 1046:
                holder = AudioViewHolder.Companion.create(parent, sharedState);
                break;
            case 1045:
                holder = TableRowHolder.TableRowFactory.create(parent, sharedState, compact);
                break;
            case 1042:
                holder = TextRowHolder.TextRowFactory.create(parent, sharedState);
                break;
            case 1047:
                // The empty-space row captures selectedIndex at creation, so later
                // setSelectedIndex calls reach only rows created afterwards.
                holder = EmptySpaceViewHolder.create(parent, selectedIndex, sharedState);
                break;
            case 1048:
                holder = EmptyLayoutViewHolder.create(parent);
                break;
            case 1049:
                holder = EmptyContentViewHolder.create(parent);
                break;
            case 1015:
                holder = SurveyViewHolder.create(parent, sharedState);
                break;
            case 1006:
                holder = MathMlTextViewHolder.create(parent, sharedState);
                break;
            case 1054:
                holder = PoetryViewHolder.create(parent, sharedState);
                break;
            case 1018:
                holder = GraphViewHolder.createViewHolder(parent, sharedState);
                break;
            case 1025:
                holder = AsideSidebarViewHolder.create(parent);
                break;
        }

        // Settings are copied into the holder once at creation. Changing design, listeners,
        // highlight settings or fullBleed later therefore affects only holders created afterwards.
        // showBorders and autoScroll are also reapplied at each bind.
        if (holder != null) {
            holder.setVisible(this.fullBleed);
            holder.setStyleConfig(this.eventListener);
            holder.setTtsConfig(this.interactionListener);
            holder.setPageData(this.dataSource);
            holder.setContentListener(this.actionHandler);
            holder.setContentConfig(this.menuHandler);
            holder.setDesign(this.designType);
            holder.setHighlightSettings(this.highlightConfig);
            holder.setSocialPostsVisible(this.showBorders);
            holder.setOverlayEnabled(this.autoScroll);
            holder.setFlashcardsVisible(this.visibleHeaders);
            // Outside highlight mode rows get the design-dependent horizontal padding. In
            // highlight mode a FrameLayout row instead clips its children to its bounds and
            // padding.
            if (!this.highlightMode) {
                holder.itemView.setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0);
            } else {
                if(holder.itemView instanceof FrameLayout) {
                    ((FrameLayout) holder.itemView).setClipChildren(true);
                    ((FrameLayout) holder.itemView).setClipToPadding(true);
                }
            }
        }

        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Clears selections on a detached holder whose content type equals the highlight color for
        // the adapter's design. TimelineViewHolder computes its content type with the same
        // function from its own design, so the check passes when both designs agree. A show/hide
        // holder's active child is cleared regardless of type.
        if (holder.getContentType() == ViewUtils.highlightColorForDesign(designType)) {
            holder.onBindStarted();
        }

        if(holder instanceof ShowHideViewHolder) {
            BaseHolder childHolder = ((ShowHideViewHolder) holder).getActiveChild();
            if(childHolder != null){
                childHolder.onBindStarted();
            }

        }
    }

    @Override
    public void onViewRecycled(BaseHolder holder) {
        super.onViewRecycled(holder);

        // When vertical bars are enabled, empties the note indicator container so bars drawn for
        // one element do not stay on the view after it is rebound to another.
        if(holder != null && VerticalBarRenderer.getEnabled()) {
            FrameLayout vbf = holder.itemView.findViewById(R.id.note_indicator_container);
            if(vbf != null) {
                vbf.removeAllViews();
            }
        }
    }

    /**
     * Has effect only after setSearchText stored a non-null text. It turns filtering on and
     * rebinds every row, so applyQuery stops passing the text.
     */
    public void showSearchResults() {

        if(this.searchText != null) {
            this.filterActive = true;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Call this before rows are created, because the padding computed here is applied only in
     * onCreateViewHolder. getDimension returns pixels as a float, and the cast truncates it.
     */
    public void setDesignType(DesignVariant designType) {
        this.designType = designType;
        if(this.designType == DesignVariant.DESIGN_1) {
            this.horizontalPadding = (int)this.context.getResources().getDimension(R.dimen.recyclerview_margin);
        } else {
            this.horizontalPadding = (int)this.context.getResources().getDimension(R.dimen.recyclerview_margin_design_2);
        }
    }

    public void setItemsWithSelection(List<Element2> items_, String name_) {
        // Keeps only items that are both visible and editable; blockingGet returns the filtered
        // list synchronously. No notify call is made here.
        this.items = Observable.fromIterable(items_).filter(item->{
            return isVisibleItem(item);
        }).filter(item->{
            return isEditableItem(item);
        }).toList().blockingGet();

        // a list made only of an empty layout or empty content item gets no trailing space row
        if(items_ != null && items_.size() == 1 && (items_.get(0).getTypeCode() == 1048 || items_.get(0).getTypeCode() == 1049)) {
            // The check reads the unfiltered argument, so a single empty item counts even when the
            // filter drops it.
            this.noTrailingSpace = true;
        }

        this.title = name_;
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last item is the trailing empty space row
        return position == this.items.size() ? 1047 : (position == -1 ? position : this.items.get(position).getTypeCode());
    }

    /**
     * A null selector list is ignored entirely, and the pager is then not stored either. Selectors
     * take effect at the next bind.
     */
    public void setPager(List<PageElementRef> selectors_, ViewPager2 pager_) {
        if(selectors_ != null) {
            this.selectors = selectors_;
            this.pager = pager_;
        }
    }

    /**
     * Rebinds every row, since each one reads selectedItem at bind.
     */
    public void setSelectedItem(int selectedItem_) {
        this.selectedItem = selectedItem_;
        this.notifyDataSetChanged();
    }

    /**
     * indexOf matches by equals, so the argument replaces an equal element in place and only that
     * row is rebound. An element not in the list is ignored.
     */
    public void replaceItem(Element2 item_) {
        int index_ = this.items.indexOf(item_);
        if (index_ >= 0) {
            this.items.set(index_, item_);
            this.notifyItemChanged(index_);
        }
    }

    public void setWideMode(boolean wideMode) {
        this.wideMode = wideMode;
    }

    public void setHighlightMode(boolean highlight) {
        this.highlightMode = highlight;
    }

    public void setAutoScroll(boolean isScroll) {
        this.autoScroll = isScroll;
    }

    public void setShowDivider(boolean show) {
        this.showDivider = show;
    }

    public void setQuery(String text) {
        this.query = text;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setFullBleed(boolean isBleed) {
        this.fullBleed = isBleed;
    }

    public void setActionHandler(AccountTableListener listener_) {
        this.actionHandler = listener_;
    }

    public void setHighlightConfig(HighlightConfig config) {
        this.highlightConfig = config;
    }

    public void setOpenHighlights(List<CITHighlight> openHighlights) {
        this.openHighlights = openHighlights;
    }

    public void setSelectedHighlights(List<CITHighlight> selectedHighlights) {
        this.selectedHighlights = selectedHighlights;
    }

    /**
     * The rows' elements as setItemsWithSelection or setItems left them.
     */
    public List<Element2> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // Five items give six rows, the sixth being the empty-space row at position 5, unless
        // noTrailingSpace is set.
        if(this.items == null) {
            return 0;
        } else {
            int size = this.items.size();
            if(!this.noTrailingSpace) {
                ++size;
            }

            return size;
        }
    }

    public void setCompact(boolean isCompact) {
        this.compact = isCompact;
    }

    public void setEventListener(ReaderActions listener_) {
        this.eventListener = listener_;
    }

    public void setFontScale(float scale_) {
        this.fontScale = scale_;
    }

    public void setStateHandler(PageChangeListener listener_) {
        this.stateHandler = listener_;
    }

    public void setInteractionListener(BookDataSource listener_) {
        this.interactionListener = listener_;
    }

    public void setWebListener(PlanType listener_) {
        this.webListener = listener_;
    }

    public void setTextScale(float textSize) {
        this.textScale = textSize;
    }

    public void setLastHighlights(List<CITHighlight> tags) {
        this.lastHighlights = tags;
    }

    public void setDataSource(ItemSelectionListener source_) {
        this.dataSource = source_;
    }

    public void setTopMargin(int margin) {
        this.topMargin = margin;
    }

    /**
     * Keys must match element captions. A null or empty map makes onBindViewHolder skip widget
     * binding.
     */
    public void setWidgetMap(HashMap<String, BaseModel> widgetMap) {
        this.widgetMap = widgetMap;
    }

    public void setVisibleHeaders(boolean isVisible) {
        this.visibleHeaders = isVisible;
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Stores the list as given, without the visible and editable filter, without the trailing-row
     * check of setItemsWithSelection, and without notifying.
     */
    public void setItems(List<Element2> items_) {
        this.items = items_;
    }
}
