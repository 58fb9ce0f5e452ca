/*
 * Declares one query that returns the list of material items.
 */
package com.valretec.artisan1.main.model.impl;

import com.valretec.artisan1.main.been.MaterialItem;

import java.util.List;

public interface IMaterialModel {
    List<MaterialItem> queryMaterials();
}
