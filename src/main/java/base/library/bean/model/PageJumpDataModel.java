/*
 * Parcelable pair of a button id and the Class to open, so the pairing can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must use the same field order, btId first and
 * then targetClass, or reading will mix them up.
 */
package base.library.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Remark 页面跳转数据
 */

public class PageJumpDataModel implements Parcelable {

    private Integer btId;
    private Class<?> targetClass;

    public Integer getBtId() {
        return btId;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public PageJumpDataModel(Integer btId, Class<?> targetClass) {
        this.btId = btId;
        this.targetClass = targetClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because btId is a boxed Integer that may be null; readValue restores
        // it, null included.
        dest.writeValue(this.btId);
        // Class implements Serializable, so the target class is written with writeSerializable and
        // cast back when read.
        dest.writeSerializable(this.targetClass);
    }

    protected PageJumpDataModel(Parcel in) {
        this.btId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.targetClass = (Class) in.readSerializable();
    }

    public static final Creator<PageJumpDataModel> CREATOR = new Creator<PageJumpDataModel>() {
        @Override
        public PageJumpDataModel createFromParcel(Parcel source) {
            return new PageJumpDataModel(source);
        }

        @Override
        public PageJumpDataModel[] newArray(int size) {
            return new PageJumpDataModel[size];
        }
    };
}
