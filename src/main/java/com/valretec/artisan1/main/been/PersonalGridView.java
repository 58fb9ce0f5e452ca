/*
 * Mutable image-grid entry holding an id, a picture path and the isLocal flag, each with a getter
 * and a setter. The flag's getter is named getIsLocal, not isLocal.
 */
package com.valretec.artisan1.main.been;

/**
 * 图片格子的一项：图片路径，及是否为已上传的图片。
 */
public class PersonalGridView {
    private int id;
    private String pic;
    private boolean isLocal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

}
