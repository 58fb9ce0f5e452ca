/*
 * Lists the two account kinds, customer and artisan, as enum constants.
 */
package com.valretec.artisan1.main.been.em;

public enum RegisterType {
    //顾客
    CUSTOMER,
    //工匠
    ARTISAN;
}
