/*
 * Builds an in-memory SQLite HostMappingTable by hand, wraps it in a HostMappingStore and checks
 * resolveMapping, reading each outcome back through buildSchemeUrl. The rule itself is the JSON in
 * commonrule, and matchsid ties a rule to the sid list the lookup is given.
 */
package com.baidu.schema;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scheme conversion: a page URL is rewritten by the rule that the scheme database holds for its
 * scheme and host (new host, renamed and changed parameters); a URL without a rule stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostMappingStoreTest {

    @Test
    public void rewritesUrlByTheHostsRule() {
        // A null path gives an in-memory database, so each test starts from an empty table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table HostMappingTable (schema text, host text, priority integer, ruleprimarykeys text,"
                + " ruletablename text, commonrule text, matchsid text)");
        // In commonrule, h is the new host, each k pair renames a parameter, and each u pair sets
        // one to a fixed value.
        db.execSQL("insert into HostMappingTable values (?, ?, ?, ?, ?, ?, ?)", new Object[]{"bainuo", "tuandetail", 1,
                "", "", "{\"h\":\"component\",\"k\":[{\"k\":\"dealid\",\"v\":\"deal_id\"}],"
                + "\"u\":[{\"k\":\"from\",\"v\":\"schema\"}]}", ""});
        HostMappingStore store = new HostMappingStore(db);

        SchemeMatchRule mapped = store.resolveMapping(new SchemeMatchRule("bainuo://tuandetail?dealid=7&from=home")
                .parseSidList(""));
        // Traced: the host tuandetail becomes component, dealid=7 becomes deal_id=7, and from=home
        // becomes from=schema.
        assertEquals("bainuo://component?deal_id=7&from=schema", mapped.buildSchemeUrl());

        // No row matches the host mine, so the URL comes back unchanged.
        SchemeMatchRule unmapped = store.resolveMapping(new SchemeMatchRule("bainuo://mine?tab=1").parseSidList(""));
        assertEquals("bainuo://mine?tab=1", unmapped.buildSchemeUrl());
    }

    @Test
    public void aLaterLookupSeesTheHostsRulesAfterTheOneFirstMatched() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table HostMappingTable (schema text, host text, priority integer, ruleprimarykeys text,"
                + " ruletablename text, commonrule text, matchsid text)");
        // Two rules share the host: priority 1 is tied to sid s1, and priority 2 has no sid.
        db.execSQL("insert into HostMappingTable values (?, ?, ?, ?, ?, ?, ?)", new Object[]{"bainuo", "tuandetail", 1,
                "", "", "{\"h\":\"newdetail\"}", "s1"});
        db.execSQL("insert into HostMappingTable values (?, ?, ?, ?, ?, ?, ?)", new Object[]{"bainuo", "tuandetail", 2,
                "", "", "{\"h\":\"component\"}", ""});
        HostMappingStore store = new HostMappingStore(db);

        // With s1 in the sid list, the priority-1 rule applies and the host becomes newdetail.
        SchemeMatchRule first = store.resolveMapping(new SchemeMatchRule("bainuo://tuandetail?dealid=7").parseSidList("s1"));
        assertEquals("bainuo://newdetail?dealid=7", first.buildSchemeUrl());

        // Same store, empty sid list: the lookup lands on the priority-2 rule and the host becomes
        // component.
        SchemeMatchRule second = store.resolveMapping(new SchemeMatchRule("bainuo://tuandetail?dealid=7").parseSidList(""));
        assertEquals("bainuo://component?dealid=7", second.buildSchemeUrl());
    }
}
