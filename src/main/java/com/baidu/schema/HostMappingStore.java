/*
 * Adapts the base rule resolver to the host mapping table: given a parsed scheme rule, it looks up
 * rule strings by its host and scheme and attaches them for later URL building.
 */
package com.baidu.schema;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.schema.rule.RuleResolver;

public class HostMappingStore extends RuleResolver {

    public HostMappingStore(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTableName() {
        // Table name this store reports to the base resolver.
        return "HostMappingTable";
    }

    /**
     * 处理真实跳转的host和path，整理rules规则，返回真实跳转的schemeobject
     *
     * @param schemeObject SchemeObject
     * @return SchemeObject
     */
    public SchemeMatchRule resolveMapping(SchemeMatchRule schemeObject) {
        if (schemeObject != null && schemeObject.isHostValid()) { // host.path替换
            String[] rules = queryRules(schemeObject.getHost(),
                    schemeObject.getScheme(), schemeObject);
            // A null or empty lookup leaves any rule keys already on the object untouched; the
            // same instance is returned either way, and null only for null input.
            if (rules != null && rules.length != 0) {
                schemeObject.setRuleKeys(rules);
            }
        }
        return schemeObject;
    }
}
