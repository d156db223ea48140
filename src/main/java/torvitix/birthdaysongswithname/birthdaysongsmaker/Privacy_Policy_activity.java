/*
 * Shows the privacy policy page in a WebView with JavaScript turned on, and covers the screen with
 * a progress dialog until a page finishes loading. Link taps load inside the same WebView, and
 * load errors show an alert with the error's description.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_Policy_activity extends Activity {

    private WebView webview;
    private ProgressDialog progressBar;
    private static final String TAG = "Main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);

        webview = (WebView) this.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Show progressbar
        progressBar = ProgressDialog.show(this, "Please Wait...", "Loading...");

        webview.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // Checked because onPageFinished fires for every page, including later link loads,
                // after the dialog is already gone.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // OK only closes the alert and leaves the page as it is; the same dialog object is
                // reused for each error.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });
        webview.loadUrl(ZupitarApps_Const.PRIVACY_POLICY);

    }

    // The screen can go before the page finishes loading, as on rotation.
    @Override
    protected void onDestroy() {
        progressBar.dismiss();
        super.onDestroy();
    }
}
