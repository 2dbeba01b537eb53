/*
 * Represents one face image: its file name, text code and file, plus a drawable that is decoded on
 * first use and cached. Entries sort by file name, and the span helpers wrap the drawable so the
 * code text displays as the image.
 */
package com.baidu.rigel.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SmileyEntry
    implements Comparable {
    public String fileName;
    public String code;
    public File file;
    public Drawable drawable;

    public SmileyEntry(String fileName, String code, File file) {
        this.fileName = fileName;
        this.code = code;
        this.file = file;
    }

    public int compareByFileName(SmileyEntry other) {
        return this.fileName.compareTo(other.fileName);
    }

    public Drawable loadDrawable() {
        // A cached drawable is reused. A failed decode leaves it null, so the next call tries the
        // file again.
        if (this.drawable != null) {
            return this.drawable;
        }
        FileInputStream file = null;
        try {
            file = new FileInputStream(this.file);
            this.drawable = Drawable.createFromStream(file, this.file.getName());

            if (this.drawable != null) {
                // Bounds are square at SmileyParser.emojiIconSize, which stays 0 until a parser
                // has been constructed.
                this.drawable.setBounds(0, 0, SmileyParser.emojiIconSize, SmileyParser.emojiIconSize);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.drawable;
    }

    public ImageSpan toImageSpan() {
        // The drawable may be null when the file is missing or cannot be decoded.
        return new ImageSpan(loadDrawable(), ImageSpan.ALIGN_BOTTOM);
    }

    public SpannableString toSpannableString() {
        ImageSpan imgSpan = toImageSpan();
        SpannableString spannable = new SpannableString(this.code);
        // Without a drawable the result is just the code text with no span.
        if (imgSpan.getDrawable() != null) {
            spannable.setSpan(imgSpan, 0, this.code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public int compareTo(Object o) {
        // The cast requires the other object to be a SmileyEntry.
        return compareByFileName((SmileyEntry) o);
    }
}
