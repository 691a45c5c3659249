package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's AppCompat screens (content interactives, quizzes, galleries).
 */
abstract class BaseActivity : AppCompatActivity()
