package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.KeepDao;
import com.baidu.cyvoto.common.KeepMethod;

import java.io.Serializable;

/**
 * One search history entry: a keyword and a client category id. Equality and hashing use only the
 * keyword, so the type is ignored.
 */
public class SearchHistoryBean implements KeepAttr, KeepDao, KeepMethod, Serializable {

    public static final long serialVersionUID = 8485916181719714577L;
    public String mKeyWord;
    public int mType; // 关键词客户端品类id

    public SearchHistoryBean(String keyword, int type) {
        this.mKeyWord = keyword;
        this.mType = type;
    }

    public SearchHistoryBean() {
    }

    @Override
    public int hashCode() {
        // Consistent with equals: only the keyword is hashed, and a null keyword hashes to 0.
        return mKeyWord != null ? mKeyWord.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (SearchHistoryBean.class.isInstance(o)) {
            SearchHistoryBean obj = (SearchHistoryBean) o;
            // Equality uses the keyword alone: ("pizza", 1) equals ("pizza", 2). Two null keywords
            // are equal, but a null keyword never equals a non-null one.
            if (obj.mKeyWord == mKeyWord) {
                return true;
            }
            if (mKeyWord == null || obj.mKeyWord == null) {
                return false;
            }
            return mKeyWord.equals(obj.mKeyWord);
        }

        return false;
    }

    @Override
    public String toString() {
        return mKeyWord;
    }

}
