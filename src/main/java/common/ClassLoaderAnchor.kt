package common

/**
 * A class of the app's own code whose class loader unparcels the app's Parcelable classes.
 */
class ClassLoaderAnchor
