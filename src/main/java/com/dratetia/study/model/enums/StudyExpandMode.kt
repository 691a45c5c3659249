package com.dratetia.study.model.enums

/** Whether the study panel is shown collapsed or expanded (tablet layouts). */
enum class StudyExpandMode {
    COLLAPSE,
    EXPAND
}
