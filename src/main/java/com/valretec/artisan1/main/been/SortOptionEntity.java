/*
 * Sort or filter option whose label is fixed at construction while its selected flag can change.
 * The accessors are named isSelected and setIsSelected.
 */
package com.valretec.artisan1.main.been;

/**
 * 排序/筛选的一个选项及其是否选中。
 */
public class SortOptionEntity {
    private String option;

    public String getOption() {
        return option;
    }

    private boolean isSelected;

    public SortOptionEntity(String option, boolean isSelected) {
        this.option = option;
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
