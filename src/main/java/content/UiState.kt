package content

/**
 * Allow for defining of a type that you have related to some state in an app.
 */
sealed class UiState<T>
{

    /**
     * A UI state corresponding to content being available
     *
     * @param payload
     */
    data class Content<T>(val payload: T) : UiState<T>()
}
