/*
 * Wraps one list of MateriaNearShop, stored and returned by reference and null until set.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class MaterialVo {
    private List<MateriaNearShop> materiaNearShop;

    public void setMateriaNearShop(List<MateriaNearShop> materiaNearShop) {
        this.materiaNearShop = materiaNearShop;
    }

    public List<MateriaNearShop> getMateriaNearShop() {

        return materiaNearShop;
    }
}
