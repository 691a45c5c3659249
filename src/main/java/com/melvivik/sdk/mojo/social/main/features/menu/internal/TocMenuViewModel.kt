/*
 * Drives a table-of-contents menu screen. At construction it maps the selection data's links table
 * and annotation link into a flat, leveled list and nests that list into a tree held in the state
 * flow. expand toggles one branch in place and republishes the state. selectedItem sends the
 * picked item on the event bus, choosing the event by tocMenuFromType, and then navigates back.
 */
package com.melvivik.sdk.mojo.social.main.features.menu.internal

import com.melvivik.sdk.mojo.social.base.event.EventBus
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.main.common.ui.model.ExpandableItemStatus
import com.melvivik.sdk.mojo.social.main.common.ui.model.ExpandableMenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.menu.TOCMenuStateMapper
import com.melvivik.sdk.mojo.social.main.features.comments.ui.event.PostsFilterEvent
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

internal class TocMenuViewModel (
    override val router: TocMenuRouter,
    val eventBus: EventBus,
    tocMenuSelectionData: TOCMenuSelectionData,
    private val tocMenuFromType: TOCMenuFromType
) : BaseNavigationViewModel<TocMenuState>() {

    /**
     * Cursor into the flat list, shared by every recursive call. Both fields must stay declared
     * above _state, because property initializers run in order and the tree is built while _state
     * is initialized.
     */
    private var currentIndex = 0
    /**
     * Starts at 1, so a drop of one level returns only the frame that saw it; larger values make
     * enclosing frames return as well.
     */
    private var currentReturnStatus = 1

    /**
     * In the initial tree, parents on the selected item's path start EXPANDED, other parents start
     * RESTRICTED and leaves are NONCHILD.
     */
    override val _state = MutableStateFlow(
        TocMenuState(
            menuItems = convertListMenuItemToTree(
                TOCMenuStateMapper.map(
                    Pair(
                        tocMenuSelectionData.linksTable,
                        tocMenuSelectionData.annotationLink)
                ).items,
                arrayListOf(),
                tocMenuSelectionData.selectedItemTOC.path),
            selectedItem = MenuItemLeveled(
                unit = tocMenuSelectionData.selectedItemTOC.unit,
                label = tocMenuSelectionData.selectedItemTOC.label,
                level = tocMenuSelectionData.selectedItemTOC.level,
                path = tocMenuSelectionData.selectedItemTOC.path)
        )
    )

    // Builds a nested tree from the flat, level-ordered list; currentReturnStatus
    // holds how many recursion levels still have to be unwound after a level drop.
    private fun convertListMenuItemToTree (
        flatList: List<MenuItemLeveled>,
        nestedList: ArrayList<ExpandableMenuItem>,
        path: String
    ): ArrayList<ExpandableMenuItem> {

        while (currentIndex <= flatList.lastIndex) {
            if (currentReturnStatus > 1){
                currentReturnStatus -= 1
                return nestedList
            }
            // A level change at the next item decides between closing this branch (a drop) and
            // opening a child list (a rise). The last item and same-level neighbours become plain
            // leaves.
            if (currentIndex != flatList.lastIndex &&
                flatList[currentIndex].level != flatList[currentIndex+1].level){
                if (flatList[currentIndex].level > flatList[currentIndex+1].level) {
                    nestedList.add(
                        ExpandableMenuItem(
                            item = flatList[currentIndex],
                            childItems = arrayListOf(),
                            status = ExpandableItemStatus.NONCHILD
                        )
                    )
                    // Example with levels 1,2,3,1: at the level-3 item the drop is 2. This frame
                    // returns, the level-2 frame sees 2 > 1, lowers it to 1 and returns, and the
                    // final level-1 item lands in the top list.
                    currentReturnStatus = flatList[currentIndex].level -
                            flatList[currentIndex + 1].level
                    ++currentIndex
                    return nestedList
                } else {
                    // A rise means the following items are this item's children, so it is added
                    // before the recursion fills its childItems. Only parents get a status from
                    // isSelectedPath.
                    nestedList.add(
                        ExpandableMenuItem(
                            item = flatList[currentIndex],
                            childItems = arrayListOf(),
                            status = isSelectedPath(flatList[currentIndex].path, path)
                        )
                    )
                    ++currentIndex
                    convertListMenuItemToTree(
                        flatList,
                        nestedList[nestedList.lastIndex].childItems,
                        path)
                }
            } else {
                nestedList.add(
                    ExpandableMenuItem(
                        item = flatList[currentIndex],
                        childItems = arrayListOf(),
                        status = ExpandableItemStatus.NONCHILD
                    )
                )
                ++currentIndex
            }
        }
        // Empty input returns the empty list that was passed in.
        return nestedList
    }

    private fun expandMenu(
        list: List<ExpandableMenuItem>,
        item: ExpandableMenuItem
    ): List<ExpandableMenuItem> {
        // Depth-first search by path that changes statuses in place. A match returns only from the
        // list it sits in, so outer levels keep searching their remaining items.
        for (listItem in list) {
            if (listItem.item.path == item.item.path){
                listItem.status = when (listItem.status){
                    ExpandableItemStatus.EXPANDED -> ExpandableItemStatus.RESTRICTED
                    ExpandableItemStatus.RESTRICTED -> ExpandableItemStatus.EXPANDED
                    else -> ExpandableItemStatus.NONCHILD
                }
                return list
            }
            expandMenu(
                list = listItem.childItems,
                item = item)
        }
        return list
    }

    /**
     * Example: selected "a/b/c" gives the parent "a/b". Path "a/b" matches exactly and "a" matches
     * because "a/b" contains "a/", so both are EXPANDED, while "x" is RESTRICTED.
     */
    private fun isSelectedPath(path: String, selected: String): ExpandableItemStatus {
        // Without a "/" in selected, substringBeforeLast returns all of selected, so the whole
        // string is compared.
        return if (path != selected.substringBeforeLast("/") &&
            !selected.substringBeforeLast("/").contains("$path/"))
                ExpandableItemStatus.RESTRICTED
        else ExpandableItemStatus.EXPANDED
    }

    fun expand(exItem: ExpandableMenuItem){
        updateState {
            val menuItems = state.value.menuItems
            // expandMenu mutates and returns the same list, so flipping statusChange is what makes
            // the copied state differ from the previous one.
            state.value.copy(
                menuItems = expandMenu(
                    list = menuItems,
                    item = exItem),
                statusChange = !state.value.statusChange
            )
        }
    }

    fun selectedItem(item: MenuItemLeveled){
        doBackground {
            // Only the posts-filter and post-creation origins have an event; any other origin
            // sends nothing but still navigates back.
            when (tocMenuFromType) {
                TOCMenuFromType.POSTS_FILTER ->
                    eventBus.send(PostsFilterEvent.SelectMenuItem(item = item))
                TOCMenuFromType.POST_CREATION ->
                    eventBus.send(PostCreationEvent.SelectMenuItem(item = item))
                else -> {}
            }
            // Navigation runs on the main dispatcher, after the event has been sent.
            withContext(Dispatchers.Main) { goBack() }
        }
    }
}
