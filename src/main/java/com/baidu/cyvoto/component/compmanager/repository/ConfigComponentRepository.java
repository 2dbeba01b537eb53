/*
 * Serves component records from the application config, reading a "comps" JSON array first and a
 * local "comps" string otherwise, and parsing them through ComponentParser. The query methods wrap
 * the throwing loaders and turn any exception into null. The delete, save and remove methods do
 * nothing and report false.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import org.json.JSONException;

import com.baidu.cyvoto.component.compmanager.ComponentRepository;
import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.config.AppConfig;

public class ConfigComponentRepository implements ComponentRepository {
    private AppConfig config;

    public ConfigComponentRepository(AppConfig config) {
        this.config = config;
    }

    @Override
    public boolean deleteComponent(String id) {
        return false;
    }

    /**
     * A null result covers both an unknown id and a failed load or parse, since readComponent's
     * exceptions are swallowed here.
     */
    @Override
    public Component findComponent(String id) {
        try {
            return readComponent(id);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<Component> listComponents() {
        try {
            return loadAllComponents();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean saveComponent(Component component) {
        return false;
    }

    @Override
    public boolean removeComponent(Component component) {
        return false;
    }

    @Override
    public Component readComponent(String id) throws CompConvertException {
        List<Component> comps;
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        comps = loadAllComponents();
        if (comps != null) {
            for (Component comp : comps) {
                if (id.equals(comp.getID())) {
                    return comp;
                }
            }
        }
        return null;
    }

    @Override
    public List<Component> loadAllComponents() throws CompConvertException {
        JsonArray json = config.getJsonArray("comps");
        if (json == null) {
            String localString = config.getLocalString("comps");
            if (!TextUtils.isEmpty(localString)) {
                try {
                    return ComponentParser.parseComponents(localString);
                } catch (JSONException e) {
                    throw new CompConvertException(e);
                }
            }
            throw new CompConvertException("comp's config from server is not empty!");
        }

        try {
            return ComponentParser.parseJsonComponents(json);
        } catch (JsonParseException e) {
            throw new CompConvertException(e);
        }
    }


}
