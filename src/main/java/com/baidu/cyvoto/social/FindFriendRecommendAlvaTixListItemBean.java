/*
 * Declares no members of its own and inherits everything from FindFriendRecommendListItemBaseBean.
 */
package com.baidu.cyvoto.social;

public class FindFriendRecommendAlvaTixListItemBean extends FindFriendRecommendListItemBaseBean {
}
