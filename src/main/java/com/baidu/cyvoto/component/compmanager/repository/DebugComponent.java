/*
 * A component built from JSON for debugging, whose pages come from config.json in a directory
 * named by its debug id. No config text is passed to the parent, so nothing is loaded at
 * construction. getDebugPage reads and parses that file on the first call and keeps the pages in a
 * field of its own, separate from the parent's.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.text.TextUtils;

import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugComponent extends Component{

    public DebugComponent(JSONObject component, String debugId) throws JSONException {
        super(component, null);
        this.debugId = debugId;
    }

    private String debugId;
    private CompPage[] pages;

    /**
     * Returns null for an empty name, for a config file that is missing or unreadable, or when no
     * page matches. Because pages stays null after any failure, the next call reads the file
     * again.
     */
    public CompPage getDebugPage(String page){
        if (TextUtils.isEmpty(page)){
            return null;
        }

        if (pages == null){
            String config = "";
            FileInputStream inputStream = null;
            try {
                // The file comes from the external directory plus the debug id, not from the
                // parent's version directory.
                File configFile = new File(FileComponentRepository.getExternalDir() + File.separator + debugId, "config.json");
                inputStream = new FileInputStream(configFile);
                config = StreamUtils2.copyStreamToString(inputStream);
            } catch (Exception e) {
                Log.w("debug_comp", "fail to read config from file ", e);
            } finally {
                StreamUtils2.closeQuietly(inputStream);
            }

            if (TextUtils.isEmpty(config)){
                return null;
            }

            try {
                // The parent's version directory is passed to CompConfig even though the text came
                // from the debug directory.
                CompConfig cfg = new CompConfig(new JSONObject(config), getVersionDir());
                pages = cfg.getPages();
            } catch (JSONException e) {
                Log.w("debug_comp", "fail to read conig from json ", e);
            }



        }
        if (pages != null){
            for (CompPage p : pages) {
                if (p.getName().equals(page)) {
                    return p;
                }
            }
        }

        return null;
    }

    public String getDebugId(){
        return debugId;
    }
}
