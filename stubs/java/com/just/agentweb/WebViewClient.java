/* Part of the AgentWeb replacement in stubs/ (see AgentWeb.java): the page client a dialog overrides. */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
