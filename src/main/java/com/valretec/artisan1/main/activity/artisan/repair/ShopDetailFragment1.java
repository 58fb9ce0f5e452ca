/*
 * Declares an empty class with no fields or methods.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

public class ShopDetailFragment1 {

}
