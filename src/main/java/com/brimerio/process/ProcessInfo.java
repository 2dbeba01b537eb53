/*
 * Pairs a process id with its command line, read from /proc at construction, and passes both
 * through a Parcel.
 */
package com.brimerio.process;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public final class ProcessInfo implements Parcelable {
    private int pid;
    public final String cmdline;

    public ProcessInfo(int pid) throws IOException {
        this.pid = pid;
        this.cmdline = readCmdline(pid);
    }

    /**
     * Uses the trimmed /proc/<pid>/cmdline text. If that read fails (the error is printed) or
     * gives empty text, it falls back to the name from the process's stat file, whose IOException
     * is thrown to the caller.
     */
    private static String readCmdline(int pid) throws IOException {
        String result = null;
        try {
            result = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result))
            result = ProcStat.forPid(pid).getProcName();
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Command line first, then pid; the Parcel constructor reads them in the same order.
        parcel.writeString(cmdline);
        parcel.writeInt(pid);
    }

    protected ProcessInfo(Parcel parcel) {
        cmdline = parcel.readString();
        pid = parcel.readInt();
    }

    public static final Creator<ProcessInfo> CREATOR = new ProcessInfoCreator();
}
