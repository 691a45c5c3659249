package app.content

/**
 * A protected asset of a CITE title, as the host hands it to an interactive
 * ([app.callbacks2.InteractiveContentListener.getCiteProtectedAssetData]); nothing reads its fields.
 */
class ProtectedAssetData
