package com.tendcloud.tenddata;

/** Stand-in for the TalkingData game analytics SDK's player account: keeps the account set last. */
public final class TDGAAccount {
    public static String account;

    private TDGAAccount() {
    }

    public static TDGAAccount setAccount(String accountId) {
        account = accountId;
        return new TDGAAccount();
    }
}
