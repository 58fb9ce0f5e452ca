package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Writes wallet balances as doubles but reads them back as Strings, so callers reading them must
 * parse.
 */
public interface IWalletView {
    void setAvailableBalance(double availableBalance);
    void setNonAvailableBalance(double nonAvailableBalance);
    String getAvailableBalance();
    String getNonAvailableBalance();
    void setTitle(String title);
}
