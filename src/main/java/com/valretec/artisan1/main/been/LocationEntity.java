package com.valretec.artisan1.main.been;

/**
 * 联系地址，与 CustomerContacts 相同。
 */
public class LocationEntity extends CustomerContacts {
}
