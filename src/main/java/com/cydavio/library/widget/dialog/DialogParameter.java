/*
 * Holds the settings a dialog is built from (an image resource, a hint text, and string resources
 * for the positive, negative and neutral buttons) and marshals them through an Android Parcel.
 * VelbevioDialog reads these values when its views are created, treating a resource id of 0 as
 * absent and hiding the matching button or image.
 */
package com.cydavio.library.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogParameter implements Parcelable {

    //dialog attr
    private int diaImageRes;
    private String hintText;
    private int positiveStrRes;
    private int negativeStrRes;
    private int neutralStrRes;

    public int getDiaImageRes() {
        return diaImageRes;
    }

    public void setDiaImageRes(int diaImageRes) {
        this.diaImageRes = diaImageRes;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public int getPositiveStrRes() {
        return positiveStrRes;
    }

    public void setPositiveStrRes(int positiveStrRes) {
        this.positiveStrRes = positiveStrRes;
    }

    public int getNegativeStrRes() {
        return negativeStrRes;
    }

    public void setNegativeStrRes(int negativeStrRes) {
        this.negativeStrRes = negativeStrRes;
    }

    public int getNeutralStrRes() {
        return neutralStrRes;
    }

    public void setNeutralStrRes(int neutralStrRes) {
        this.neutralStrRes = neutralStrRes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, string, int, int, int; the Parcel constructor must read them
        // in exactly this order or values land in the wrong fields.
        dest.writeInt(this.diaImageRes);
        dest.writeString(this.hintText);
        dest.writeInt(this.positiveStrRes);
        dest.writeInt(this.negativeStrRes);
        dest.writeInt(this.neutralStrRes);
    }

    /**
     * Leaves every resource id at 0 and the hint text null.
     */
    public DialogParameter() {
    }

    protected DialogParameter(Parcel in) {
        this.diaImageRes = in.readInt();
        this.hintText = in.readString();
        this.positiveStrRes = in.readInt();
        this.negativeStrRes = in.readInt();
        this.neutralStrRes = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<DialogParameter> CREATOR = new Parcelable.Creator<DialogParameter>() {
        @Override
        public DialogParameter createFromParcel(Parcel source) {
            return new DialogParameter(source);
        }

        @Override
        public DialogParameter[] newArray(int size) {
            return new DialogParameter[size];
        }
    };
}
