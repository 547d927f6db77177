/*
 * Captures one purchase from BrowserActivity's bridge callback and, when run, hands it with the
 * callback's activity to BrowserActivity2.handlePayment. That activity is not a BrowserActivity2,
 * so the pay's role fields stay unset.
 */
package com.tencent.tmgp.demo;

/**
 * BrowserActivity's pay, run on the UI thread: the same purchase as the game screen's
 * (BrowserActivity2.handlePayment, which takes no cpOrder).
 */
final class BrowserActivityPayTask implements Runnable {
    final BrowserActivityGameCallback callback;
    final String goodCode;
    final String goodName;
    final int amount;
    final int count;
    final String currencyName;
    final int goodCount;
    final String payUrl;
    final String gameInfo;

    BrowserActivityPayTask(BrowserActivityGameCallback callback, String goodCode, String goodName, int amount, int count, String cpOrder, String currencyName, int goodCount, String payUrl, String gameInfo) {
        this.callback = callback;
        this.goodCode = goodCode;
        this.goodName = goodName;
        this.amount = amount;
        this.count = count;
        this.currencyName = currencyName;
        this.goodCount = goodCount;
        this.payUrl = payUrl;
        this.gameInfo = gameInfo;
    }

    @Override
    public void run() {
        // The activity is read from the callback when the task runs, not when it is built.
        BrowserActivity2.handlePayment(callback.activity, goodCode, goodName, amount, count, currencyName, goodCount, payUrl, gameInfo);
    }
}
