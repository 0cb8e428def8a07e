package com.dorsator.sdk;

public final class R {

    private R() {
    }

}
