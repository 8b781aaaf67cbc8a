/*
 * Turns parts of a TextView's text into tappable links: Hong Kong phone numbers become tel: links,
 * and the terms or PICS wording opens an in-app page. Both page links go through link, which puts
 * a span on the first occurrence of the given words, or on the whole text when they are absent,
 * and then sets LinkMovementMethod so the spans respond to taps.
 */
package com.renridor.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.PICSActivity;
import com.renridor.activities.SingleWebViewActivity;

import java.util.regex.Pattern;

public class LinkifyUtils {

    /** Hong Kong numbers: 8 digits starting 2-9, optionally split 4+4. */
    private static final Pattern HK_PHONE = Pattern.compile("(?<!\\d)[2-9]\\d{3} ?\\d{4}(?!\\d)");

    public static void linkifyHKTelephoneNumbers(TextView textView) {
        // The transform removes the space, so "2345 6789" dials tel:23456789.
        Linkify.addLinks(textView, HK_PHONE, "tel:", null, (match, url) -> url.replace(" ", ""));
    }

    /** Links the words "Terms and Conditions" in the text (the whole text if absent) to the T&C page. */
    public static void linkifyTNC(Activity activity, TextView textView, String path) {
        link(textView, activity.getString(R.string.link_tnc),
                new Intent(activity, SingleWebViewActivity.class).putExtra("url", Configure.getTNCURL(false, true, path)));
    }

    /** Links the statement's name in the text (the whole text if absent) to the PICS page. */
    public static void linkifyPICS(Activity activity, TextView textView, boolean withHeader) {
        link(textView, activity.getString(R.string.link_pics),
                new Intent(activity, PICSActivity.class).putExtra("url", Configure.getTNCURL(withHeader, true, "/pics")));
    }

    private static void link(TextView textView, String words, Intent intent) {
        SpannableString text = SpannableString.valueOf(textView.getText());
        // indexOf finds only the first occurrence; when the words are absent, start is -1, which
        // makes the span cover the text from 0 to its length.
        int start = text.toString().indexOf(words);
        int end = start < 0 ? text.length() : start + words.length();
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.getContext().startActivity(intent);
            }
        }, Math.max(start, 0), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
