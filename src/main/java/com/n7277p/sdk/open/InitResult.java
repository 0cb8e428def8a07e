package com.n7277p.sdk.open;

/**
 * The channel's init result as the game receives it.
 */
public class InitResult {
    private final boolean flag;

    public InitResult(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "InitResult{" + flag + "}";
    }
}
