/*
 * Implements IMsgModel without adding any members of its own.
 */
package com.valretec.artisan1.main.model;

import com.valretec.artisan1.main.model.impl.IMsgModel;

public class MsgModel implements IMsgModel {

}
