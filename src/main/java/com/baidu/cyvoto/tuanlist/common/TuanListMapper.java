/*
 * Converts a decoded tuan-list response envelope into the beans the list and filter screens read.
 * mapTuanList always copies the envelope's header fields. Only when the response reports success
 * does it build the payload: deal lists, sections, banners, categories and POIs. mapFacetData
 * builds the filter-count arrays from the same envelope type. Two helpers convert deal arrays and
 * counted items, and every deal list in the response passes through mapGroupons. The methods are
 * static and share no state except the log tag.
 */
package com.baidu.cyvoto.tuanlist.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.tuanlist.top.TopBean;
import com.baidu.cyvoto.view.banner.BannerInfo;
import com.baidu.cyvoto.view.category.CategoryInfo;
import com.baidu.tuan.core.util.Log;

/**
 * No instance or setup is needed, and each call allocates new beans and arrays, so results from
 * separate calls share no bean objects.
 */
public class TuanListMapper {
    private static final String TAG = TuanListMapper.class.getSimpleName();

    /**
     * Returns a bean even when the server reports an error, so callers must check errno or test
     * bean.data for null before reading the payload.
     */
    public static TuanListBean mapTuanList(TuanListProtos.ResponseEnvelope proTemp) {
        // The elapsed-real-time stamps at the start and end show in the log how long mapping took;
        // the end stamp is logged only when the payload is actually mapped.
        Log.d(TAG, "---begin mappingTuanList---, time[" + SystemClock.elapsedRealtime() + "]");
        TuanListBean bean = new TuanListBean();
        bean.errno = proTemp.errorNumber;
        bean.errmsg = proTemp.errmsg;
        bean.timestamp = proTemp.timestamp;
        bean.serverlogid = proTemp.serverlogid;
        TuanListData data = null;
        TuanListProtos.ResponseEnvelope.TuanListData2 protoData = proTemp.data;
        // The payload is mapped only when errno is exactly 0 and data is present. Any other errno,
        // such as 1, or a missing data block, goes to the else branch and leaves bean.data null.
        if (bean.errno == 0 && protoData != null) {
            data = new TuanListData();
            data.tuan_more = protoData.rank;
            data.tuan_list = mapGroupons(protoData.deals);
            // The category group is optional; without it top_list is never assigned.
            TuanListProtos.CategoryGroup categoryGroup = protoData.categoryGroup;
            if (categoryGroup != null) {
                TopBean top = new TopBean();
                top.name = categoryGroup.name;
                top.schema = categoryGroup.schema;
                top.list = mapGroupons(categoryGroup.deals);
                data.top_list = top;
            }
            data.distance = protoData.distance;
            // Each proto array below becomes a bean array of equal length in the same order. A
            // null source leaves the target field unassigned rather than empty, while a
            // zero-length source gives a zero-length array.
            if (protoData.sections != null) {
                int count = protoData.sections.length;
                data.nosearch_list = new TuanListLessResultBean[count];
                for (int i = 0; i < count; i++) {
                    TuanListLessResultBean result = new TuanListLessResultBean();
                    TuanListProtos.PoiGroup poiGroup = protoData.sections[i];
                    result.recommend_name = poiGroup.groupName;
                    result.recommend_type = poiGroup.groupType;
                    result.tuan_num = poiGroup.total;
                    result.mPoiState = poiGroup.mPoiState;
                    result.tuan_list = mapGroupons(poiGroup.deals);
                    data.nosearch_list[i] = result;
                }
            }

            // The words are copied into a new array, so data.recovery_words does not share the
            // proto's array object; two source words give a two-element array holding the same
            // strings.
            if (protoData.recoveryWords != null) {
                int length = protoData.recoveryWords.length;
                data.recovery_words = new String[length];
                for (int i = 0; i < length; i++) {
                    String words = protoData.recoveryWords[i];
                    data.recovery_words[i] = words;
                }
            }

            data.recovery_type = protoData.hasMore;
            data.recomwd_id = protoData.subtitle;

            if (protoData.contents != null) {
                int length = protoData.contents.length;
                data.banner_info = new BannerInfo[length];
                for (int i = 0; i < length; i++) {
                    BannerInfo bannerInfo = new BannerInfo();
                    TuanListProtos.ContentItem contentItem = protoData.contents[i];
                    // Concatenating with "" turns the values into their text form, so a time of 12
                    // becomes the banner_id "12"; goto_type is filled the same way from
                    // contentType.
                    bannerInfo.banner_id = "" + contentItem.time;
                    bannerInfo.cont = contentItem.cont;
                    bannerInfo.goto_type = "" + contentItem.contentType;
                    bannerInfo.picture_url = contentItem.contentTitle;
                    data.banner_info[i] = bannerInfo;
                }
            }

            // Each name-value group is copied field for field into a CategoryInfo at the same
            // index.
            if (protoData.groups != null) {
                int length = protoData.groups.length;
                data.front_category = new CategoryInfo[length];
                for (int i = 0; i < length; i++) {
                    CategoryInfo category = new CategoryInfo();
                    TuanListProtos.NameValue nv = protoData.groups[i];
                    category.k = nv.k;
                    category.n = nv.n;
                    category.v = nv.v;
                    data.front_category[i] = category;
                }
            }

            // Each PoiInfo becomes a TuanListPoiBean. Scalar fields are copied directly, the
            // optional badge, tags and pay info are mapped only when present, and the POI's own
            // deals go through mapGroupons.
            if (protoData.pois != null) {
                int length = protoData.pois.length;
                data.poi_list = new TuanListPoiBean[length];
                for (int i = 0; i < length; i++) {
                    TuanListPoiBean poi = new TuanListPoiBean();
                    TuanListProtos.PoiInfo pi = protoData.pois[i];
                    poi.poi_name = pi.poiName;
                    poi.poi_id = pi.poiId;
                    poi.poi_distance = pi.poiAddress;
                    poi.bizarea_title = pi.poiRegion;
                    poi.tuan_num = pi.total;
                    poi.tuan_more = pi.rank;
                    poi.poi_type = "" + pi.bookingType;
                    poi.promotionTag = pi.promotionTag;
                    poi.distance_type = pi.priceType;
                    poi.poiPrice = pi.poiPrice;
                    poi.poiComment = pi.poiComment;
                    // ugc is built only when a badge exists. Without one, poi.ugc stays
                    // unassigned, which differs from a ugc whose fields are null.
                    if (pi.badge != null) {
                        TuanListPoiBean.UGC ugc = new TuanListPoiBean.UGC();

                        // The badge text is parsed as a float, so "4.5" gives 4.5. Empty or null
                        // text, or text that fails to parse such as "n/a", gives null instead of
                        // throwing, so one bad badge does not stop the whole list from mapping.
                        if (!TextUtils.isEmpty(pi.badge.text)) {
                            try {
                                ugc.average_score = Float.valueOf(pi.badge.text);
                            } catch (Exception exception) {
                                ugc.average_score = null;
                            }
                        } else {
                            ugc.average_score = null;
                        }

                        // -1 marks a missing value
                        if (pi.badge.type == -1) {
                            ugc.user_num = null;
                        } else {
                            ugc.user_num = pi.badge.type;
                        }

                        poi.ugc = ugc;
                    }
                    poi.poi_image = pi.poiIcon;
                    if (pi.tags != null) {
                        int length1 = pi.tags.length;
                        // Tags map to SpecialLabel exactly as they do for deals in mapGroupons,
                        // copying type and text at the same index.
                        poi.special_label = new Groupon.SpecialLabel[length1];
                        for (int j = 0; j < length1; j++) {
                            Groupon.SpecialLabel specialLabel = new Groupon.SpecialLabel();
                            TuanListProtos.TagInfo label = pi.tags[j];
                            specialLabel.type = label.type;
                            specialLabel.tag_text = label.text;
                            poi.special_label[j] = specialLabel;
                        }
                    }
                    // appoint is stored as text, so an appoint of 1 becomes "1".
                    poi.appoint = "" + pi.appoint;
                    poi.is_flash = pi.dealCount;

                    // rating follows the -1 convention: -1 becomes null, and any other value, such
                    // as 3, is stored as is.
                    if (pi.rating == -1) {
                        poi.is_t10 = null;
                    } else {
                        poi.is_t10 = pi.rating;
                    }
                    if (pi.payInfo != null) {
                        TuanListPoiBean.PayAtShop payAtShop = new TuanListPoiBean.PayAtShop();
                        payAtShop.shopPay = pi.payInfo.shopPay;
                        // The numeric deal id is stored as its text form.
                        payAtShop.dealId = "" + pi.payInfo.dealId;
                        payAtShop.payText = pi.payInfo.payText;
                        payAtShop.title = pi.payInfo.title;
                        payAtShop.orderSchema = pi.payInfo.orderSchema;
                        poi.payAtshop = payAtShop;
                    }
                    poi.tpId = pi.tpId;
                    poi.poiSchema = pi.poiSchema;
                    poi.originTags = pi.originTags;
                    poi.ktvnewType = pi.ktvnewType;
                    poi.ktvAppoint = pi.ktvAppoint;
                    poi.ktvSchema = pi.ktvSchema;

                    poi.tuan_list = mapGroupons(pi.deals);
                    data.poi_list[i] = poi;
                }
            }
            // bean.data is assigned only after every section above has been mapped.
            data.oncebuy_control = protoData.flags;
            data.query_landmark = protoData.title;
            data.listType = protoData.index;
            data.backupList = protoData.backupList;
            bean.data = data;
            Log.d(TAG, "---end mappingTuanList---, time[" + SystemClock.elapsedRealtime() + "]");
        } else {
            // data is still null here, so an error response or a missing payload always returns
            // with bean.data null.
            bean.data = data;
        }

        return bean;
    }

