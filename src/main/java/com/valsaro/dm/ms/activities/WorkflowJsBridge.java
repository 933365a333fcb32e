/*
 * Methods exposed to the web page's JavaScript that end the enablement flow: cancel finishes with
 * result 101 and completion with 100. host must be set before the page calls in, and its
 * enablement must already be assigned, or the call throws an uninitialized-property exception.
 */
package com.valsaro.dm.ms.activities;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.JavascriptInterface;

public final class WorkflowJsBridge {

    /**
     * Fragment whose enablement receives the result; this class never assigns it.
     */
    public WebSheetFragment host;

    /**
     * The annotation is what lets the page's JavaScript call this method through the WebView.
     */
    @JavascriptInterface
    public final void cancelButtonPressed() {
        VowifiEnablement vowifiEnablement = this.host.enablement;
        if (vowifiEnablement != null) {
            vowifiEnablement.finishWithResult(101, true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("");
            throw null;
        }
    }

    @JavascriptInterface
    public final void workflowCompleted() {
        VowifiEnablement vowifiEnablement = this.host.enablement;
        if (vowifiEnablement != null) {
            vowifiEnablement.finishWithResult(100, true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("");
            throw null;
        }
    }
}
