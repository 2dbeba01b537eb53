package com.baidu.cyvoto.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.pay.PayConfigUtils;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.cyvoto.quan.QuanHeaderInfoBean;
import com.baidu.cyvoto.quan.QuanListItemBean;
import com.baidu.cyvoto.tuandetail.BuyContent;
import com.baidu.cyvoto.tuandetail.SafeGuardInfo;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class OrderUtils {
    /**
     * Convert to a list
     */
    public static <T> List<T> toList(T[] in) {
        // Null input gives an empty list rather than null.
        List<T> ret = new ArrayList<T>();
        if (in != null) {
            for (int i = 0; i < in.length; i++) {
                ret.add(in[i]);
            }
        }
        return ret;
    }

    public static int parseIntOrDefault(String v, int defaultValue) {
        // Null, blank, whitespace-padded or out-of-range input throws here and returns the
        // default.
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String v, long defaultValue) {
        try {
            return Long.valueOf(v);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Build SpannableString with diffrent sizes for the currency sign and the
     * character after it, showing only the needed decimal places
     *
     * @param centUnit     Original amount of money, in pennies
     * @param digitalSize1 The size of the currency sign; when negative, the
     *                     result contains no currency sign
     * @param digitalSize2 Scaled by 0.4 for the size of the character after
     *                     the currency sign
     * @param priceTag     Appended in parentheses when not null or empty
     */
    public static SpannableString buildPriceSpan(long centUnit, float digitalSize1, float digitalSize2,
            String priceTag) {
        double dv = centUnit / 100.0;

        String displayPrice = "";
        // Decimal places follow the trailing zeros of the cent amount: 1205 gives "12.05", 1250
        // gives "12.5", 1200 gives "12". A negative amount keeps a nonzero remainder, so it gets
        // the same choice.
        if (centUnit % 10 != 0) {
            displayPrice += "%.2f";
        } else if (centUnit / 10 % 10 != 0) {
            displayPrice += "%.1f";
        } else {
            displayPrice += "%.0f";
        }
        displayPrice = String.format(displayPrice, dv);

        // A negative digitalSize2 makes this negative too, which turns off both the separator and
        // the second span. The Simple variant passes -1, giving -0.4.
        float digitalSize3 = 0.4f * digitalSize2;

        // When true, a full-width space goes after the currency sign. The second span at index
        // 1..2 then covers the character right after the first one, not the first digit.
        boolean separateDollarSign = (digitalSize1 >= 0) && (digitalSize3 >= 0);
        if (digitalSize1 >= 0) {
            if (separateDollarSign) {
                displayPrice = (BNApplication.instance().getString(R.string.quan_dollar) + "　" + displayPrice);
            } else {
                displayPrice = (BNApplication.instance().getString(R.string.quan_dollar) + displayPrice);
            }
        }

        if (priceTag != null && priceTag.length() > 0) {
            // The tag is wrapped in full-width parentheses after the price, so it never moves the
            // span indices.
            displayPrice += "（" + priceTag + "）";
        }

        SpannableString ss = new SpannableString(displayPrice);
        if (digitalSize1 >= 0) {
            // The span covers only index 0..1. It is applied only when the currency sign was
            // prepended, so a negative digitalSize1 leaves the text unsized.
            ss.setSpan(new RelativeSizeSpan(digitalSize1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (digitalSize3 >= 0) {
                ss.setSpan(new RelativeSizeSpan(digitalSize3), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    /**
     * Build SpannableString with diffrent sizes for the currency sign,
     * showing only the needed decimal places
     *
     * @param centUnit   Original amount of money, in pennies
     * @param digitalSize The size of the currency sign; when negative, the
     *                   result contains no currency sign
     * @param priceTag   Appended in parentheses when not null or empty
     */
    public static SpannableString buildPriceSpanSimple(long centUnit, float digitalSize, String priceTag) {
        return OrderUtils.buildPriceSpan(centUnit, digitalSize, -1, priceTag);
    }

    /**
     * Build SpannableString with diffrent sizes for the currency sign and the
     * character after it, showing only the needed decimal places
     *
     * @param centUnit     Original amount of money, in pennies
     * @param digitalSize1 The size of the currency sign; when negative, the
     *                     result contains no currency sign
     * @param digitalSize2 Scaled by 0.5 for the size of the character after
     *                     the currency sign
     * @param priceTag     Text put before the price, empty string or null
     *                     when not needed
     * @param priceUnit    The unit such as Yuan/piece/ticket Empty string or
     *                     null required when not needing the unit
     */
    public static SpannableString buildPriceSpanWithUnit(long centUnit, float digitalSize1, float digitalSize2,
            String priceTag, String priceUnit) {
        double dv = centUnit / 100.0;

        String displayPrice = "";
        if (centUnit % 10 != 0) {
            displayPrice += "%.2f";
        } else if (centUnit / 10 % 10 != 0) {
            displayPrice += "%.1f";
        } else {
            displayPrice += "%.0f";
        }
        displayPrice = String.format(displayPrice, dv);

        // Same layout as buildPriceSpan, but the second size is scaled by 0.5 instead of 0.4.
        float digitalSize3 = 0.5f * digitalSize2;

        boolean separateDollarSign = (digitalSize1 >= 0) && (digitalSize3 >= 0);
        if (digitalSize1 >= 0) {
            if (separateDollarSign) {
                displayPrice = (BNApplication.instance().getString(R.string.quan_dollar) + "　" + displayPrice);
            } else {
                displayPrice = (BNApplication.instance().getString(R.string.quan_dollar) + displayPrice);
            }
        }

        int spanStartIndex = 0;
        if (!ValueUtil.isEmpty(priceTag)) {
            // prepend price tag
            displayPrice = priceTag + displayPrice;
            // The tag is put in front, so both spans shift right by its length. For example, a
            // one-character tag moves the sign span to 1..2 and the second span to 2..3.
            spanStartIndex = priceTag.length();
        }
        if (!ValueUtil.isEmpty(priceUnit)) {
            // add unit if any
            displayPrice += priceUnit;
        }

        SpannableString ss = new SpannableString(displayPrice);
        if (digitalSize1 >= 0) {
            // The unit is appended after the price and is never sized.
            ss.setSpan(new RelativeSizeSpan(digitalSize1), spanStartIndex, spanStartIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (digitalSize3 >= 0) {
                ss.setSpan(new RelativeSizeSpan(digitalSize3), spanStartIndex + 1, spanStartIndex + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    /**
     * Build SpannableString with diffrent sizes for the currency sign,
     * showing only the needed decimal places
     *
     * @param centUnit   Original amount of money, in pennies
     * @param digitalSize The size of the currency sign; when negative, the
     *                   result contains no currency sign
     * @param priceTag   Text put before the price, empty string or null when
     *                   not needed
     * @param priceUnit  The unit such as Yuan/piece/ticket Empty string or
     *                   null required when not needing the unit
     */
    public static SpannableString buildPriceSpanWithUnitSimple(long centUnit, float digitalSize, String priceTag,
            String priceUnit) {
        return OrderUtils.buildPriceSpanWithUnit(centUnit, digitalSize, -1, priceTag, priceUnit);
    }

    /**
     * Format 'timestamp' to 'yyyy-MM-dd'
     *
     * Return empty string for invalid parameter
     *
     * @param timestamp 'timestamp' you want to format
     * @param separator separator string , default '-'
     * @return formated date
     */
    public static String formatDateWithSeparator(String timestamp, String separator) {
        // Null or empty input returns "" before parsing. Any parse failure returns "" too.
        if ((timestamp == null) || (timestamp.length() == 0)) {
            return "";
        }
        if (ValueUtil.isEmpty(separator)) {
            separator = "-";
        }
        long valueSecond = 0;
        try {
            valueSecond = Long.valueOf(timestamp);
        } catch (Exception e) {
            return "";
        }
        // The timestamp is in seconds. For example, "0" formats as 1970-01-01 08:00 in GMT+8.
        Date ti = new Date(valueSecond * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(ti);
        // Setting the zone after the time keeps the instant and recomputes the fields in GMT+8, so
        // the output does not depend on the device zone.
        t.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // MONTH is zero-based, hence the +1. The separator becomes part of the format pattern, so
        // it must not contain '%'.
        return String.format("%04d" + separator + "%02d" + separator + "%02d", t.get(Calendar.YEAR),
                t.get(Calendar.MONTH) + 1, t.get(Calendar.DATE));
    }

    /**
     * Format 'timestamp' to 'yyyy-MM-dd'
     *
     * Return empty string for invalid parameter
     *
     * @param timestamp 'timestamp' you want to format
     * @return formated date
     */
    public static String formatDate(String timestamp) {
        if ((timestamp == null) || (timestamp.length() == 0)) {
            return "";
        }
        long valueSecond = 0;
        try {
            valueSecond = Long.valueOf(timestamp);
        } catch (Exception e) {
            return "";
        }
        Date ti = new Date(valueSecond * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(ti);
        t.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return String.format("%04d-%02d-%02d", t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DATE));
    }

    /**
     * Format 'timestamp' to 'yyyy-MM-dd HH:mm'
     *
     * Return empty string for invalid parameter
     *
     * @param timestamp 'timestamp' you want to format
     * @param separator separator string , default '-'
     * @return formated date-time
     */
    public static String formatDateTimeWithSeparator(String timestamp, String separator) {
        if ((timestamp == null) || (timestamp.length() == 0)) {
            return "";
        }
        if (ValueUtil.isEmpty(separator)) {
            separator = "-";
        }
        long valueSecond = 0;
        try {
            valueSecond = Long.valueOf(timestamp);
        } catch (Exception e) {
            return "";
        }
        Date ti = new Date(valueSecond * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(ti);
        t.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return String.format("%04d" + separator + "%02d" + separator + "%02d %02d:%02d", t.get(Calendar.YEAR),
                t.get(Calendar.MONTH) + 1, t.get(Calendar.DATE), t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));
    }

    /**
     * Format 'timestamp' to 'MM-dd'
     *
     * Return empty string for invalid parameter
     *
     * @param timestamp 'timestamp' you want to format
     * @return formated date
     */
    public static String formatMonthDay(String timestamp) {
        if ((timestamp == null) || (timestamp.length() == 0)) {
            return "";
        }
        long valueSecond = 0;
        try {
            valueSecond = Long.valueOf(timestamp);
        } catch (Exception e) {
            return "";
        }
        Date ti = new Date(valueSecond * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(ti);
        t.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return String.format("%02d-%02d", t.get(Calendar.MONTH) + 1, t.get(Calendar.DATE));
    }

    /**
     * Format 'timestamp' to 'HH:mm'
     *
     * Return empty string for invalid parameter
     *
     * @param timestamp 'timestamp' you want to format
     * @return formated time
     */
    public static String formatTime(String timestamp) {
        if ((timestamp == null) || (timestamp.length() == 0)) {
            return "";
        }
        long valueSecond = 0;
        try {
            valueSecond = Long.valueOf(timestamp);
        } catch (Exception e) {
            return "";
        }
        Date ti = new Date(valueSecond * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(ti);
        t.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return String.format("%02d:%02d", t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));
    }

    /**
     * Format 'timestamp' to the name of its weekday
     *
     * Return empty string for invalid parameter
     *
     * @param timestamp 'timestamp' you want to format
     * @return formated weekday
     */
    public static String formatWeekday(String timestamp) {
        if ((timestamp == null) || (timestamp.length() == 0)) {
            return "";
        }
        long valueSecond = 0;
        try {
            valueSecond = Long.valueOf(timestamp);
        } catch (Exception e) {
            return "";
        }
        Date ti = new Date(valueSecond * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(ti);
        // The weekday uses GMT+8, as the other formatters here do.
        t.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        String weekDay = String.valueOf(t.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekDay)) {
            weekDay = "日";
        } else if ("2".equals(weekDay)) {
            weekDay = "一";
        } else if ("3".equals(weekDay)) {
            weekDay = "二";
        } else if ("4".equals(weekDay)) {
            weekDay = "三";
        } else if ("5".equals(weekDay)) {
            weekDay = "四";
        } else if ("6".equals(weekDay)) {
            weekDay = "五";
        } else if ("7".equals(weekDay)) {
            weekDay = "六";
        }
        return ("周" + weekDay);
    }

    /**
     * Mask the middle section of a phone number
     */
    public static String maskMobile(String rawMobile) {
        String ret = "";
        try {
            // Keeps the first three and everything from index 7 on. For example, "13812345678"
            // becomes "138****5678". Null or input shorter than seven characters throws inside the
            // try and yields "".
            ret = String.format("%s****%s", rawMobile.substring(0, 3), rawMobile.substring(7));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Get the total number of coupons in the list of QuanListItemBean
     *
     * @param quanList List of QuanListItemBean, each holding a list of coupons
     * @return Number of coupons
     */
    public static int countCoupons(QuanListItemBean[] quanList) {
        int cnt = 0;
        if (quanList != null) {
            for (int i = 0; i < quanList.length; i++) {
                QuanListItemBean itr = quanList[i];
                if ((itr != null) && (itr.coupon_list != null)) {
                    cnt += itr.coupon_list.length;
                }
            }
        }
        return cnt;
    }

    /**
     * Sort and return a list of QuanCodeBean
     *
     * The sorting order is as follows: <br/>
     * • Null in the bottom <br/>
     * • Type rank, see typeRank <br/>
     * • State - available, refunding or refunded, used, expired <br/>
     * • When both are refunding or refunded, the refund rank <br/>
     *
     * @param quanList The coupon list
     * @return Sorted quan list
     */
    public static QuanCodeBean[] sortQuanCodes(QuanCodeBean[] quanList) {
        if (quanList == null) {
            return null;
        }

        // Sorts the caller's array in place; the same array is returned.
        Arrays.sort(quanList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCodes((QuanCodeBean) o1, (QuanCodeBean) o2);
            }

            /**
             * Comparison by ourder type, refund status and expiration time,
             * etc.
             */
            public int compareCodes(QuanCodeBean code1, QuanCodeBean code2) {
                /**
                 * Required parameters for comparison
                 */
                if (code1 == null || code2 == null) {
                    return OrderUtils.nullRank(code1) - OrderUtils.nullRank(code2);
                }
                int type1 = OrderUtils.parseIntOrDefault(code1.type, 1);
                // Unparseable fields fall back to defaults. A missing type counts as 1 (top type
                // rank), and missing coupon or refund status counts as 0 (available, not
                // refunding).
                int type2 = OrderUtils.parseIntOrDefault(code2.type, 1);
                int couponStatus1 = OrderUtils.parseIntOrDefault(code1.coupon_status, 0);
                int couponStatus2 = OrderUtils.parseIntOrDefault(code2.coupon_status, 0);
                int refundStatus1 = OrderUtils.parseIntOrDefault(code1.refund_status, 0);
                int refundStatus2 = OrderUtils.parseIntOrDefault(code2.refund_status, 0);
                // A missing or unparseable expiry becomes Long.MAX_VALUE, so such a code is never
                // treated as expired.
                long expire1 = OrderUtils.parseLongOrDefault(code1.expired_time, Long.MAX_VALUE);
                long expire2 = OrderUtils.parseLongOrDefault(code2.expired_time, Long.MAX_VALUE);

                /**
                 * Compute quan state
                 */
                int state1 = OrderUtils.computeQuanState(couponStatus1, refundStatus1, expire1);
                int state2 = OrderUtils.computeQuanState(couponStatus2, refundStatus2, expire2);

                /**
                 * Get type ranks according to the type
                 */
                int rank1 = OrderUtils.typeRank(type1);
                int rank2 = OrderUtils.typeRank(type2);

                /**
                 * Compare type ranks, quan state, and refund state
                 * in the given order
                 */
                int cmp;
                // Null entries were ranked by the check at the top. Keys are applied strictly in
                // turn: type rank, then state. The refund rank only breaks ties when both states
                // are 1.
                if (rank1 != rank2) {
                    // Subtraction cannot overflow here because every rank and state lies between 0
                    // and 3.
                    cmp = rank1 - rank2;
                } else if (state1 == 1 && state2 == 1) {
                    /**
                     * If both are refunding or refunded, compare by refund
                     * status
                     */
                    int rc1 = OrderUtils.refundRank(refundStatus1);
                    int rc2 = OrderUtils.refundRank(refundStatus2);
                    cmp = rc1 - rc2;
                } else {
                    /**
                     * The smaller state value comes first
                     */
                    cmp = state1 - state2;
                }

                return cmp;
            }
        });

        return quanList;
    }

    /**
     * Sort and return a list of QuanCodeBean
     *
     * The sorting order is as follows: null at the bottom, otherwise the
     * coupon id in ascending order
     */
    public static List<QuanCodeBean> sortQuanCodesAsList(QuanCodeBean[] quanList) {
        if (quanList == null) {
            return null;
        }

        // Arrays.asList writes through to quanList, so this sort also reorders the caller's array.
        List<QuanCodeBean> list = Arrays.asList(quanList);
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCodesById((QuanCodeBean) o1, (QuanCodeBean) o2);
            }

            /**
             * Get the order rank of the coupon: coupon id in ascending
             * order, NULL is at the bottom
             */
            public int compareCodesById(QuanCodeBean coder1, QuanCodeBean coder2) {
                // Get the null rank
                int rank1 = OrderUtils.nullRank(coder1);
                int rank2 = OrderUtils.nullRank(coder2);

                int rnt;
                // Two null entries fall to the else branch and compare as 0. Entries with an
                // unparseable id get Long.MAX_VALUE and sort after all numbered ones.
                if ((rank1 == rank2) && ((coder1 != null) || (coder2 != null))) {
                    // Get the order rank
                    long id1 = OrderUtils.parseLongOrDefault(coder1.coupon_id, Long.MAX_VALUE);
                    long id2 = OrderUtils.parseLongOrDefault(coder2.coupon_id, Long.MAX_VALUE);
                    // The result is computed by comparison rather than subtraction, because
                    // subtracting two longs near Long.MAX_VALUE would overflow.
                    rnt = id1 > id2 ? 1 : ((id1 < id2) ? -1 : 0);
                } else {
                    // Comare null rank firstly
                    rnt = rank1 - rank2;
                }

                return rnt;
            }
        });

        return list;
    }

    /**
     * Get the type rank
     * 
     * Order: Electronic code / Certificates / Promotional codes above,
     * Appointment Coupons down
     */
    private static int typeRank(int type) {
        // Unknown type values get rank 0 and sort together with electronic codes (type 1). Type 4
        // ranks above type 3.
        int ret = 0;
        if (type == 1) {
            // electronic code
            ret = 0;
        } else if (type == 2) {
            // certificates
            ret = 1;
        } else if (type == 4) {
            // promotional codes
            ret = 2;
        } else if (type == 3) {
            // Appointment Coupons
            ret = 3;
        }
        return ret;
    }

    /**
     * Get the null rank value for the given object
     */
    private static int nullRank(Object anyObj) {
        return (anyObj != null) ? 0 : 1;
    }

    /**
     * Compute quan state, checking expiry against the server time
     */
    private static int computeQuanState(int couponStatus, int refundStatus, long expireTime) {
        // Checks run in priority order. Used (2) beats refunding or refunded (1), which beats
        // expired (3); anything else is available (0). The state value itself is the sort key.
        if (couponStatus == 2) {
            /**
             * used
             */
            return 2;
        }
        // Refund statuses 1 through 4, inclusive, all count as refunding or refunded.
        if (refundStatus >= 1 && refundStatus <= 4) {
            /**
             * refunding or refunded
             */
            return 1;
        }

        /**
         * Server time is used instead of device time
         */
        long curTime = DateUtil.serverTimeMillis() / 1000L;
        // Both sides are in seconds. A code expires only once server time is strictly past
        // expireTime, so at the exact second it is still available.
        if (curTime > expireTime) {
            /**
             * quan expired
             */
            return 3;
        }

        return 0;
    }

    /**
     * Get the refund rank
     */
    private static int refundRank(int refundStatus) {
        // Statuses outside 1..4 get rank 0, the same as status 4.
        int newRank = 0;

        /**
         * Order: status 4, 2, 1, 3
         */
        if (refundStatus == 4) {
            newRank = 0;
        } else if (refundStatus == 2) {
            newRank = 1;
        } else if (refundStatus == 1) {
            newRank = 2;
        } else if (refundStatus == 3) {
            newRank = 3;
        }

        return newRank;
    }

    /**
     * Convert OrderDetailNetBean.OrderDetailQuanBean to QuanCodeBean
     * 
     * @param netBean @Nullable
     */
    public static QuanCodeBean toQuanCodeBean(OrderDetailNetBean.OrderDetailQuanBean netBean) {
        QuanCodeBean codeBean = new QuanCodeBean();
        if (netBean != null) {
            codeBean.coupon_id = (netBean.id != null) ? netBean.id : "";
            codeBean.coupon_code = (netBean.code != null) ? netBean.code : "";
            codeBean.coupon_password = (netBean.password != null) ? netBean.password : "";
            codeBean.coupon_status = netBean.status;
            codeBean.type = netBean.type;
            codeBean.refund_status = netBean.refundStatus;
            codeBean.mobile = (netBean.mobile != null) ? netBean.mobile : "";
            codeBean.subType = netBean.subType;
        }

        return codeBean;
    }

    /**
     * Convert an array of OrderDetailNetBean.OrderDetailQuanBean to an array of
     * QuanCodeBean; returns null when the order type is 2
     * 
     * @param orderDetail @Nullable
     */
    public static QuanCodeBean[] toQuanCodeBeans(OrderDetailNetBean.OrderDetailQuanBean[] netBean,
            OrderDetailNetBean.OrderDetailBean orderDetail) {
        QuanCodeBean[] codeBeans = null;
        // Returns null when either argument is null or the order type is 2. An unparseable order
        // type counts as 1, so codes are still built.
        if ((netBean != null) && (orderDetail != null)
                && (OrderUtils.parseIntOrDefault(orderDetail.type, 1) != 2)) {
            codeBeans = new QuanCodeBean[netBean.length];
            for (int i = 0; i < netBean.length; i++) {
                codeBeans[i] = OrderUtils.toQuanCodeBean(netBean[i]);
                codeBeans[i].order_id = orderDetail.orderId;
                codeBeans[i].coupon_refund_progress_status = orderDetail.getCouponRefundStatus(netBean[i].id);
                if (orderDetail.tuan_detail != null) {
                    // All codes of the order get the same deal-level expiry. Without tuan_detail,
                    // expired_time stays as set by toQuanCodeBean.
                    codeBeans[i].expired_time = orderDetail.tuan_detail.deal_expire_time;
                }
            }
        }
        return codeBeans;
    }

    /**
     * Convert from OrderDetailBean to QuanHeaderInfoBean
     * 
     * @param data @Nullable
     */
    public static QuanHeaderInfoBean toQuanHeaderInfo(OrderDetailNetBean.OrderDetailBean data) {
        QuanHeaderInfoBean head = null;
        if (data != null) {
            head = new QuanHeaderInfoBean();

            head.deal_id = (data.dealId != null) ? data.dealId : "";

            head.deal_name = "";
            // A title is used only when non-empty, with business_title preferred over min_title.
            // Every string field ends up "" rather than null when there is no data.
            if ((data.tuan_detail != null) && (!ValueUtil.isEmpty(data.tuan_detail.business_title))) {
                head.deal_name = data.tuan_detail.business_title;
            } else if ((data.tuan_detail != null) && (!ValueUtil.isEmpty(data.tuan_detail.min_title))) {
                head.deal_name = data.tuan_detail.min_title;
            }

            head.image_url = "";
            if ((data.tuan_detail != null) && (data.tuan_detail.tiny_image != null)) {
                head.image_url = data.tuan_detail.tiny_image;
            }

            head.medium_title = "";
            // This checks only for null, so an empty serial_properties still wins over
            // title_high_price.
            if ((data.tuan_detail != null) && (data.tuan_detail.serial_properties != null)) {
                // use serial properties from the server first
                head.medium_title = data.tuan_detail.serial_properties;
            } else if ((data.tuan_detail != null) && (data.tuan_detail.title_high_price != null)) {
                // use highest price title when server doesn't give us serial
                // properties
                head.medium_title = data.tuan_detail.title_high_price;
            }

            head.market_price = 0;
            if (data.tuan_detail != null) {
                head.market_price = OrderUtils.parseIntOrDefault(data.tuan_detail.market_price, 0);
            }

            head.current_price = 0;
            if (data.tuan_detail != null) {
                head.current_price = OrderUtils.parseIntOrDefault(data.tuan_detail.current_price, 0);
            }

            head.detail_schema = "";
            if ((data.tuan_detail != null) && (data.tuan_detail.detail_schema != null)) {
                head.detail_schema = data.tuan_detail.detail_schema;
            }
        }

        return head;
    }

    /**
     * Convert from OrderDetailBuyBean to BuyContent
     * 
     * @param netBean @Nullable The data from network
     * @param data @Nullable Order detail, to get deal id
     */
    public static BuyContent toBuyContent(OrderDetailNetBean.OrderDetailBuyBean netBean,
            OrderDetailNetBean.OrderDetailBean data) {
        BuyContent buyCnt = null;
        if (netBean != null) {
            buyCnt = new BuyContent();
            buyCnt.buy_content = netBean.buy_content;
            buyCnt.have_buy_details = OrderUtils.parseIntOrDefault(netBean.have_buy_details, 0);
            buyCnt.content_type = OrderUtils.parseIntOrDefault(netBean.content_type, 0);
            buyCnt.struct_content = netBean.struct_content;
            if (data != null) {
                buyCnt.deal_id = data.dealId;
            }
        }
        return buyCnt;
    }

    public static BuyContent toBuyContentFromCart(OrderDetailBuyContent netBean,
            OrderCartDetailBean.OrderCartDetailData data) {
        BuyContent buyCnt = null;
        if (netBean != null) {
            buyCnt = new BuyContent();
            buyCnt.buy_content = netBean.buyContent;
            buyCnt.have_buy_details = OrderUtils.parseIntOrDefault(netBean.haveBuyDetails, 0);
            buyCnt.content_type = OrderUtils.parseIntOrDefault(netBean.contentType, 0);
            buyCnt.struct_content = netBean.structContent;
            // The deal id is taken from the first cart item only; with no items it stays unset.
            if (data != null && data.list != null && data.list.length > 0) {
                buyCnt.deal_id = data.list[0].dealId;
            }
        }
        return buyCnt;
    }

    /**
     * Convert from OrderDetailSafeGuardBean to SafeGuardInfo
     */
    public static SafeGuardInfo toSafeGuardInfo(OrderDetailSafeGuardBean netBean) {
        SafeGuardInfo safeGuard = null;
        if (netBean != null) {
            safeGuard = new SafeGuardInfo();
            safeGuard.icon_id = OrderUtils.parseIntOrDefault(netBean.icon_id, 0);
            safeGuard.safeguard_name = netBean.safeguard_name;
            safeGuard.safeguard_web = netBean.safeguard_web;
        }
        return safeGuard;
    }

    public static SafeGuardInfo toCartSafeGuardInfo(OrderDetailCartSafeGuardBean netBean) {
        SafeGuardInfo safeGuard = null;
        if (netBean != null) {
            safeGuard = new SafeGuardInfo();
            safeGuard.icon_id = OrderUtils.parseIntOrDefault(netBean.iconId, 0);
            safeGuard.safeguard_name = netBean.safeguardName;
            safeGuard.safeguard_web = netBean.safeguardWeb;
        }
        return safeGuard;
    }

    /**
     * Convert from OrderDetailSafeGuardBean(s) to SafeGuardInfo(s)
     */
    public static SafeGuardInfo[] toSafeGuardInfos(OrderDetailSafeGuardBean[] netBeans) {
        SafeGuardInfo[] infos = null;
        if (netBeans != null) {
            List<SafeGuardInfo> infoList = new ArrayList<SafeGuardInfo>();
            for (int i = 0; i < netBeans.length; i++) {
                SafeGuardInfo info = OrderUtils.toSafeGuardInfo(netBeans[i]);
                /**
                 * Skip entries with icon id 7
                 */
                if ((info != null) && (info.icon_id != 7)) {
                    infoList.add(info);
                }
            }
            // Null entries and icon id 7 are dropped, so the result can be shorter than the input.
            // Empty input gives an empty array, not null.
            infos = infoList.toArray(new SafeGuardInfo[0]);
        }
        return infos;
    }

    public static SafeGuardInfo[] toCartSafeGuardInfos(OrderDetailCartSafeGuardBean[] netBeans) {
        SafeGuardInfo[] infos = null;
        if (netBeans != null) {
            // Unlike toSafeGuardInfos, nothing is filtered here. Null inputs stay null at the same
            // index and the length matches.
            infos = new SafeGuardInfo[netBeans.length];
            for (int i = 0; i < netBeans.length; i++) {
                infos[i] = OrderUtils.toCartSafeGuardInfo(netBeans[i]);
            }
        }
        return infos;
    }

    /**
     * Hide keyboard when possible, otherwise do nothing
     */
    public static void hideKeyboard(IBinder fromViewToken) {
        if (fromViewToken != null) {
            Context c = BNApplication.instance();
            InputMethodManager body = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. A null
            // token does nothing.
            body.hideSoftInputFromWindow(fromViewToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Track the event specified by the category and action title
     */
    public static void trackEvent(String category, String action) {
        BNApplication.getInstance().statisticsService().onEvent(category, action, null, null);
    }

    /**
     * Track the event specified by the category and action resource id
     */
    public static void trackEventByResIds(int categoryRes, int actionRes) {
        String category = BNApplication.instance().getString(categoryRes);
        String action = BNApplication.instance().getString(actionRes);
        OrderUtils.trackEvent(category, action);
    }

    /**
     * Show price-changed dialog
     * 
     * @return The dialog closed after user's choice
     */
    public static AlertDialog showPriceChangedDialog(final Activity activity, final String orderType,
            final String dealId, final String source, String msg, final int isShowOption) {
        AlertDialog dialog = null;

        if (activity != null) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.dialog_price_changed, null);
            TextView content = (TextView) v.findViewById(R.id.msg);
            TextView ok = (TextView) v.findViewById(R.id.ok);
            TextView cancel = (TextView) v.findViewById(R.id.cancel);
            content.setText(msg);

            // Not cancelable, so only the two buttons close the dialog. The dialog is created but
            // not shown; the caller has to show it.
            dialog = new AlertDialog.Builder(activity).setView(v).setCancelable(false).create();
            final AlertDialog dialogRef = dialog;
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.ok) {
                        /**
                         * Open the order page again
                         */
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("dealId", dealId);
                        if (!ValueUtil.isEmpty(source)) {
                            params.put("s", source);
                        }
                        // Order type 6 goes to the place-order page with the current city and
                        // request code 3. An unparseable type counts as 1 and takes the submit
                        // path.
                        if (OrderUtils.parseIntOrDefault(orderType, 1) == 6) {
                            params.put("cityid", CityPreferences.getInstance(BDApplication.instance())
                                    .getCityId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, SubmitModel.attachDataSourceKey(Uri
                                    .parse(ValueUtil.createUri("placeorder", params))));
                            activity.startActivityForResult(intent, 3);
                        } else {
                            if (PayConfigUtils.isTradeComponentEnabled()) {
                                // With multi-option disabled and isShowOption equal to 1, the
                                // trade component is skipped and the old submit page is used.
                                if (PayConfigUtils.isMutiOptionEnabled() || isShowOption != 1) {
                                    // jump to the trade component
                                    params = new HashMap<String, String>();
                                    params.put("compid", "trade_order");
                                    params.put("comppage", "order_create");
                                    params.put("dealid", dealId);
                                    if (!ValueUtil.isEmpty(source)) {
                                        params.put("s", source);
                                    }
                                    activity.startActivityForResult(
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(ValueUtil.createUri("component", params))), 0);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            SubmitModel.attachDataSourceKey(Uri.parse(ValueUtil.createUri(
                                                    "ordersubmit", params))));
                                    activity.startActivityForResult(intent, 0);
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        SubmitModel.attachDataSourceKey(Uri.parse(ValueUtil.createUri("ordersubmit",
                                                params))));
                                activity.startActivityForResult(intent, 0);
                            }
                        }
                        /**
                         * Update statistics
                         */
                        OrderUtils.trackEventByResIds(R.string.submit_statistic_repay_ok,
                                R.string.submit_statistic_repay_ok_ext);
                    } else {
                        /**
                         * Update statistics
                         */
                        OrderUtils.trackEventByResIds(R.string.submit_statistic_repay_cancel,
                                R.string.submit_statistic_repay_cancel_ext);
                    }
                    // Every click other than ok is tracked as cancel, and both buttons close the
                    // dialog.
                    dialogRef.dismiss();
                }
            };
            ok.setOnClickListener(l);
            cancel.setOnClickListener(l);
        }

        // Null when activity is null.
        return dialog;
    }

    /**
     * all groupbuys in a order has ended
     */
    public static boolean allGroupbuyEnded(OrderCartDetailBean.OrderDetailCartList[] list) {
        // Null or empty input counts as all ended.
        if (list == null || list.length < 1) {
            return true;
        }
        for (int i = 0; i < list.length; i++) {
            // Each entry and its tuanDetail must be non-null. A missing end time becomes
            // Long.MAX_VALUE, so that item counts as still running. The method returns on the
            // first running item.
            if (DateUtil.serverTimeMillis() / 1000L < OrderUtils.parseLongOrDefault(list[i].tuanDetail.grouponEndTime,
                    Long.MAX_VALUE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * all groupbuys in a order has ended
     */
    public static boolean allShoppingCartGroupbuyEnded(OrderListShoppingCartList[] list) {
        if (list == null || list.length < 1) {
            return true;
        }
        for (int i = 0; i < list.length; i++) {
            if (DateUtil.serverTimeMillis() / 1000L < OrderUtils.parseLongOrDefault(list[i].tuanDetail.grouponEndTime,
                    Long.MAX_VALUE)) {
                return false;
            }
        }
        return true;
    }
}
