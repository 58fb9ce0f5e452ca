package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Empty interface; implementing it requires no methods at all.
 */
public interface IAccountView {
}