    /**
     * Builds only the filter counts. It copies no header fields and does not look at errno. It
     * reads proTemp.data without a null check, so callers must pass an envelope that carries data.
     */
    public static FacetBean mapFacetData(TuanListProtos.ResponseEnvelope proTemp) {
        Log.d(TAG, "++++start mappingFacetData++++, time[" + SystemClock.elapsedRealtime() + "]");
        TuanListProtos.ResponseEnvelope.TuanListData2 protoData = proTemp.data;
        FacetBean facetBean = new FacetBean();
        FacetData data = new FacetData();
        // Category and tag counts go through the same converter, and a null source array leaves
        // the matching field null.
        data.category_filter_num = mapNumberItems(protoData.countItems);
        data.tags_filter_num = mapNumberItems(protoData.otherCounts);

        // Each keyed group becomes a KeyedNumberItem that holds its key and its own nested count
        // array. For example, two groups with three items each give area_filter_num a length of 2,
        // and each entry has a count array of length 3.
        if (protoData.keyGroups != null) {
            int len = protoData.keyGroups.length;
            data.area_filter_num = new NumberAdapter.KeyedNumberItem[len];
            for (int i = 0; i < len; i++) {
                NumberAdapter.KeyedNumberItem keyedItem = new NumberAdapter.KeyedNumberItem();
                TuanListProtos.KeyValueGroup groups = protoData.keyGroups[i];
                keyedItem.key = groups.key;
                keyedItem.count = mapNumberItems(groups.items);
                data.area_filter_num[i] = keyedItem;
            }
        }
        facetBean.data = data;
        Log.d(TAG, "++++end mappingFacetData++++, time[" + SystemClock.elapsedRealtime() + "]");
        return facetBean;
    }

