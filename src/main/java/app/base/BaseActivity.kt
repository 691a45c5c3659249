package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity that the content screens (quizzes, galleries, surveys, web content) build on.
 */
open class BaseActivity : AppCompatActivity()
