/*
 * Declares a model interface that has no methods.
 */
package com.valretec.artisan1.main.model.impl;

public interface IMsgModel {
}