    /**
     * Converts counted items to NumberItems index for index, copying count and storing label as
     * filter_id. Null input returns null and an empty array returns an empty array. It serves both
     * the top-level counts and each keyed group.
     */
    private static NumberAdapter.NumberItem[] mapNumberItems(TuanListProtos.CountedItem[] countedItems) {
        NumberAdapter.NumberItem[] numberItems;
        if (countedItems == null) {
            numberItems = null;
        } else {
            int length = countedItems.length;
            numberItems = new NumberAdapter.NumberItem[length];
            for (int i = 0; i < length; i++) {
                NumberAdapter.NumberItem item = new NumberAdapter.NumberItem();
                TuanListProtos.CountedItem temp = countedItems[i];
                item.count = temp.count;
                item.filter_id = temp.label;
                numberItems[i] = item;
            }
        }

        return numberItems;
    }

    /**
     * Converts every deal list in the response. Null input returns null; otherwise the result has
     * the same length and order as the input. Each DealInfo is copied field by field into the
     * Groupon field the code pairs it with. Sentinel -1 values become null, and the nested price
     * info is mapped only when present.
     */
    private static Groupon[] mapGroupons(TuanListProtos.DealInfo[] dealInfos) {
        Groupon[] tuanlist;

        if (dealInfos == null) {
            tuanlist = null;
        } else {
            int tuanlen = dealInfos.length;
            tuanlist = new Groupon[tuanlen];

            for (int m = 0; m < tuanlen; m++) {
                Groupon groupon = new Groupon();
                TuanListProtos.DealInfo tuan = dealInfos[m];

                groupon.card_type = tuan.cardType;
                groupon.schema_url = tuan.schemaUrl;
                groupon.user_distance = tuan.dealTitle;
                groupon.user_distance_status = tuan.shopName;
                groupon.user_distance_poi = tuan.merchantName;
                groupon.distance = tuan.distance;
                groupon.deal_id = tuan.dealId;
                groupon.image = tuan.image;
                groupon.brand_name = tuan.merchant;
                groupon.short_title = tuan.dealUrl;
                // -1 marks a missing value
                if (tuan.totalSales == -1) {
                    groupon.sale_count = null;
                } else {
                    groupon.sale_count = tuan.totalSales;
                }

                // Each sentinel field is checked independently. For example, a startTime of -1
                // leaves groupon_price null while an endTime of 80 still sets market_price to 80.
                if (tuan.startTime == -1) {
                    groupon.groupon_price = null;
                } else {
                    groupon.groupon_price = tuan.startTime;
                }

                if (tuan.endTime == -1) {
                    groupon.market_price = null;
                } else {
                    groupon.market_price = tuan.endTime;
                }

                groupon.appoint = tuan.appoint;
                groupon.pay_start_time = tuan.soldCount;
                groupon.pay_end_time = tuan.refundCount;
                groupon.new_groupon = tuan.commentCount;
                groupon.is_latest = tuan.subType;
                groupon.sale_out = tuan.favorCount;
                groupon.groupon_type = tuan.shareCount;
                groupon.is_flash = tuan.bookCount;
                // bookMax follows the same rule, so -1 leaves is_t10 null.
                if (tuan.bookMax == -1) {
                    groupon.is_t10 = null;
                } else {
                    groupon.is_t10 = tuan.bookMax;
                }
                groupon.bizarea = tuan.bizarea;

                if (tuan.tags != null) {
                    int taglength = tuan.tags.length;
                    groupon.special_label = new Groupon.SpecialLabel[taglength];
                    for (int i = 0; i < taglength; i++) {
                        Groupon.SpecialLabel second = new Groupon.SpecialLabel();
                        TuanListProtos.TagInfo inner = tuan.tags[i];
                        second.type = inner.type;
                        second.tag_text = inner.text;
                        groupon.special_label[i] = second;
                    }
                }

                // A FavourList is created for every deal but attached only when priceInfo exists;
                // otherwise favour_list stays unassigned.
                Groupon.FavourList favourList = new Groupon.FavourList();
                if (tuan.priceInfo != null) {
                    // Any Throwable while converting the price info's deal id, such as from
                    // non-numeric text, sets item_id to 0, so 0 also marks an id that could not be
                    // converted.
                    try {
                        favourList.item_id = Integer.valueOf(tuan.priceInfo.dealId);
                    } catch (Throwable throwable) {
                        favourList.item_id = 0;
                    }
                    favourList.price = tuan.priceInfo.price;
                    favourList.price_tag_id = tuan.priceInfo.priceText;
                    favourList.reductionAmount = tuan.priceInfo.reductionAmount;
                    favourList.list_text = tuan.priceInfo.subText;
                    favourList.promotion_name = tuan.priceInfo.tipText;
                    // Each label becomes an Activity at the same index, with content stored as
                    // favour_id and the other fields copied across.
                    if (tuan.priceInfo.labels != null) {
                        int length = tuan.priceInfo.labels.length;
                        favourList.activityList = new Groupon.Activity[length];
                        for (int i = 0; i < length; i++) {
                            Groupon.Activity activity = new Groupon.Activity();
                            TuanListProtos.LabelItem info = tuan.priceInfo.labels[i];
                            activity.favour_id = info.content;
                            activity.icon = info.icon;
                            activity.name = info.name;
                            activity.text = info.text;
                            activity.type = info.type;
                            activity.content2 = info.content2;
                            favourList.activityList[i] = activity;
                        }
                    }

                    // Membership details are optional and attached to the favour list only when
                    // memberInfo is present.
                    if (tuan.priceInfo.memberInfo != null) {
                        Groupon.MemberShip memberShip = new Groupon.MemberShip();
                        memberShip.member_text = tuan.priceInfo.memberInfo.memberText;
                        memberShip.memberLevel = tuan.priceInfo.memberInfo.memberLevel;
                        favourList.memberShip = memberShip;
                    }

                    groupon.favour_list = favourList;
                }

                groupon.s = tuan.s;
                groupon.ifvirtual = tuan.ifvirtual;
                groupon.virtual_redirect_url = tuan.shopUrl;
                // dealSort uses the same -1 rule, so -1 leaves is_card null and any other value is
                // copied.
                if (tuan.dealSort == -1) {
                    groupon.is_card = null;
                } else {
                    groupon.is_card = tuan.dealSort;
                }
                groupon.promotionTag = tuan.promotionTag;
                groupon.personalTag = tuan.personalTag;
                groupon.originTags = tuan.originTags;
                groupon.other_desc = tuan.shopId;
                groupon.tpId = tuan.tpId;
                groupon.dealSchema = tuan.dealSchema;
                groupon.catgId = tuan.catgId;
                groupon.ktvAppointtuan = tuan.ktvAppointtuan;
                // Storing at index m keeps the output in the same order as the input deals.
                tuanlist[m] = groupon;
            }
        }
        return tuanlist;
    }
}
