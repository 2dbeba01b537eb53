/*
 * Builds an application/x-www-form-urlencoded body from name/value pairs and serves it as a
 * stream. The pair list is held as it is, not encoded up front, so callers can read or replace it
 * until wrappedInputStream encodes it through toString into UTF-8 bytes.
 */
package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.util.WrapInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A form body (application/x-www-form-urlencoded) made from name/value pairs; the pairs stay
 * readable and changeable until the body is read.
 */
public class FormInputStream extends WrapInputStream {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * May be null or hold null pairs; toString skips both.
     */
    private List<NameValuePair> form;

    public FormInputStream(List<NameValuePair> form) {
        this.form = form;
    }

    /** Names and values in turn: ("city", "100010000", "page", "1"). */
    public FormInputStream(String... pairs) {
        this.form = new ArrayList<NameValuePair>();
        // Stops before a trailing lone name, so ("a", "1", "b") gives just a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
    }

    public List<NameValuePair> form() {
        return form;
    }

    public void setForm(List<NameValuePair> form) {
        this.form = form;
    }

    @Override
    protected InputStream wrappedInputStream() throws UnsupportedEncodingException {
        // Encodes the pairs as they are at this moment; changes to the list after this call do not
        // reach bytes already produced.
        return new ByteArrayInputStream(toString().getBytes(DEFAULT_CHARSET));
    }

    /** The encoded form, "a=1&b=2". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (form != null) {
            for (NameValuePair p : form) {
                // Pairs with no name are dropped; a null value still gives "name=" with nothing
                // after it.
                if (p == null || p.getName() == null) {
                    continue;
                }
                // The separator goes before every written pair but the first, so skipped pairs
                // leave no stray '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    // URLEncoder turns spaces into '+' and reserved characters into %XX, e.g. "a
                    // b&c" becomes "a+b%26c".
                    sb.append(URLEncoder.encode(p.getName(), DEFAULT_CHARSET)).append('=');
                    if (p.getValue() != null) {
                        sb.append(URLEncoder.encode(p.getValue(), DEFAULT_CHARSET));
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this is not expected
                    // to be reached.
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }
}
