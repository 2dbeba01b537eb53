/*
 * Queues commands with addCommand and runs them all on execute, each in its own "sh -c" process
 * with stderr merged into stdout. The output lines of every command collect in one list, which is
 * cleared at the start of each execute. Each command overwrites the exit code, so it ends as the
 * last command's. An optional log list gets one line per command, and the static sign method
 * builds an MD5 signature of request parameters on its own.
 */
package com.brimerio.util;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs shell commands one after the other through "sh -c" and keeps their output lines and the
 * exit code of the last one. A command that cannot start gives exit code -1.
 */
public class ShellCommand {
    private final List<String> commands = new ArrayList<String>();
    private final List<String> output = new ArrayList<String>();
    private List<String> log;
    /**
     * Holds -1 until a command finishes, and again after any failure.
     */
    private int exitCode = -1;

    public void setLog(List<String> log) {
        this.log = log;
    }

    public void addCommand(String command) {
        commands.add(command);
    }

    public void execute() {
        output.clear();
        for (String command : commands) {
            Process process = null;
            try {
                // Merging stderr puts error lines into the output too, and one stream read to its
                // end is enough to drain the process.
                process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // Reading to the end comes before waitFor; waiting first could hang on a process
                // whose output fills the pipe.
                while ((line = in.readLine()) != null) {
                    output.add(line);
                }
                exitCode = process.waitFor();
            } catch (Throwable e) {
                exitCode = -1;
            } finally {
                // destroy runs in every case, which ends a process still running after an
                // exception.
                if (process != null) {
                    process.destroy();
                }
            }
            if (log != null) {
                // For example "exec:id == 0".
                log.add("exec:" + command + " == " + exitCode);
            }
        }
    }

    public int getExitCode() {
        return exitCode;
    }

    /**
     * Returns the live list, not a copy, so a later execute clears what the caller holds.
     */
    public List getOutput() {
        return output;
    }

    /**
     * MD5 (lower-case hex) of the parameters sorted by name, joined as name=value with '&amp;',
     * followed by the key.
     */
    public static String sign(List<NameValuePair> params, String key) {
        // Sorting a copy leaves the caller's list in its own order. String.compareTo is
        // case-sensitive, so "B" sorts before "a".
        List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For example, b=2 and a=1 with key k give the string "a=1&b=2k", which is then
            // hashed.
            sb.append(pair.getName()).append('=').append(pair.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "& 0xff" with "%02x" gives two hex digits for each byte, so the result is always
                // 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing algorithm or encoding gives an empty string instead of an exception.
            return "";
        }
    }
}
