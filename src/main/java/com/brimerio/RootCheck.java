/*
 * Runs a set of device checks and keeps their outcome as a JSON object for later reading. The
 * checks are whether the build tags contain test-keys, whether a su binary exists at any of a
 * fixed set of paths, whether the which and type commands print any output, and whether SELinux
 * reports permissive mode. Each check gives a boolean stored as 1 or 0. getResult returns null
 * until runChecks has run, and each run replaces the shared static result.
 */
package com.brimerio;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brimerio.util.ShellCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RootCheck {
    /**
     * Null until runChecks has finished once; each later run replaces it with a new object.
     */
    private static JSONObject rootResult = null;
    private static String TAG = RootCheck.class.getSimpleName();

    /**
     * If a check or a JSON write throws, the remaining checks are skipped, but the object built so
     * far is still published.
     */
    public static void runChecks() {
        JSONObject json = new JSONObject();
        try {
            String tn = Build.TAGS;
            // A null TAGS value counts as false rather than throwing.
            boolean tnMatchRelease = tn != null && tn.contains("test-keys");
            Log.i(TAG, "checkRootMethod1 = " + tnMatchRelease);
            json.put("", tnMatchRelease ? 1 : 0);

            boolean checkSu = checkSuBinaries();
            json.put("", checkSu ? 1 : 0);

            boolean whichCommand = checkWhichCommand();
            json.put("", whichCommand ? 1 : 0);

            boolean typeCommand = checkTypeCommand();
            json.put("", typeCommand ? 1 : 0);

            boolean selinuxPermissive = isSelinuxPermissive();
            json.put("", selinuxPermissive ? 1 : 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        rootResult = json;
    }

    public static JSONObject getResult() {
        return rootResult;
    }

    private static boolean checkSuBinaries() {
        String[] places = { "/system/app/Superuser.apk", "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su" };
        // Stops at the first path that exists, so a su at /sbin/su returns true without checking
        // the later paths; the result is false only when none of them exist.
        for (String where : places) {
            if (new File(where).exists()) {
                Log.i(TAG, "checkRootMethod2 = true");
                return true;
            }
        }
        Log.i(TAG, "checkRootMethod2 = false");
        return false;
    }

    /**
     * True when the first line the command writes to standard output is non-empty. Empty output, a
     * null first line or any Throwable gives false; for example, exec throws when the binary is
     * absent. Only standard output is read, and the process is destroyed in the finally block
     * whichever way the method exits.
     */
    private static boolean checkWhichCommand() {
        Process process = null;
        try {
            String str[] = {
                    "/system/xbin/which", "" };
            process = Runtime.getRuntime().exec(str);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cmdline = in.readLine();
            Log.i(RootCheck.class.getName(), "cmdline = " + cmdline);
            if (!TextUtils.isEmpty(cmdline)) {
                Log.i(TAG, "checkRootMethod3 = true");
                return true;
            }
            Log.i(TAG, "checkRootMethod3 = false");
            return false;

        } catch (Throwable t) {
            Log.i(TAG, "checkRootMethod3 = false");
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception localException2) {
                    Log.i(TAG, "");
                }
            }
        }
        return false;
    }

    /**
     * Same pattern as checkWhichCommand, with the command name handed to exec as it stands; false
     * on empty output or any Throwable.
     */
    private static boolean checkTypeCommand() {
        Process process = null;
        try {
            String str[] = {
                    "type", "" };
            process = Runtime.getRuntime().exec(str);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cmdline = in.readLine();
            Log.i(RootCheck.class.getName(), "cmdline = " + cmdline);
            if (!TextUtils.isEmpty(cmdline)) {
                Log.i(TAG, "checkRootMethod4 = true");
                return true;
            }
            Log.i(TAG, "checkRootMethod4 = false");
            return false;

        } catch (Throwable t) {
            Log.i(TAG, "checkRootMethod4 = false");
        } finally {
            if (process != null)
                process.destroy();
        }
        return false;
    }

    // True only when SELinux is found to be permissive.
    private static boolean isSelinuxPermissive() {
        final List<String> logs = new ArrayList<String>();
        // Stays undetermined unless the file read or the getenforce output settles it.
        int result = SelinuxState.UNDETERMINED;

        // Before API 17 nothing is checked, and the result is the undetermined start state
        // compared with permissive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return result == SelinuxState.PERMISSIVE;

        final File file = new File("/sys/fs/selinux/enforce");
        if (file.exists()) {
            try {
                final InputStream is = new FileInputStream(
                        file.getAbsoluteFile());
                try {
                    // Only the first byte is read. An ASCII '1' means enforcing, while any other
                    // value, such as '0', leaves the state undetermined so the shell fallback
                    // below decides.
                    final int i = is.read();
                    logs.add("read:" + file.getAbsolutePath() + " == "
                            + i);

                    if (i == '1')
                        result = SelinuxState.ENFORCING;

                } finally {
                    // Closed in its own finally block so a failed read still releases the stream;
                    // open or read errors are logged and fall through to the shell check.
                    is.close();
                }
            } catch (final Exception e) {
                Log.i(TAG, "read error");
            }
        } else {
            Log.i(TAG, "not exist");
        }

        // The getenforce fallback runs whenever the file was missing, unreadable or did not read
        // '1'.
        if (result == SelinuxState.UNDETERMINED) {
            final ShellCommand cmd = new ShellCommand();
            cmd.setLog(logs);
            cmd.addCommand("getenforce");
            cmd.execute();
            // Output is scanned only on exit code 0. The first line containing Disabled,
            // Permissive or Enforcing decides and ends the scan; lines with none of them are
            // skipped.
            if (cmd.getExitCode() == 0) {
                for (final Object item : cmd.getOutput()) {
                    final String line = (String) item;
                    if (line.contains("Disabled")) {
                        result = SelinuxState.DISABLED;
                        break;
                    }
                    if (line.contains("Permissive")) {
                        result = SelinuxState.PERMISSIVE;
                        break;
                    }

                    if (line.contains("Enforcing")) {
                        result = SelinuxState.ENFORCING;
                        break;
                    }
                }
            }
        }

        return result == SelinuxState.PERMISSIVE;
    }
}
