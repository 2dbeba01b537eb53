/*
 * Network bean for a suggestion response. data carries an id and an array of SugWord entries, and
 * each entry may carry an array of SugWordSeg segments.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SugWordBean extends BaseNetBean {


	private static final long serialVersionUID = -2200316454351757070L;

	public SugWordData data;
	

	/**
	 * The nested types are static and Serializable, so each can be built and stored without an
	 * outer SugWordBean instance.
	 */
	public static class SugWordData implements Serializable,KeepAttr {
		private static final long serialVersionUID = 9035445601687805590L;

		public String recomwd_id;

		public SugWord[] suglistSeg;

	}

	public static class SugWord implements Serializable,KeepAttr {
		
		private static final long serialVersionUID = 9168719373589728941L;


        /**
         * Numbers are boxed Integer, so an absent value stays null instead of becoming 0.
         */
        public Integer type;

    	public Integer stype;

        public String word;

        public SugWordSeg[] seg;

    	public String stars;

        public String dist;

        public String image;

        public String schema;

        public Integer ppx;
        
        public Integer count;

        public Integer poi;
        
        
	}

	public static class SugWordSeg implements Serializable,KeepAttr {

		private static final long serialVersionUID = -7043374876883176206L;

		public Integer sc;

        public String st;

        public String poi;


	}

	/**
	 * Has the same fields as SugWord, plus wordSeg, which holds a single segment next to the seg
	 * array.
	 */
	public static class SugWordItem implements Serializable,KeepAttr {
		private static final long serialVersionUID = -932443590970733196L;

	    public Integer type;
	    
        public String word;

    	public Integer stype;

        public SugWordSeg wordSeg;

        public SugWordSeg[] seg;

		public String stars;

        public String dist;

        public String image;

        public String schema;

        public Integer ppx;
        
		public Integer count;

		public Integer poi;
        
        
	}
	
}
