/*
 * Implements IProtectModel without adding any fields or methods.
 */
package com.valretec.artisan1.main.model;

import com.valretec.artisan1.main.model.impl.IProtectModel;

public class ProtectModel implements IProtectModel {

}
