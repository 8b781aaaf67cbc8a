package com.renridor.activities;

/**
 * Shows the web page given by the "url" extra (T&C pages), as PICSActivity does.
 */
public class SingleWebViewActivity extends PICSActivity {
}
