/*
 * Serves read-only components from a JSON file in the app's assets, whose path comes from the
 * comp_presetconfig_path config string. Every lookup re-reads and re-parses the asset through
 * loadAllComponents, with no caching, and readComponent scans the result for a matching id. The
 * write methods only return false.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.ComponentRepository;
import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.config.LocalStringSource;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预置组件仓库，从 assets 中读取
 */
public class PresetComponentRepository implements ComponentRepository {

    private static String TAG = "comp_preset_repo";
    private Context context;
    private String presetConfigPath;

    public PresetComponentRepository(Context context, LocalStringSource config) {
        this.context = context;
        this.presetConfigPath = config.getLocalString("comp_presetconfig_path");
    }

    @Override
    public boolean saveComponent(Component component) {
        return false;
    }

    @Override
    public Component readComponent(String id) {
        // An empty or null id, a failed load or no match all give null.
        if (!TextUtils.isEmpty(id)) {
            List<Component> components = loadAllComponents();
            if (components == null) {
                return null;
            }
            for (Component component : components) {
                if (component.getID().equals(id)) {
                    return component;
                }
            }
        }
        return null;
    }

    @Override
    public Component findComponent(String id) {
        return readComponent(id);
    }

    @Override
    public List<Component> loadAllComponents() {
        InputStream is = null;
        List<Component> components = null;
        // Any failure opening or parsing the asset is logged and leaves the result null, which
        // readComponent checks for. An asset that parses to no components gives an empty list.
        try {
            is = context.getAssets().open(presetConfigPath);
            String json = StreamUtils2.copyStreamToString(is);
            List<Component> presetComps = ComponentParser.parseComponents(json);
            components = new ArrayList<Component>();
            int size = presetComps == null ? 0 : presetComps.size();
            // Puts the component with id index first and keeps the others in their parsed order;
            // for example, ids a, index, b come out as index, a, b. Only the first index entry is
            // kept, because the second loop skips every entry with that id.
            if (size >= 1) {
                Component indexComponent = null;
                for (int i = 0; i < size; i++) {
                    Component component = presetComps.get(i);
                    if ("index".equals(component.getID())) {
                        indexComponent = presetComps.get(i);
                        break;
                    }
                }
                if (indexComponent != null) {
                    components.add(indexComponent);
                }
                for (int i = 0; i < size; i++) {
                    if (!"index".equals(presetComps.get(i).getID())) {
                        components.add(presetComps.get(i));
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "preset config query failed!", e);
        } finally {
            StreamUtils2.closeQuietly(is);
        }
        return components;
    }

    @Override
    public List<Component> listComponents() {
        return loadAllComponents();
    }

    @Override
    public boolean removeComponent(Component component) {
        return false;
    }

    @Override
    public boolean deleteComponent(String id) {
        return false;
    }
}
