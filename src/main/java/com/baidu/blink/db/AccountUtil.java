/*
 * Keeps the current user in memory and falls back to UsersDBUtil when it is unset. getNowUser
 * lazily loads the last user; setNowUser caches a user and gives it a fresh fileToken.
 * getUserAccount prefers the database's logged-in user, then the cached user, then the last user,
 * else an empty string. Saving, URL config updates and deletion go straight to UsersDBUtil.
 */
package com.baidu.blink.db;

import com.baidu.blink.model.Server;
import com.baidu.blink.model.User;
import com.baidu.blink.utils.BlkLogUtil;

public class AccountUtil {

	private volatile static AccountUtil instance;

	private User nowUser;

	/**
	 * 返回缓存的当前用户，为空时从数据库读取最后登录的用户
	 */
	public User getNowUser(){
		if(nowUser!=null){
			return nowUser;
		}else{
			// If the database has no last user the field stays null and the next call queries
			// again.
			nowUser = UsersDBUtil.getInstance().getLastUser();
			return nowUser;
		}
	}

	public User getLastUser(){
		return UsersDBUtil.getInstance().getLastUser();
	}

	public void setNowUser(User nowUser) {
		this.nowUser = nowUser;
		// The argument must be non-null; null throws NullPointerException here after the field is
		// already cleared.
		nowUser.fileToken = User.getRandomFielToken();
	}

	public void resetNowUser() {
		nowUser = null;
	}

	private AccountUtil() {

	}

	public static AccountUtil getInstance() {

		if (instance == null) {
			instance = new AccountUtil();
		}

		return instance;
	}

	public String getUserAccount() {

		String account;
		User u = UsersDBUtil.getInstance().getNowLoginUser();

		if(u==null) {
			if(nowUser!=null)
			{
				account = String.valueOf(nowUser.getAccount());
			}else {
				User lastUser=UsersDBUtil.getInstance().getLastUser();
				// Example: no logged-in user, no cached user and no last user yields "".
				account = lastUser!=null?String.valueOf(lastUser.getAccount()):"";
			}
		}else {
			account = String.valueOf(u.getAccount());
		}

		return account;
	}

    public void updateUrlConfig(User user, Server server) {
        if(user!=null && server!=null){
            UsersDBUtil.getInstance().updateUserWebUrlConfig(user.getAccount(), server);
        }
    }

    public void saveCachedUser(User user) {
        if(user!=null){
            // The login time is stamped before saving; the user is inserted when its account is
            // absent, otherwise updated by account.
            user.lastLoginTime=System.currentTimeMillis();
            User cacheUser=UsersDBUtil.getInstance().getUserByAccount(user.getAccount());
            if(cacheUser==null){
                UsersDBUtil.getInstance().insert(user);
            }else{
                boolean success = UsersDBUtil.getInstance().update(user,user.getAccount());
                BlkLogUtil.i(AccountUtil.class.getSimpleName(), " saveCache:" + success);
            }
        }
    }


    /**
	 * 当前用户为空或处于注销状态时返回true
	 */
	public boolean isNowUserLogout() {
		// May load the last user from the database and cache it as the current user.
		User currentUser = AccountUtil.getInstance().getNowUser();
		// isLogin values 2 and 3 count as logged out, as does no user; any other isLogin value
		// returns false.
		if (currentUser != null && (currentUser.isLogin == 2 ||
				currentUser.isLogin == 3) || currentUser == null) {
			return true;
		}
		return false;
	}

	/**
	 * 清空账户里的数据
	 * */
	public void clearAllUser() {

		try {
			// Errors are logged and swallowed; the cached nowUser is not reset, so getNowUser can
			// still return a deleted user.
			UsersDBUtil.getInstance().deleteAll();


		} catch (Exception e) {
			BlkLogUtil.e("AccountUtil.clearAllUser","clear All User",e);
		}
	}
}
