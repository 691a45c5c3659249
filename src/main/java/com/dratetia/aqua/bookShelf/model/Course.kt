/*
 * Holds one course's id, name, start and end date strings, and user role, all nullable.
 */
package com.dratetia.aqua.bookShelf.model

data class Course(
    val course_id: String?= null,
    val course_name: String?= null,
    val course_start_date: String?= null,
    val course_end_date: String?= null,
    val user_role: String?= null
)
