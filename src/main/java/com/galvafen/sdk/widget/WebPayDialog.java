/*
 * Pay dialog built from a Builder's context and url: the constructor lays a full-size WebView with
 * JavaScript and DOM storage on, puts a close label at the top end over it, and then loads the
 * url. Any dismissal, whether from the close label or a back press, runs onDismiss, which destroys
 * the WebView and reports the result to CoreInnerSDK; touches outside do not close it.
 */
package com.galvafen.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

/**
 * Full-screen dialog showing the web pay page; closing it reports the pay as cancelled (1000011).
 */
public class WebPayDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final WebView webView;

    public static Builder builder() {
        return new Builder();
    }

    public WebPayDialog(Builder builder) {
        super(builder.context, GalvaFenResourceUtils.getStyle(builder.context, "xy_dialog"));
        FrameLayout root = new FrameLayout(builder.context);
        webView = new WebView(builder.context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the dialog, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(builder.context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x88000000);
        close.setPadding(30, 15, 30, 15);
        close.setOnClickListener(this);
        // Added after the WebView, so the FrameLayout draws it on top of the page.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Called after setContentView so the window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        webView.loadUrl(builder.url);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A destroyed WebView cannot load again, so a dismissed dialog is not reused.
        webView.destroy();
        CoreInnerSDK.getInstance().onResult(1000011, "pay cancel");
    }

    /**
     * The constructor reads context and url directly and loads at once, so both setters must be
     * called before new WebPayDialog(builder).
     */
    public static class Builder {
        private Context context;
        private String url;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
