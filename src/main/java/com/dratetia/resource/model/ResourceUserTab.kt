/*
 * Names the user tabs: instructor, student, or none.
 */
package com.dratetia.resource.model

enum class ResourceUserTab {
    INSTRUCTOR,
    STUDENT,
    NONE,
}
