/*
 * Holds a name/content pair of strings that can be passed between Android components as a
 * Parcelable, with equality and hashing based on both fields. writeToParcel writes name and then
 * content, and the Creator reads them back in that same order, so the two must be changed
 * together.
 */
package com.galtatra.income.call.entity

import android.os.Parcel
import android.os.Parcelable

class ContactsModel(
    var name: String = "",
    var content: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.content)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContactsModel
        if (this.name != other.name) return false
        if (this.content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        var result = this.name.hashCode()
        result = 31 * result + this.content.hashCode()
        return result
    }

    class Creator : Parcelable.Creator<ContactsModel> {
        override fun createFromParcel(source: Parcel): ContactsModel {
            // The non-null assertions throw if a parcel holds a null string; this class's own
            // writeToParcel never writes one, because both fields are non-null Strings.
            return ContactsModel(
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContactsModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactsModel> = Creator()
    }
}
