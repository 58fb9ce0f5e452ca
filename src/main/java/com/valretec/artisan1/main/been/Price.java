/*
 * Holds one boxed integer behind primitive int accessors.
 */
package com.valretec.artisan1.main.been;

public class Price {
    Integer free;

    /**
     * Unboxes the field, so it throws NullPointerException until setFree has been called.
     */
    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

}
