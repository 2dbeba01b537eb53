/*
 * Mutable holder for one avatar category's path, name and item strings; every field starts empty
 * rather than null.
 */
package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import java.util.ArrayList;
import java.util.List;

public class AvatarCategory {
    public String categoryPath = "";

    public String categoryName = "";

    public List<String> items = new ArrayList<String>();

}
