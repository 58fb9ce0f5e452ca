/*
 * Holds a single boxed shop-authority value, which reads null until setIsShopAuthority is called.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

public class Personalentity implements Serializable {

    private Integer isShopAuthority;

    public void setIsShopAuthority(Integer isShopAuthority) {
        this.isShopAuthority = isShopAuthority;
    }

    public Integer getIsShopAuthority() {
        return isShopAuthority;
    }
}
