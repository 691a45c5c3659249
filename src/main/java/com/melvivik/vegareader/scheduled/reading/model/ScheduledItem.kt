/*
 * Holds a nested data tree that Android can pass between components by flattening it into a
 * Parcel: a ScheduledItem holds reading groups, each group holds resources, and each resource
 * holds an assignment and child entries that also carry an assignment. Each of the five classes
 * writes its fields in writeToParcel and reads them back in its Parcel constructor. Both methods
 * must visit the fields in the same order and with the same types, because a Parcel stores values
 * by position and not by name. Writing a ScheduledItem therefore recurses down through
 * ReadingGroups, Resource, Children and Assignment. After the no-argument constructor, every
 * property is null, false or zero.
 */
package com.melvivik.vegareader.scheduled.reading.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument primary constructor lets callers build an empty instance and fill its mutable
 * properties one by one; the Parcel constructor builds on it.
 */
class ScheduledItem() : Parcelable {
    var status: String? = null
    var message: String? = null
    var readingGroups: MutableList<ReadingGroups>? = null

    var assignmentsCount: Int = 0
    var correlationId: String? = null

    class ReadingGroups() : Parcelable {
        var dueDateStr: String? = null
        var dueDate: Long = 0L
        var externalId: String? = null
        var status: String? = null
        var learningContextId: String? = null
        var released: Boolean = false
        var inProgress: Boolean = false
        var launchUri: String? = null
        var assignmentDueDate: String? = null
        var version: Int = 0


        var resource: MutableList<Resource>? = null

        var bookId: String? = null
        var title: String? = null
        var dueInformations:String? = null

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Inserting or reordering
         * a field on only one side shifts every later read onto the wrong value.
         */
        constructor(parcel: Parcel) : this() {
            dueDateStr = parcel.readString()
            dueDate = parcel.readLong()
            externalId = parcel.readString()
            status = parcel.readString()
            learningContextId = parcel.readString()
            // Booleans travel as one byte, and any nonzero byte reads back as true, so the 1 or 0
            // written by writeToParcel round-trips.
            released = parcel.readByte() != 0.toByte()
            inProgress = parcel.readByte() != 0.toByte()
            launchUri = parcel.readString()
            assignmentDueDate = parcel.readString()
            version = parcel.readInt()
            // A null list was written by writeTypedList as a length of -1, and
            // createTypedArrayList turns that back into null rather than an empty list.
            resource = parcel.createTypedArrayList(Resource.CREATOR)
            bookId = parcel.readString()
            title = parcel.readString()
            dueInformations = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(dueDateStr)
            dest.writeLong(dueDate)
            dest.writeString(externalId)
            dest.writeString(status)
            dest.writeString(learningContextId)
            dest.writeByte(if (released) 1 else 0)
            dest.writeByte(if (inProgress) 1 else 0)
            dest.writeString(launchUri)
            dest.writeString(assignmentDueDate)
            dest.writeInt(version)
            // Each Resource is flattened through its own writeToParcel, so a change to the
            // Resource field order must be mirrored in its Parcel constructor too.
            dest.writeTypedList(resource)
            dest.writeString(bookId)
            dest.writeString(title)
            dest.writeString(dueInformations)
        }

        /**
         * Returns 0 because none of these classes carries file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Android finds it by reflection, and parent classes pass it to
         * createTypedArrayList to rebuild their lists.
         */
        companion object CREATOR : Parcelable.Creator<ReadingGroups> {
            override fun createFromParcel(parcel: Parcel): ReadingGroups {
                return ReadingGroups(parcel)
            }

            /**
             * Returns an array of nulls; the platform fills each slot afterwards.
             */
            override fun newArray(size: Int): Array<ReadingGroups?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Resource() : Parcelable {
        var assignment : Assignment? = null
        var children : MutableList<Children>? = null
        var metadata : String? = null
        var dueDate : Long = 0L

        /**
         * Field order must match writeToParcel below: assignment, children, metadata, dueDate.
         */
        constructor(parcel: Parcel) : this() {
            // Passing the Assignment class loader lets the platform resolve the class name that
            // writeParcelable stored; a null assignment reads back as null.
            assignment = parcel.readParcelable(Assignment::class.java.classLoader)
            children = parcel.createTypedArrayList(Children.CREATOR)
            metadata = parcel.readString()
            dueDate = parcel.readLong()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(assignment, flags)
            dest.writeTypedList(children)
            dest.writeString(metadata)
            dest.writeLong(dueDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Resource> {
            override fun createFromParcel(parcel: Parcel): Resource {
                return Resource(parcel)
            }

            override fun newArray(size: Int): Array<Resource?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A leaf of the tree: it holds only strings, a boolean and an int, and it is shared by both
     * Resource and Children.
     */
    class Assignment() : Parcelable{
        var id : String? = null
        var title : String? = null
        var href : String? = null
        var released: Boolean = false
        var contentVersion: Int = 0
        var parentItemId: String? = null

        /**
         * Reads the fields in the order id, title, href, released, contentVersion, parentItemId,
         * matching writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            href = parcel.readString()
            released = parcel.readByte() != 0.toByte()
            contentVersion = parcel.readInt()
            parentItemId = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(title)
            dest.writeString(href)
            dest.writeByte(if (released) 1 else 0)
            dest.writeInt(contentVersion)
            dest.writeString(parentItemId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Assignment> {
            override fun createFromParcel(parcel: Parcel): Assignment {
                return Assignment(parcel)
            }

            override fun newArray(size: Int): Array<Assignment?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs an assignment with its own launch string and is stored as a typed list inside
     * Resource.
     */
    class Children() : Parcelable {
        var assignment : Assignment? = null
        var slateLaunchUri : String? = null
        /**
         * The assignment is read first and slateLaunchUri second, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            assignment = parcel.readParcelable(Assignment::class.java.classLoader)
            slateLaunchUri = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(assignment, flags)
            dest.writeString(slateLaunchUri)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Children> {
            override fun createFromParcel(parcel: Parcel): Children {
                return Children(parcel)
            }

            override fun newArray(size: Int): Array<Children?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The top-level read: readingGroups is restored recursively through ReadingGroups.CREATOR, so
     * the whole tree comes back from a single parcel.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        message = parcel.readString()
        readingGroups = parcel.createTypedArrayList(ReadingGroups.CREATOR)
        assignmentsCount = parcel.readInt()
        correlationId = parcel.readString()
    }

    /**
     * assignmentsCount is written as a plain int and is not derived from the size of
     * readingGroups, so the two values can differ.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(message)
        dest.writeTypedList(readingGroups)
        dest.writeInt(assignmentsCount)
        dest.writeString(correlationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This is the entry point the platform uses when a ScheduledItem is read from an Intent extra
     * or a Bundle.
     */
    companion object CREATOR : Parcelable.Creator<ScheduledItem> {
        override fun createFromParcel(parcel: Parcel): ScheduledItem {
            return ScheduledItem(parcel)
        }

        override fun newArray(size: Int): Array<ScheduledItem?> {
            return arrayOfNulls(size)
        }
    }
}
