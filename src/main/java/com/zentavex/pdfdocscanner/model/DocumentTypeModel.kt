/*
 * Parcelable holder for a document type: a title, an image int, an extension and a list of paths,
 * written to a Parcel field by field and rebuilt by DocumentTypeCreator in the same order.
 */
package com.zentavex.pdfdocscanner.model

import android.os.Parcel
import android.os.Parcelable

data class DocumentTypeModel(
    val title: String,
    val image: Int,
    val extension: String,
    val pathList: List<String>
) : Parcelable {

    /**
     * Recomputed from pathList on each read and never parcelled.
     */
    val pathCount: Int get() = pathList.size

    override fun describeContents(): Int = 0

    class DocumentTypeCreator : Parcelable.Creator<DocumentTypeModel> {
        override fun createFromParcel(`in`: Parcel): DocumentTypeModel {
            // Reads must follow the order of writeToParcel: string, int, string, string list.
            return DocumentTypeModel(
                `in`.readString()!!,
                `in`.readInt(),
                `in`.readString()!!,
                `in`.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<DocumentTypeModel?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(image)
        dest.writeString(extension)
        dest.writeStringList(pathList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentTypeModel> = DocumentTypeCreator()
    }
}
