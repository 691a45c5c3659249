/*
 * Content holds one node of an assessment question's content tree (text, media, choices, nested
 * content or table layout) and can be passed between Android components as a Parcelable. The
 * secondary constructor rebuilds an object from a Parcel, reading values in exactly the order
 * writeToParcel writes them. Each nullable object or list is preceded by an int flag, 0 for null
 * and 1 for present, and each list also by its size. Child Content nodes pass through the same two
 * methods recursively, so adding, removing or reordering any field means changing both methods in
 * step.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.Column
import com.dratetia.assessment.citeassessment.model.table.Row
import com.dratetia.assessment.citeassessment.model.table.TableList
import java.util.ArrayList

/**
 * Most table fields are val while the others are var; borderVSpacing and borderWidth have no
 * defaults, so any direct construction must supply them.
 */
data class Content(
    var id : String? = null,
    var type : String? = null,
    var text : String? = null,
    var value: String? = null,
    var src : String ? = null,
    var height : String ? = null,
    var width : String ? = null,
    var alt : String ? = null,
    var credits:String? = null,
    var fallbackImage: FallbackImage?=null,
    var choices :List<AssessmentQuestionsPartsChoices>? = null,
    var content:ArrayList<Content>? = null,
    var title: String?=null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var labelType: String?=null,
    var maxChoices: String?=null,
    var thumbnail:Thumbnail?=null,
    val rowCount:Int=0,
    val colCount:Int=0,
    val tableWidth:Int=0,
    val borderColor: String?=null,
    val borderHSpacing:Int=0,
    val borderLightColor: String?=null,
    val borderStyle: String?=null,
    val borderVSpacing:Int,
    val borderWidth:Int,
    val cellBorderColor: String?=null,
    val cellBorderLightColor: String?=null,
    val cellBorderStyle: String?=null,
    val cellBorderWidth:Int=0,
    val cellHSpacing:Int=0,
    val cellPadding:Int=0,
    val cellVSpacing:Int=0,
    val backgroundColor: String?=null,
    val backgroundImageStyle: String?=null,
    val autoSize:Boolean=false,
    var rows:List<Row>?=null,
    val columns: ArrayList<Column>?=null,
    var readOnly:String?=null,
    var format: String?=null,
    var accountTableRow:ArrayList<ArrayList<Row>>?=null,
    val align: String?=null,
    val lists: TableList?=null
    ) : Parcelable {
    // Each read below fills the primary-constructor parameter at the same position, so the reads
    // must mirror the writes one for one. For example, a null fallbackImage was written as a
    // single 0, so the reader consumes only that flag and moves on to the choices flag.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt()==0)null else FallbackImage.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) {
            null
        } else {
            // Choices are rebuilt as an ArrayList even though the property type is List.
            arrayListOf<AssessmentQuestionsPartsChoices>().apply {
                // The count follows a presence flag of 1: a flag of 1 then a count of 3 means
                // three choices are read back to back.
                repeat(parcel.readInt()) {
                    add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            arrayListOf<Content>().apply {
                repeat(parcel.readInt()) {
                    // A whole child subtree is read before the next sibling, matching the
                    // depth-first order in which writeToParcel writes children.
                    add(Content(parcel))
                }
            }
        },
        parcel.readString(),
        if (parcel.readInt() == 0) null else AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Thumbnail.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        if(parcel.readInt()==0) null else {
            // The Row creator comes from kotlinx.parcelize's parcelableCreator rather than a
            // CREATOR field, while rows are written with each Row's own writeToParcel, so both
            // must produce the same format.
            arrayListOf<Row>().apply {
                repeat(parcel.readInt())
                {
                    add(parcelableCreator<Row>().createFromParcel(parcel))
                }
            }
             },
        if(parcel.readInt()==0)
            null
            else{
                arrayListOf<Column>().apply {
                    repeat(parcel.readInt())
                    {
                        add(Column.CREATOR.createFromParcel(parcel))
                    }
                }
        },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<ArrayList<Row>>().apply {
            repeat(parcel.readInt()) {
                add(arrayListOf<Row>().apply {
                    repeat( parcel.readInt()){
                        add(parcelableCreator<Row>().createFromParcel(parcel))
                    }
                }
                ) }
        },
        parcel.readString(),
        if(parcel.readInt()==0) null else TableList.CREATOR.createFromParcel(parcel)
    ) {
    }

    // Strings are written directly, since writeString and readString carry null themselves;
    // objects and lists need the explicit 0/1 flag that the constructor checks.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(credits)
        // A null object writes only the 0 flag and none of its contents.
        if (fallbackImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fallbackImage!!.writeToParcel(parcel, flags)
        }
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written after the presence flag, so an empty but non-null list writes 1
            // then 0 and reads back as empty rather than null.
            parcel.writeInt(choices!!.size)
            choices!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            content!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(title)
        if(prompt==null){
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            prompt!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(labelType)
        parcel.writeString(maxChoices)
        if(thumbnail==null){
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            thumbnail!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(rowCount)
        parcel.writeInt(colCount)
        parcel.writeInt(tableWidth)
        parcel.writeString(borderColor)
        parcel.writeInt(borderHSpacing)
        parcel.writeString(borderLightColor)
        parcel.writeString(borderStyle)
        parcel.writeInt(borderVSpacing)
        parcel.writeInt(borderWidth)
        parcel.writeString(cellBorderColor)
        parcel.writeString(cellBorderLightColor)
        parcel.writeString(cellBorderStyle)
        parcel.writeInt(cellBorderWidth)
        parcel.writeInt(cellHSpacing)
        parcel.writeInt(cellPadding)
        parcel.writeInt(cellVSpacing)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundImageStyle)
        // The Boolean is stored as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if(autoSize)1 else 0)
        if (rows == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rows!!.size)
            rows!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (columns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(columns!!.size)
            columns.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(readOnly)
        parcel.writeString(format)
        // For [[r1, r2], [r3]] this writes 1, 2, then 2, r1, r2, then 1, r3, which is the order
        // the constructor reads back.
        if (accountTableRow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(accountTableRow!!.size)
            accountTableRow!!.forEach {
                parcel.writeInt(it.size)
                it.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(align)
        // lists is written last, so the constructor must read it last.
        if(lists==null){
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            lists!!.writeToParcel(parcel, flags)
        }
    }


    // Zero declares no special contents, such as file descriptors, in the parcel.
    override fun describeContents(): Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = object: Parcelable.Creator<Content> {
            // Delegates to the secondary constructor, which also reads the nested Content
            // children.
            override fun createFromParcel(parcel: Parcel) = Content(parcel)

            // Returns an array of the requested size filled with nulls, for use when a Parcel
            // reads an array of Content.
            override fun newArray(size: Int): Array<Content?> {
               return arrayOfNulls(size)
            }

        }
    }
}
