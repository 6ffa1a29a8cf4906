package chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the system chooser for the send intent in EXTRA_INTENT. Twitter gets the short
 * "twitter_text" with the "replacement_url" in place of the long share text.
 */
public class ShareActivity extends Activity {
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        if (send != null) {
            Intent chooser = Intent.createChooser(send, null);
            String twitterText = getIntent().getStringExtra("twitter_text");
            if (twitterText != null) {
                String url = getIntent().getStringExtra("replacement_url");
                Bundle twitterExtras = new Bundle();
                // Without a replacement URL, Twitter gets the short text alone.
                twitterExtras.putString(Intent.EXTRA_TEXT, url == null ? twitterText : twitterText + " " + url);
                Bundle replacements = new Bundle();
                // Keyed by package name: the chooser replaces extras only for that target, so
                // other apps keep the long text.
                replacements.putBundle(TWITTER_PACKAGE, twitterExtras);
                chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
            }
            startActivity(chooser);
        }
        // Finishes in every case, even with no intent, so this screen never stays open.
        finish();
    }
}
