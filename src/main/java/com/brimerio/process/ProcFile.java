/*
 * Reads a file's whole text at construction and carries it, together with the path, through a
 * Parcel. A copy rebuilt from the Parcel therefore has the same path and content without reading
 * the file again.
 */
package com.brimerio.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    protected ProcFile(String fn) throws IOException {
        super(fn);
        content = readFile(fn);
    }

    /**
     * Joins lines with "\n" and adds no trailing newline, so a file holding "a\nb\n" becomes
     * "a\nb", and an empty file gives "". The reader is closed even when reading throws.
     */
    protected static String readFile(String fn) throws IOException {
        BufferedReader br = null;
        try {
            StringBuilder sb = new StringBuilder();
            String sep = "";
            br = new BufferedReader(new FileReader(fn));
            String line = br.readLine();
            while (line != null) {
                sb.append(sep).append(line);
                sep = "\n";
                line = br.readLine();
            }
            return sb.toString();
        } finally {
            if (br != null)
                br.close();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long length() {
        return content.length();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Path first, then content; the Parcel constructor reads them back in this same order.
        out.writeString(getAbsolutePath());
        out.writeString(content);
    }

    protected ProcFile(Parcel in) {
        super(in.readString());
        content = in.readString();
    }

    public static final Creator<ProcFile> CREATOR = new ProcFileCreator();
}
