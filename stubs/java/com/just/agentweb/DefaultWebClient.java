/* Part of the AgentWeb replacement in stubs/ (see AgentWeb.java): how other apps' links are opened. */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
