/*
 * Turns smiley codes in chat text into image spans backed by face files on disk. The constructor
 * reads four parallel resource arrays into lookup maps and builds one regex that matches any code.
 * ensureLoaded looks for the chatsdk_face folder under the storage directory, and either unzips
 * chat_face.zip into it or downloads the archive. loadFaces registers the files once exactly 60
 * are present; registration sets loaded and preloads drawables on a worker thread. replaceSmileys,
 * parseSmileys and insertSmiley then work on the registered entries, and reset discards the shared
 * instance.
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.net.request.FileRequest;
import com.baidu.rigel.net.request.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
    /**
     * Side of the square drawable bounds in pixels: the icon size minus twice the padding, e.g. 48
     * and 4 give 40. The constructor sets it, so it is 0 until the first instance exists.
     */
    public static int emojiIconSize;
    private static SmileyParser instance = null;

    private final Context context;
    private final Pattern smileyPattern;
    private final HashMap codeToEntry;
    /**
     * Counts download requests for this instance; downloadFaces stops once the count exceeds 3, so
     * at most four requests are made.
     */
    private int retryCount;
    private final HashMap codeToText;
    private final HashMap idToCode;
    /**
     * Registered entries sorted by file name; SmileyPreloadTask reads this list directly.
     */
    List entries;
    /**
     * Volatile, so a value written on one thread is seen by readers on other threads; it becomes
     * true only after a full registration.
     */
    public volatile boolean loaded;
    private String[] smileyCodes = new String[60];
    private String[] smileyTexts = new String[60];
    private String[] smileyIds = new String[60];
    private String[] smileyFaceIds = new String[60];
    private final HashMap faceIdToCode;
    private Pattern facePattern;

    private SmileyParser() {
        smileyCodes = new String[60];
        smileyTexts = new String[60];
        smileyIds = new String[60];
        smileyFaceIds = new String[60];
        codeToEntry = new HashMap();
        codeToText = new HashMap();
        idToCode = new HashMap();
        faceIdToCode = new HashMap();
        this.entries = new ArrayList();
        this.loaded = false;
        this.context = ChatConfig.getInstance().getContext();
        this.smileyTexts = this.context.getResources().getStringArray(R.array.default_smiley_texts);
        this.smileyCodes = this.context.getResources().getStringArray(R.array.default_smiley);
        this.smileyIds = this.context.getResources().getStringArray(R.array.default_smiley_ids);
        this.smileyFaceIds = this.context.getResources().getStringArray(R.array.default_smiley_faceids);

        this.smileyPattern = buildSmileyPattern();

        emojiIconSize = this.context.getResources().getDimensionPixelSize(R.dimen.emoji_icon_size)
                - this.context.getResources().getDimensionPixelSize(R.dimen.emoji_icon_padding) * 2;
        // A face file name must contain a word boundary followed by face_ and two digits, e.g.
        // face_07.png.
        this.facePattern = Pattern.compile("\\bface_\\d{2}");
        codeToText.clear();
        idToCode.clear();
        // Iterates over the id count, so the other three arrays must be at least as long. A
        // duplicate key keeps the value from its last index.
        for (int i = 0; i < smileyIds.length; i++) {
            final String loadId = smileyIds[i];
            final String loadText = smileyTexts[i];
            final String loadCode = smileyCodes[i];
            final String loadFId = smileyFaceIds[i];
            this.codeToText.put(loadCode, loadText);
            this.idToCode.put(loadId, loadCode);
            this.faceIdToCode.put(loadFId, loadCode);
        }
    }

    public static synchronized SmileyParser getInstance() {
        if (instance == null) {
            instance = new SmileyParser();
        }
        return instance;
    }

    void loadFaces(final File dir, final File faceZip) {
        File[] fs = FileUtils2.listFiles(dir.getAbsolutePath());
        // Any count other than 60 is treated as incomplete: the archive in faceZip is unzipped
        // over dir and the folder is listed again.
        if (fs == null || fs.length != 60) {
            File file = new File(faceZip, "chat_face.zip");
            if (!file.exists()) {
                downloadFaces();
            }
            else {
                try {
                    FileUtils2.unzip(file.getAbsolutePath(), dir.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }

                fs = FileUtils2.listFiles(dir.getAbsolutePath());
                // If the count is still not 60, nothing is registered and no download is started
                // here.
                if (fs != null && fs.length == 60) {
                    registerFaces(fs);
                }
            }
        }
        else {
            registerFaces(FileUtils2.listFiles(dir.getAbsolutePath()));
        }
    }

    private void registerFaces(File[] fs) {
        // Clearing first means a repeated registration replaces the entries rather than
        // duplicating them.
        this.codeToEntry.clear();
        this.entries.clear();
        for (int i = 0; i < fs.length; i++) {
            final File f = fs[i];
            final String faceId = f.getName();
            // File names are looked up as ids, so the id resource must list the exact file names.
            final String code = (String) this.idToCode.get(faceId);
            Matcher matcher = facePattern.matcher(faceId);
            // One unrecognised file is deleted and a download is requested. Entries added before
            // it stay in the maps, but loaded stays false.
            if(!matcher.find()|| code == null){
                f.delete();
                downloadFaces();
                return;
            }
            SmileyEntry e = new SmileyEntry(faceId, code, f);
            this.entries.add(e);
            this.codeToEntry.put(code, e);
        }
        // Sorts by SmileyEntry file name, e.g. face_01 before face_10.
        Collections.sort(this.entries);

        this.loaded = true;
        // Each registration gets a fresh single-thread executor; shutdown lets the submitted
        // preload finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new SmileyPreloadTask(this));
        executor.shutdown();
    }

    private void downloadFaces() {
        File faceZip = getStorageDir();
        // Any existing archive is deleted before the retry check, so the old archive is removed
        // even after the retries run out.
        try {
            final File file = new File(faceZip, "chat_face.zip");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (retryCount > 3) {
            return;
        }
        retryCount++;

        // The success callback reloads from the chatsdk_face folder under the same storage
        // directory; the error callback only logs.
        RequestManager.addRequest(new
            FileRequest("http://static.smiley-host.example/native/chat_face.zip", new SmileyDownloadCallback(this, faceZip),
                new SmileyDownloadErrorCallback(this)), "SmileyParser");
    }

    final File getStorageDir() {
        // Compares against "mounted", the external storage state for readable and writable media;
        // in any other state the app cache directory is used.
        return Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory()
                : this.context.getCacheDir().getAbsoluteFile();
    }

    private Pattern buildSmileyPattern() {
        // Builds "(" followed by each quoted code and "|", then swaps the final "|" for ")", e.g.
        // codes [a] and [b] give (\Q[a]\E|\Q[b]\E). With no codes the "(" itself is replaced and
        // the pattern fails to compile. Alternatives are tried in array order, so a code that is a
        // prefix of a later one wins.
        StringBuilder patternStr = new StringBuilder(this.smileyCodes.length * 3);
        patternStr.append('(');
        String[] codes = this.smileyCodes;
        int count = codes.length;
        for (int j = 0; j < count; j++) {
            final String code = codes[j];
            patternStr.append(Pattern.quote(code));
            patternStr.append('|');
        }
        patternStr.replace(patternStr.length() - 1, patternStr.length(), ")");
        return Pattern.compile(patternStr.toString());
    }

    public CharSequence replaceSmileys(CharSequence text) {
        // Before loading, the input comes back unchanged. Afterwards each matched code is expected
        // to have a registered entry, and a code whose image fails to decode stays as plain text.
        if (this.loaded) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            Matcher matcher = this.smileyPattern.matcher(text);
            while (matcher.find()) {
                SmileyEntry entry = (SmileyEntry) this.codeToEntry.get(matcher.group());
                if (entry.loadDrawable() != null) {
                    builder
                        .setSpan(entry.toImageSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        }
        return text;
    }

    public ArrayList parseSmileys(String text) {
        ArrayList texts = new ArrayList();
        // Works whether or not faces are loaded; group 1 spans the whole match, name stays null
        // and faceId stays 0. A null text gives an empty list.
        if (text != null) {
            Matcher matcher = this.smileyPattern.matcher(text);
            while (matcher.find()) {
                FaceMatch faceMatch = new FaceMatch();
                faceMatch.text = matcher.group(1);
                faceMatch.name = null;
                faceMatch.start = matcher.start();
                faceMatch.end = matcher.end();
                texts.add(faceMatch);
            }
        }
        return texts;
    }

    public void insertSmiley(EditText editText, SmileyEntry ime) {
        CharSequence cs = ime.toSpannableString();
        int index = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        // A negative selection start (no cursor), or one at or past the end, appends; otherwise
        // the text is inserted. For example, cursor 2 in "abcd" with "[ok]" gives "ab[ok]cd" with
        // the cursor at 6.
        if (index < 0 || index >= editable.length()) {
            editable.append(cs);
        }
        else {
            editable.insert(index, cs);
        }

        editText.setSelection(index + cs.length());
    }

    public boolean ensureLoaded() {
        // Returns false while a download is pending; the success callback finishes loading later.
        if (this.loaded) {
            return this.loaded;
        }

        File faceZip = getStorageDir();

        File faceDir = new File(faceZip, "chatsdk_face");
        // If the folder is missing, the archive is unzipped into it, or downloaded when absent. An
        // unzip failure is only printed, and loadFaces then handles whatever folder it finds.
        if (!faceDir.exists()) {
            File file = new File(faceZip, "chat_face.zip");
            if (!file.exists()) {
                downloadFaces();
            }
            else {
                try {
                    FileUtils2.unzip(file.getAbsolutePath(), faceDir.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadFaces(faceDir, faceZip);
            }
        }
        else {
            loadFaces(faceDir, faceZip);
        }
        return this.loaded;
    }

    public void reset() {
        this.loaded = false;
        this.codeToEntry.clear();
        this.entries.clear();
        // Old instances stay usable by anyone holding them, including pending download callbacks;
        // the next getInstance reruns the constructor with a fresh retry count.
        instance = null;
    }

    public List getEntries() {
        // Returns the live list, which registerFaces and reset clear in place.
        return entries;
    }

    public HashMap getFaceIdMap(){
        // Returns the live map from face id to code.
        return faceIdToCode;
    }
}
