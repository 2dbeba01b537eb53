/*
 * Holds a process's stat file text split into fields and exposes the second field as the process
 * name. The fields are added to the parceled path and content.
 */
package com.brimerio.process;

import android.os.Parcel;

import java.io.IOException;

public final class ProcStat extends ProcFile {
    private final String[] fields;

    private ProcStat(String fn) throws IOException {
        super(fn);
        fields = content.split("");
    }

    public static ProcStat forPid(int pid) throws IOException {
        return new ProcStat(String.format("/proc/%d/stat", pid));
    }

    public final String getProcName() {
        // Strips every parenthesis from the second field; throws if there are fewer than two
        // fields.
        return fields[1].replace("(", "").replace(")", "");
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the parent's path and content, matching the read order in the Parcel
        // constructor.
        out.writeStringArray(fields);
    }

    private ProcStat(Parcel in) {
        super(in);
        fields = in.createStringArray();
    }

    /**
     * Package-visible so ProcStatCreator can reach the private Parcel constructor; the byte only
     * tells the two signatures apart.
     */
    ProcStat(Parcel in, byte unused) {
        this(in);
    }

    public static final Creator<ProcStat> CREATOR = new ProcStatCreator();
}
