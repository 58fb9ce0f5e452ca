/*
 * Holds three String fields, fightWealth, fightWordMan and fightSum, each stored and returned as
 * given; even the sum is text, so any arithmetic on it requires parsing first.
 */
package com.valretec.artisan1.main.been;

public class MiddledataReturn {
    private String fightWealth;
    private String fightWordMan;
    private String fightSum;

    public String getFightSum() {
        return fightSum;
    }

    public void setFightSum(String fightSum) {
        this.fightSum = fightSum;
    }

    public String getFightWealth() {
        return fightWealth;
    }

    public void setFightWealth(String fightWealth) {
        this.fightWealth = fightWealth;
    }

    public String getFightWordMan() {
        return fightWordMan;
    }

    public void setFightWordMan(String fightWordMan) {
        this.fightWordMan = fightWordMan;
    }
}
