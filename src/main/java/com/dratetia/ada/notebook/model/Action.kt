package com.dratetia.ada.notebook.model

/**
 * Represents the set of action that can be performed.
 */

enum class Action {
    /**
     * Header expand and collapse come in pairs, with separate root-header variants.
     */
    Add, Edit, Delete,InterimDelete, Undo, Import, Export, Camera, Tag, Close, Filter, SelectAll,ExpandHeader,CollapseHeader,ExpandRootHeader,CollapseRootHeader
}
