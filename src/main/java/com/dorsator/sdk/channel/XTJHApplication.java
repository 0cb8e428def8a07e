package com.dorsator.sdk.channel;

import com.tordania.xtsdk.XTApplication;

/**
 * The bridge's app class: it starts the XT SDK that XINTUSDK bridges to.
 */
public class XTJHApplication extends XTApplication {
}
