package com.dorsator.sdk.listener;

/**
 * The result of a real-name query, as OnVerifiedInfoCallback hands it on.
 */
public class VerifiedInfoResult {
}
