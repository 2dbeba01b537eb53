/*
 * Feeds a sectioned city list from a Sections object that keeps header letters and cities in one
 * flat list sorted by py. Headers are entries with isRoot set; a city belongs to a header when its
 * parentName matches the header's name and isCity is set. The adapter maps positions onto that
 * list: section n is the n-th root in sorted order, and item m is the m-th city under it. In
 * search mode the grouping is dropped and the whole list is one section. Most Sections methods are
 * synchronized on the instance.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySectionedAdapter extends SectionedAdapter {

    /**
     * May be null, in which case both count methods report 0.
     */
    private Sections sections;

    public CitySectionedAdapter(Sections sections) {
        this.sections = sections;
    }

    
    public static class Sections implements KeepAttr, Serializable{
        // root section is the first char of pinyin, like a b c
        // child section is the city name
        public boolean isSearch;

        /**
         * Holds headers and cities together in one flat list; every query below filters it afresh,
         * so each count costs a full scan.
         */
        private List<Section> tree = new ArrayList<Section>();

        public Sections() {

        }

        /**
         * 清空
         */
        public synchronized void clear(){
            tree.clear();
        }

        /**
         * 添加
         */
        public synchronized void addSections(List<Section> sections){
            // Appends without sorting; call addRootsAndSort afterwards so headers exist and the
            // order follows py.
            tree.addAll(sections);
        }
        /**
         * 更新数据并排序
         */
        public synchronized void resetSections(List<Section> sections,String[] letters) {
            // Replaces everything with headers built from letters (first entry skipped) plus the
            // given sections, then sorts by py.
            tree.clear();
            tree.addAll(createRoots(letters));
            tree.addAll(sections);
            Collections.sort(tree);
        }

        /**
         * 添加头并排序
         */
        public synchronized void addRootsAndSort() {
            // In search mode no headers are added, so only the existing entries are sorted. Each
            // other call adds another full set of headers.
            if (!isSearch) {
                tree.addAll(0, createLetterRoots());
            }
            Collections.sort(tree);
        }

        /**
         * 设置是否是搜索状态
         */
        public void setSearch(boolean search) {
            this.isSearch = search;
        }

        /**
         * 返回头列表
         */
        private synchronized List<Section> getRootSections() {
            List<Section> roots = new ArrayList<Section>();
            if (tree != null && tree.size() > 0) {
                for (Section s : tree) {
                    if (s.isRoot) {
                        roots.add(s);
                    }
                }
            }
            return roots;
        }

        /**
         * 获得头
         */
        private synchronized Section getRootSection(int sectionIndex) {

            List<Section> roots = getRootSections();
            // sectionIndex must be below getRootCount(), since ArrayList.get throws for any other
            // index.
            return roots != null ? roots.get(sectionIndex) : null;
        }

        /**
         * 获得子项目列表
         */
        private synchronized List<Section> getChildSections(String sectionname) {
            List<Section> children = new ArrayList<Section>();
            if (tree != null && tree.size() > 0) {
                for (Section s : tree) {
                    // A child belongs to a header when its parentName equals the header's name and
                    // it is flagged isCity; entries without isCity never count or show outside
                    // search mode.
                    if (!s.isRoot && s.parentName.equals(sectionname) && s.isCity) {
                        children.add(s);
                    }
                }
            }
            return children;
        }

        /**
         * 获得对应下标的子项目
         */
        private synchronized Section getChildSection(int sectionIndex, int itemIndex) {
            // Returns null when the header has fewer than itemIndex + 1 cities.
            Section section = getRootSection(sectionIndex);
            if (section != null) {
                List<Section> secs = getChildSections(section.name);
                if (secs != null && secs.size() > itemIndex) {
                    return secs.get(itemIndex);
                }
            }

            return null;
        }

        /**
         * 得到头列表个数
         */
        private synchronized int getRootCount() {
            List<Section> roots = getRootSections();
            return roots != null ? roots.size() : 0;
        }

        /**
         * 得到某个头列表个数
         */
        private synchronized int getChildCountByName(String sectionName) {
            List<Section> children = getChildSections(sectionName);
            return children != null ? children.size() : 0;
        }

        /**
         * 通过名字获取下标
         */
        public synchronized int getIndex(String sectionName) {
            // Counts positions in the whole tree, headers and cities alike, and returns 0 both for
            // the first entry and for no match.
            if (tree != null && tree.size() > 0) {
                for (int i = 0; i < tree.size(); i++) {
                    if (tree.get(i).name.equals(sectionName)) {
                        return i;
                    }
                }
            }
            return 0;
        }

        /**
         * 生成字母对应的头
         */
        private List<Section> createLetterRoots() {
            List<Section> roots = new ArrayList<Section>();
            // Starts at index 1, so the first entry of CitySlideBar.letters gets no header; each
            // header uses its letter as both name and py.
            for (int i = 1; i < CitySlideBar.letters.length; i++) {
                Section s = new Section();
                s.name = CitySlideBar.letters[i];
                s.py = CitySlideBar.letters[i];
                s.isRoot = true;
                roots.add(s);
            }
            return roots;
        }

        /**
         * 生成字母对应的头
         */
        public List<Section> createRoots(String[] letters) {
            List<Section> roots = new ArrayList<Section>();
            // Same as createLetterRoots, but reads the caller's array, again skipping index 0.
            for (int i = 1; i < letters.length; i++) {
                Section s = new Section();
                s.name = letters[i];
                s.py = letters[i];
                s.isRoot = true;
                roots.add(s);
            }
            return roots;
        }
    }

    public static class Section implements Serializable,Comparable{
        public String name;
        public String py; // pinyin
        public boolean isRoot;
        public boolean isCity; // root section will not be city
        public String parentName;
        public boolean hasDistricts;
        public String cityUrl;// 城市跳转URL

        /**
         * Ordered by py alone; name, isRoot and isCity play no part.
         */
        @Override
        public int compareTo(Object o) {
            Section s=(Section)o;
            return py.compareTo(s.py);
        }
    }

    /**
     * 得到item
     */
    @Override
    public Object getItemObject(int sectionIndex, int itemIndex) {
        return null;
    }

    /**
     * 得到城市列表的信息
     */
    public Sections getSections() {
        return sections;
    }

    /**
     * 得到item id
     */
    @Override
    public long getItemIdForItem(int sectionIndex, int itemIndex) {
        return 0;
    }

    /**
     * 得到头的个数
     */
    @Override
    public int computeSectionCount() {
        // Search mode always reports one section, so a search showing 5 cities is one section of
        // 5. Otherwise there is one section per header, and 0 when there is no data.
        return sections != null ? sections.isSearch ? 1 : sections.getRootCount() : 0;
    }

    /**
     * 得到子项数目
     */
    @Override
    public int getSectionItemCount(int sectionIndex) {
        int cnt = 0;
        if (sections != null) {
            if (sections.isSearch) {
                // In search mode every entry in the tree is an item, headers included if any are
                // present.
                cnt = sections.tree.size();
            } else {
                String rootName = sections.getRootSections().get(sectionIndex).name;
                cnt = sections.getChildCountByName(rootName);
            }
        }
        return cnt;
    }

    /**
     * 得到item View
     */
    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent
                    .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(
                    R.layout.cityselect_select_list_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // The district view and the down-arrow image are reset on every bind, since a reused row
        // may carry state from another city.
        layout.findViewById(R.id.sectioned_list_district).setVisibility(View.GONE);
        ImageView arrowImg = (ImageView) layout.findViewById(R.id.sectioned_list_arrow);
        arrowImg.setImageResource(R.drawable.city_select_arrow_down);
        
        Section section = sections.isSearch ? sections.tree.get(itemIndex) :
                sections.getChildSection(sectionIndex, itemIndex);
        ((TextView)layout.findViewById(R.id.sectioned_list_item)).setText(section.name);
        // The arrow shows only outside search mode, and only for cities with districts.
        if (!sections.isSearch && section.hasDistricts) {
            arrowImg.setVisibility(View.VISIBLE);
        } else {
            arrowImg.setVisibility(View.GONE);
        }
        View divider = layout.findViewById(R.id.sectioned_list_item_divider);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
        // The last row of a section gets a full-width divider; the others are indented by 10dp
        // converted to pixels.
        if (isLastInSection(sectionIndex, itemIndex)) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(
                    BDUtils.dip2px(BNApplication.getInstance(), 10), 0, 0, 0);
        }
        divider.setLayoutParams(params);

        // The Section is stored as the row's tag, so whoever handles the row can read the city
        // back from it.
        layout.setTag(section);
        return layout;
    }


    /**
     * 得到头的view
     */
    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(
                    R.layout.cityselect_select_list_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // In search mode the header shows the search title when getCount() exceeds 1; otherwise
        // the no-match view replaces the header and its divider.
        if (sections.isSearch) {
            if (getCount() > 1) {
                ((TextView)layout.findViewById(R.id.sectioned_list_header)).setText(R.string.city_search_title);
                layout.findViewById(R.id.sectioned_list_header).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.sectioned_list_no_match).setVisibility(View.GONE);
                layout.findViewById(R.id.sectioned_list_divider).setVisibility(View.VISIBLE);
            } else {
                ((TextView)layout.findViewById(R.id.sectioned_list_header)).setText(R.string.city_search_noresult);
                layout.findViewById(R.id.sectioned_list_header).setVisibility(View.GONE);
                layout.findViewById(R.id.sectioned_list_no_match).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.sectioned_list_divider).setVisibility(View.GONE);
            }
        } else {
            ((TextView) layout.findViewById(R.id.sectioned_list_header)).
                    setText(sections.getRootSection(section).name);
            layout.findViewById(R.id.sectioned_list_header).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.sectioned_list_no_match).setVisibility(View.GONE);
            layout.findViewById(R.id.sectioned_list_divider).setVisibility(View.VISIBLE);
        }
        
        return layout;
    }

}
