/*
 * Gathers search parameters from the screen and returns results to it. Its getters return boxed
 * types, so any value may be null when unset. Results come back as MateriaNearShop or ActiveVo
 * lists, and UpdateUIhot reports the applied type, order and direction.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;

import java.util.List;

public interface Isearch {
    Integer getTypeId();
    String getSearchKey();
    Double getLat();
    Double getlon();
    Double getdistance();
    Integer desc();
    String getOrder();
    Integer getfeature();
    Integer getPageNumber();
    Integer getPageLenght();
    /**
     * Takes the sort as an Integer type, a String field and an Integer direction, matching the
     * types of getTypeId, getOrder and desc.
     */
    void UpdateUIhot(Integer type, String orderBy, Integer direction);
    void UpdateHistory(List<MateriaNearShop> histories);

    void UpdateHistory1(List<ActiveVo> histories);
}
