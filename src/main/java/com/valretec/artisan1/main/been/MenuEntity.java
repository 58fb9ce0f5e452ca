/*
 * Menu entry that Android can pass through a Parcel. writeToParcel writes type, image and name in
 * that order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.valretec.artisan1.main.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 建材分类菜单的一项：分类标识、图标资源、显示名称。
 */
public class MenuEntity implements Parcelable {
    private String type;
    /**
     * Icon as an int resource id, written with writeInt.
     */
    private int image;
    private String name;

    public MenuEntity(String type, int image, String name) {
        this.type = type;
        this.image = image;
        this.name = name;
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two string reads would
     * give type and name each other's values.
     */
    protected MenuEntity(Parcel in) {
        type = in.readString();
        image = in.readInt();
        name = in.readString();
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(image);
        dest.writeString(name);
    }

    public static final Creator<MenuEntity> CREATOR = new Creator<MenuEntity>() {
        @Override
        public MenuEntity createFromParcel(Parcel in) {
            return new MenuEntity(in);
        }

        @Override
        public MenuEntity[] newArray(int size) {
            return new MenuEntity[size];
        }
    };
}
