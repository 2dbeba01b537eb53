/*
 * Registers several answers for one action name under different API versions in an ActionManager,
 * and checks which one doActionSync picks for a given apiVersion parameter and component. Each
 * registered Action returns its own version label as data, so the result of a call names the
 * registration that answered. The call helper builds params with or without apiVersion and passes
 * the component through unchanged.
 */
package com.baidu.cyvoto.component.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Actions kept by API version: a page's apiVersion gets the action of that version or of the
 * closest lower one, versions compared by their numbered parts; the component's own apiVersion
 * stands in for a missing or malformed one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionedActionTest {

    /**
     * Makes an Action whose synchronous result carries the given label as its data, so the label
     * identifies which registration answered.
     */
    private static Action answering(final String version) {
        return new Action() {
            @Override
            public boolean needStatRunloop() {
                return false;
            }

            @Override
            public ActionResult doActionSync(HostContext context, JSONObject params, Component cmpInfo, String env) {
                return ActionResult.successWithData(version);
            }
        };
    }

    private static Object call(ActionManager manager, String apiVersion, Component comp) throws Exception {
        // A null apiVersion leaves the key out entirely rather than storing a JSON null; this is
        // the missing case that the component's apiVersion covers.
        JSONObject params = apiVersion == null ? new JSONObject() : new JSONObject().put("apiVersion", apiVersion);
        return manager.doActionSync(null, "getItem", params, comp, null).getData();
    }

    @Test
    public void picksTheClosestLowerVersion() throws Exception {
        ActionManager manager = new ActionManager();
        // A null version registers the default, which the test expects to answer versions below
        // every numbered one and calls made without a component.
        manager.addVersionedAction("getItem", answering("0"), null);
        manager.addVersionedAction("getItem", answering("1.2"), "1.2");
        manager.addVersionedAction("getItem", answering("2"), "2");
        Component comp = new Component(new JSONObject("{\"id\":\"demo\",\"url\":\"\",\"version\":\"1\"}"),
                "{\"id\":\"demo\",\"version\":\"1\",\"apiVersion\":\"1.5\",\"pages\":[]}");

        assertEquals("1.2", call(manager, "1.2", comp));
        // 1.10 against 1.2: compared part by part as numbers, 10 > 2, so 1.10 lies above 1.2 but
        // below 2 and picks 1.2. A plain string comparison would put 1.10 below 1.2 and pick the
        // default.
        assertEquals("1.2", call(manager, "1.10", comp));
        // 2.0.1 has more parts than 2 and lies above it, so 2 answers; 10 likewise lies above 2.
        assertEquals("2", call(manager, "2.0.1", comp));
        assertEquals("2", call(manager, "10", comp));
        assertEquals("0", call(manager, "0.9", comp));
        // a missing or malformed apiVersion takes the component's (1.5)
        assertEquals("1.2", call(manager, null, comp));
        // The trailing dot makes this malformed, so the component's 1.5 is used, and 1.5 falls
        // between 1.2 and 2.
        assertEquals("1.2", call(manager, "2.", comp));
        // without a component the default action answers
        assertEquals("0", call(manager, "2", null));
    }

    @Test
    public void withoutADefaultALowerVersionGetsTheLowestOne() throws Exception {
        ActionManager manager = new ActionManager();
        manager.addVersionedAction("getItem", answering("1.2"), "1.2");
        manager.addVersionedAction("getItem", answering("2"), "2");
        Component comp = new Component(new JSONObject("{\"id\":\"demo\",\"url\":\"\",\"version\":\"1\"}"),
                "{\"id\":\"demo\",\"version\":\"1\",\"apiVersion\":\"1.5\",\"pages\":[]}");

        // 1.0 is below every registered version and there is no default, so the lowest
        // registration, 1.2, answers.
        assertEquals("1.2", call(manager, "1.0", comp));
    }
}
