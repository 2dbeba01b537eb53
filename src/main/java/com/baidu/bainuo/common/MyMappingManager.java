/*
 * Builds the app's route table: a fixed list of named entries, each tying a route name to a page
 * class, a host activity class, or both, plus a boolean flag. MyMappingManager plugs into
 * MappingManager by overriding read(), which creates a new list, appends entries in source order
 * and wraps them in a RouteTable together with BNLoaderActivity. The only conditional step is the
 * debug route, added solely when Environment.isDebug() is true, so the table's contents differ
 * between debug and release builds. No fields are kept; each call to read() rebuilds the whole
 * table from scratch.
 */
package com.baidu.bainuo.common;

import android.content.Context;

import com.baidu.bainuo.QRCode.QRCodeActivity;
import com.baidu.cyvoto.QRCode.fragment.ImagePickerFragment;
import com.baidu.cyvoto.about.AboutPageCtrl;
import com.baidu.cyvoto.about.InvitePageCtrl;
import com.baidu.cyvoto.about.WebViewFragment;
import com.baidu.cyvoto.about.WeixinFragment;
import com.baidu.bainuo.actionprovider.accountprovider.avatar.AvatarClipFragment;
import com.baidu.bainuo.actionprovider.accountprovider.avatar.AvatarFragment;
import com.baidu.cyvoto.album.AlbumGridFragment;
import com.baidu.cyvoto.album.AlbumPageFragment;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.app.BNTopBarLoaderActivity;
import com.baidu.cyvoto.app.DebugActivity;
import com.baidu.cyvoto.app.PushInToTopActivity;
import com.baidu.cyvoto.ar.ARProjectActivity;
import com.baidu.cyvoto.categorylist.CategoryPageCtrl;
import com.baidu.cyvoto.categorylist.CategoryTabActivity;
import com.baidu.cyvoto.city.CityLoaderActivity;
import com.baidu.cyvoto.city.CitySelectCtrl;
import com.baidu.cyvoto.comment.CommentCreatePageCtrl;
import com.baidu.cyvoto.comment.CommentListOverFragment;
import com.baidu.cyvoto.comment.CommentListPage;
import com.baidu.cyvoto.comment.CommentOverFragment;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.bainuo.common.comp.BNCompWebActivity;
import com.baidu.bainuo.common.comp.BNDcpsFragment;
import com.baidu.cyvoto.common.comp.CompLoaderActivity;
import com.baidu.cyvoto.community.AccountAuthPageCtrl;
import com.baidu.cyvoto.community.CommunityPublisherActivity;
import com.baidu.cyvoto.component.context.InnerLoaderActivity;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumLoadersFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumPreviewFragment;
import com.baidu.bainuo.component.provider.page.selectimage.communityalbums.CommunityAlbumLoadersFragment;
import com.baidu.cyvoto.dayrecommend.DayRecommendPageCtrl;
import com.baidu.cyvoto.dayrecommend.PushRecommendCtrl;
import com.baidu.cyvoto.dayrecommend.PushVoucherCtrl;
import com.baidu.bainuo.groupondetail.component.GrouponDetailComponentActivity;
import com.baidu.bainuo.groupondetail.component.GrouponDetailFragment;
import com.baidu.bainuo.groupondetail.component.GrouponSpuFragment;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.home.comp.HomeCompFragment;
import com.baidu.cyvoto.hotelmap.POIMapCtrl;
import com.baidu.cyvoto.hotelmap.PoiPositionCtrl;
import com.baidu.cyvoto.login.BindAccountFragment;
import com.baidu.cyvoto.login.FastSignupFragment;
import com.baidu.cyvoto.login.ForgetPwdFragment;
import com.baidu.cyvoto.login.ModifyPwdFragment;
import com.baidu.cyvoto.login.NewLoginActivity;
import com.baidu.cyvoto.login.AlvatixLoginActivity;
import com.baidu.cyvoto.login.RegisterFragment;
import com.baidu.cyvoto.login.UniteVerifyFragment;
import com.baidu.cyvoto.merchant.MerchantDetailCtrl;
import com.baidu.cyvoto.merchant.MerchantDetailHtmlFragment;
import com.baidu.cyvoto.merchant.MerchantMapPageCtrl;
import com.baidu.cyvoto.merchant.branch.BranchOfficeListCtrl;
import com.baidu.cyvoto.merchant.branch.BranchOfficeMapFragment;
import com.baidu.cyvoto.merchant.component.MerchantDetailActivity;
import com.baidu.bainuo.merchant.component.MerchantDetailFragment;
import com.baidu.cyvoto.mine.AddAddressCtrl;
import com.baidu.cyvoto.mine.AddressManagerCtrl;
import com.baidu.cyvoto.mine.AddressPickingCtrl;
import com.baidu.cyvoto.mine.FavoriteFragment;
import com.baidu.cyvoto.mine.MyAccountPageCtrl;
import com.baidu.cyvoto.mine.RefundPageCtrl;
import com.baidu.cyvoto.mine.ReviseNicknameFragment;
import com.baidu.cyvoto.mine.order.HotelOrderWebFragment;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueActivity;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardPageCtrl;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueChargeCtrl;
import com.baidu.cyvoto.mine.remain.RemainMoneyBuyPageCtrl;
import com.baidu.cyvoto.mine.remain.RemainMoneyCardPaySuccessFragment;
import com.baidu.cyvoto.mine.remain.RemainMoneyDetailPageCtrl;
import com.baidu.cyvoto.mine.remain.RemainMoneyMainPageCtrl;
import com.baidu.cyvoto.mine.security.RemainSecurityCtrl;
import com.baidu.cyvoto.mine.security.RemainSendShortMailFragment;
import com.baidu.cyvoto.mine.security.RemainSetNoPasswordAmountFragment;
import com.baidu.cyvoto.mine.security.RemainSetPasswordFragment;
import com.baidu.cyvoto.mine.MyVoucherFragment;
import com.baidu.cyvoto.mine.VoucherPickingFragment;
import com.baidu.cyvoto.mitu.MituAlbumFragment;
import com.baidu.cyvoto.mitu.MituAlbumGridFragment;
import com.baidu.cyvoto.mitu.MituAlbumSelectActivity;
import com.baidu.cyvoto.mitu.MituPublishFragment;
import com.baidu.cyvoto.more.AutoFeedBackCtrl;
import com.baidu.cyvoto.more.FeedbackFragment;
import com.baidu.cyvoto.more.MessageSettingFragment;
import com.baidu.cyvoto.more.QrResultFragment;
import com.baidu.cyvoto.more.QuickFeedBackFragment;
import com.baidu.cyvoto.more.MoreFragment;
import com.baidu.cyvoto.more.search.HomeSearchFragment;
import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.demo.DemoFragment;
import com.baidu.cyvoto.nativehome.homecommunity.HomeCommunityFragment;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;
import com.baidu.bainuo.nearby.NearbyFragment;
import com.baidu.cyvoto.notifycenter.CategoryNotifyCenterCtrl;
import com.baidu.cyvoto.order.DeliveryDetailPageCtrl;
import com.baidu.cyvoto.order.OrderDetailPageCtrl;
import com.baidu.bainuo.order.OrderListFragment;
import com.baidu.cyvoto.order.OrderListTabFragment;
import com.baidu.cyvoto.order.phonebind.PhoneChangePageCtrl;
import com.baidu.cyvoto.order.phonebind.verify.VerifyPhoneCtrl;
import com.baidu.cyvoto.pano.PanoFragment;
import com.baidu.cyvoto.pay.PaidDoneOrderPageCtrl;
import com.baidu.cyvoto.pay.PromoSelectionPage;
import com.baidu.cyvoto.pay.SubmitPageCtrl;
import com.baidu.cyvoto.paycart.PaidDoneCartPage;
import com.baidu.cyvoto.paycart.SubmitCartCtrl;
import com.baidu.cyvoto.placeorder.PorderPageCtrl;
import com.baidu.cyvoto.quan.CouponDetailPage;
import com.baidu.cyvoto.quan.QuanListPageCtrl;
import com.baidu.cyvoto.quan.QuanListTabFragment;
import com.baidu.cyvoto.quan.QuanDetailPageCtrl;
import com.baidu.cyvoto.quan.QuickVerifyPage;
import com.baidu.cyvoto.quan.QuickVerifyResultFragment;
import com.baidu.cyvoto.refund.RefundProgressPageCtrl;
import com.baidu.bainuo.search.SearchResultActivity;
import com.baidu.cyvoto.search.SearchResultCompFragment;
import com.baidu.cyvoto.search.SearchResultFragment;
import com.baidu.cyvoto.shoppingcart.PieceOrderPageCtrl;
import com.baidu.cyvoto.social.ContactsFriendPageCtrl;
import com.baidu.cyvoto.social.FindFriendPageCtrl;
import com.baidu.bainuo.swan.SwanAppLauncherProxy;
import com.baidu.bainuo.t10.StoreCardFragment;
import com.baidu.bainuo.t10.T10WebFragment;
import com.baidu.cyvoto.topic.TopicPageCtrl;
import com.baidu.cyvoto.tuandetail.ActivityFragment;
import com.baidu.cyvoto.tuandetail.ProtectionFragment;
import com.baidu.cyvoto.tuandetail.SellerEvnCtrl;
import com.baidu.cyvoto.tuandetail.TextPicCompCtrl;
import com.baidu.cyvoto.tuandetail.TextPicCtrl;
import com.baidu.cyvoto.virtuallist.VirtualListPageCtrl;
import com.baidu.cyvoto.voice.VoiceSearchFragment;
import com.baidu.cyvoto.web.ShareWebFragment;
import com.baidu.cyvoto.web.SimpleWebFragment;
import com.baidu.bainuo.zhaopin.ZhaoPinActivity;
import com.baidu.bainuo.zhaopin.ZhaoPinFragment;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.loader.route.RouteEntry;
import com.baidu.bainuolib.loader.route.RouteTable;
import com.baidu.bainuolib.loader.MappingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of MappingManager whose only job is supplying the concrete route list through read();
 * it adds no state of its own, so any caching or lookup behavior comes from the base class.
 */
public class MyMappingManager extends MappingManager {

    /**
     * Hands the Android context straight to MappingManager; the routes are not built here but only
     * when read() runs.
     */
    public MyMappingManager(Context context) {
        super(context);
    }

    /**
     * Returns a newly built RouteTable on each call. In every entry the first argument is the
     * route name, the second a page or fragment class (null when the route names only an
     * activity), the third an activity class (null when none is named for that route), and the
     * fourth a boolean flag. Entry order follows the add calls exactly, because the ArrayList
     * keeps insertion order and toArray copies it in that order.
     */
    @Override
    protected RouteTable read() {
        // A list rather than a fixed array, because the entry count is not constant: the debug
        // entry may or may not be present.
        List<RouteEntry> list = new ArrayList<RouteEntry>();

        // Four names (home, mine, video, featured) all map to HomeTabActivity with no fragment, so
        // their entries are identical apart from the name; anything that shows different content
        // for them must read the route name.
        list.add(new RouteEntry("home", null, HomeTabActivity.class, false));
        list.add(new RouteEntry("mine", null, HomeTabActivity.class, false));

        // One of the few entries naming both a fragment and a host activity: MoreFragment inside
        // BNTopBarLoaderActivity. The myfav entry further down uses the same host.
        list.add(new RouteEntry("more", MoreFragment.class, BNTopBarLoaderActivity.class, false));

        list.add(new RouteEntry("video", null, HomeTabActivity.class, false));

        list.add(new RouteEntry("featured", null, HomeTabActivity.class, false));

        // Two web routes with no host activity: innerweb names SimpleWebFragment and web names
        // ShareWebFragment, so the name alone decides which of the two classes the entry carries.
        list.add(new RouteEntry("innerweb", SimpleWebFragment.class, null, false));
        list.add(new RouteEntry("web", ShareWebFragment.class, null, false));

        // ptrcomponent and component share CompLoaderActivity as host but differ in fragment,
        // BNCompFragment versus BNDcpsFragment.
        list.add(new RouteEntry("ptrcomponent", BNCompFragment.class, CompLoaderActivity.class, false));
        list.add(new RouteEntry("component", BNDcpsFragment.class, CompLoaderActivity.class, false));
        // comp pages
        list.add(new RouteEntry("catgcomponent", null, BNCompWebActivity.class, false));
        // Like catgcomponent, t10comp names only BNCompWebActivity; the separate t10 entry below
        // names T10WebFragment instead, so t10 and t10comp lead to different classes.
        list.add(new RouteEntry("t10comp", null, BNCompWebActivity.class, false));

        // Both of these place a fragment inside HomeTabActivity, unlike the home, mine, video and
        // featured entries, which give HomeTabActivity alone.
        list.add(new RouteEntry("homecomponent", HomeCompFragment.class, HomeTabActivity.class, false));
        list.add(new RouteEntry("nearbycomponent", NearbyFragment.class, HomeTabActivity.class, false));

        list.add(new RouteEntry("t10", T10WebFragment.class, null, false));

        // Environment.isDebug() is checked once, while the list is built; when it returns false
        // the table holds no debug entry at all, and a later change of that result only matters if
        // read() runs again.
        if (Environment.isDebug()) {
            list.add(new RouteEntry("debug", null, DebugActivity.class, false));
        }

        // tuandetail and tuandetailcomp carry the same fragment and activity; tuandetailspu
        // differs only in using GrouponSpuFragment under the same GrouponDetailComponentActivity
        // host.
        list.add(new RouteEntry("tuandetail", GrouponDetailFragment.class, GrouponDetailComponentActivity.class, false));
        list.add(new RouteEntry("tuandetailcomp", GrouponDetailFragment.class, GrouponDetailComponentActivity.class, false));
        list.add(new RouteEntry("tuandetailspu", GrouponSpuFragment.class, GrouponDetailComponentActivity.class, false));
        list.add(new RouteEntry("shopenv", SellerEvnCtrl.class, null, false));
        list.add(new RouteEntry("picdetail", TextPicCtrl.class, null, false));
        list.add(new RouteEntry("picdetailcomp", TextPicCompCtrl.class, null, false));
        list.add(new RouteEntry("protectioninfo", ProtectionFragment.class, null, false));
        list.add(new RouteEntry("activityinfo", ActivityFragment.class, null, false));

        // Settings and feedback pages: all four name only a page class and pass false as the flag.
        list.add(new RouteEntry("messagesetting", MessageSettingFragment.class, null, false));
        list.add(new RouteEntry("feedback", FeedbackFragment.class, null, false));
        list.add(new RouteEntry("quickfeedback", QuickFeedBackFragment.class, null, false));
        list.add(new RouteEntry("autofeedback", AutoFeedBackCtrl.class, null, false));

        // order list
        list.add(new RouteEntry("ordernewlist", OrderListFragment.class, null, true));
        // Five tab names (mypaid, mypaying, mygoods, mycomment, myoldshop) share
        // OrderListTabFragment, so the route name is the only value that tells them apart. The
        // whole order block, ordernewlist through deliverydetail, passes true as the flag.
        list.add(new RouteEntry("mypaid", OrderListTabFragment.class, null, true));
        list.add(new RouteEntry("mypaying", OrderListTabFragment.class, null, true));
        list.add(new RouteEntry("mygoods", OrderListTabFragment.class, null, true));
        list.add(new RouteEntry("mycomment", OrderListTabFragment.class, null, true));
        list.add(new RouteEntry("myoldshop", OrderListTabFragment.class, null, true));
        list.add(new RouteEntry("orderdetail", OrderDetailPageCtrl.class, null, true));
        list.add(new RouteEntry("deliverydetail", DeliveryDetailPageCtrl.class, null, true));

        // mycoupon and mycouponmovie pass true while the two detail routes beneath them pass
        // false, so the flag is set per route rather than per feature area.
        list.add(new RouteEntry("mycoupon", QuanListPageCtrl.class, null, true));
        list.add(new RouteEntry("mycouponmovie", QuanListTabFragment.class, null, true));
        list.add(new RouteEntry("coupondetail", QuanDetailPageCtrl.class, null, false));
        // quandetail maps to CouponDetailPage while coupondetail maps to QuanDetailPageCtrl; when
        // changing either, go by the class given here rather than by how the name reads.
        list.add(new RouteEntry("quandetail", CouponDetailPage.class, null, false));

        // ordersubmit passes false but cartsubmit passes true, although both are submission pages.
        list.add(new RouteEntry("ordersubmit", SubmitPageCtrl.class, null, false));
        list.add(new RouteEntry("cartsubmit", SubmitCartCtrl.class, null, true));

        // promoselection passes true; the two pay-done pages that follow pass false.
        list.add(new RouteEntry("promoselection", PromoSelectionPage.class, null, true));
        list.add(new RouteEntry("orderpaydone", PaidDoneOrderPageCtrl.class, null, false));
        list.add(new RouteEntry("cartpaydone", PaidDoneCartPage.class, null, false));

        list.add(new RouteEntry("refunddetail", RefundProgressPageCtrl.class, null, true));

        list.add(new RouteEntry("pieceorder", PieceOrderPageCtrl.class, null, false));

        // The account, address, voucher and wallet pages from here through rechargesucc all pass
        // true; myfav also names BNTopBarLoaderActivity as its host.
        list.add(new RouteEntry("myaccount", MyAccountPageCtrl.class, null, true));
        list.add(new RouteEntry("addressmanager", AddressManagerCtrl.class, null, true));
        list.add(new RouteEntry("addresspick", AddressPickingCtrl.class, null, true));
        list.add(new RouteEntry("myvoucher", MyVoucherFragment.class, null, true));
        list.add(new RouteEntry("voucherpick", VoucherPickingFragment.class, null, true));
        list.add(new RouteEntry("myfav", FavoriteFragment.class, BNTopBarLoaderActivity.class, true));

        list.add(new RouteEntry("refund", RefundPageCtrl.class, null, true));
        list.add(new RouteEntry("addaddress", AddAddressCtrl.class, null, true));
        list.add(new RouteEntry("remainrecharge", RemainMoneyAddValueChargeCtrl.class, null, true));
        // remainmoney is the only wallet route naming its own activity,
        // RemainMoneyAddValueActivity; the other remain routes give null for the activity.
        list.add(new RouteEntry("remainmoney", RemainMoneyMainPageCtrl.class, RemainMoneyAddValueActivity.class, true));
        list.add(new RouteEntry("remainmoneydetail", RemainMoneyDetailPageCtrl.class, null, true));
        list.add(new RouteEntry("remainsecurity", RemainSecurityCtrl.class, null, true));
        list.add(new RouteEntry("remainshortmail", RemainSendShortMailFragment.class, null, true));
        list.add(new RouteEntry("remainsetpassword", RemainSetPasswordFragment.class, null, true));
        list.add(new RouteEntry("remainsetnopasswordamount", RemainSetNoPasswordAmountFragment.class, null, true));

        list.add(new RouteEntry("remainmoneyaddvaluecard", RemainMoneyAddValueCardPageCtrl.class, null, true));
        list.add(new RouteEntry("remainmoneyaddvaluecardbuy", RemainMoneyBuyPageCtrl.class, null, true));
        list.add(new RouteEntry("rechargesucc", RemainMoneyCardPaySuccessFragment.class, null, true));
        // The comment routes switch the flag back to false, as do the city, about, invite, weixin,
        // placeorder and webview_fragment entries that follow.
        list.add(new RouteEntry("commentcreate", CommentCreatePageCtrl.class, null, false));

        list.add(new RouteEntry("commentcreateover", CommentOverFragment.class, null, false));

        list.add(new RouteEntry("commentlist", CommentListPage.class, null, false));
        list.add(new RouteEntry("commentlistover", CommentListOverFragment.class, null, false));
        // cityselect pairs CitySelectCtrl with CityLoaderActivity as its host.
        list.add(new RouteEntry("cityselect", CitySelectCtrl.class, CityLoaderActivity.class, false));
        list.add(new RouteEntry("about", AboutPageCtrl.class, null, false));
        list.add(new RouteEntry("invite", InvitePageCtrl.class, null, false));
        list.add(new RouteEntry("weixin", WeixinFragment.class, null, false));
        list.add(new RouteEntry("placeorder", PorderPageCtrl.class, null, false));
        // The name is stored exactly as written, underscore included, unlike the plain lowercase
        // names around it.
        list.add(new RouteEntry("webview_fragment", WebViewFragment.class, null, false));

        // searchresult, compsearch and searchresultcomp all use SearchResultActivity; compsearch
        // and searchresultcomp carry the same fragment, SearchResultCompFragment, while
        // searchresult uses SearchResultFragment.
        list.add(new RouteEntry("searchresult", SearchResultFragment.class, SearchResultActivity.class, false));
        list.add(new RouteEntry("compsearch", SearchResultCompFragment.class, SearchResultActivity.class, false));
        list.add(new RouteEntry("searchresultcomp", SearchResultCompFragment.class, SearchResultActivity.class, false));
        list.add(new RouteEntry("categorylist", CategoryPageCtrl.class, CategoryTabActivity.class, false));

        list.add(new RouteEntry("topic", TopicPageCtrl.class, null, false));
        list.add(new RouteEntry("recommendday", DayRecommendPageCtrl.class, null, false));
        list.add(new RouteEntry("recommendlist", PushRecommendCtrl.class, null, false));
        // Of the three recommend routes, only recommendvoucher passes true.
        list.add(new RouteEntry("recommendvoucher", PushVoucherCtrl.class, null, true));

        list.add(new RouteEntry("categorynotify", CategoryNotifyCenterCtrl.class, null, true));
        list.add(new RouteEntry("virtuallist", VirtualListPageCtrl.class, null, false));
        // AllCategoryPage is written with its full package name because it is not among the
        // imports.
        list.add(new RouteEntry("morecategory", com.baidu.cyvoto.home.AllCategoryPage.class, null, false));
        list.add(new RouteEntry("shopdetail", MerchantDetailCtrl.class, null, false));
        list.add(new RouteEntry("merchant", MerchantDetailFragment.class, MerchantDetailActivity.class, false));
        list.add(new RouteEntry("shopenv", MerchantDetailHtmlFragment.class, null, false));
        list.add(new RouteEntry("branchofficelist", BranchOfficeListCtrl.class, null, false));
        list.add(new RouteEntry("branchofficemap", BranchOfficeMapFragment.class, null, false));
        // search and voicesearch further down both host their fragments in PushInToTopActivity.
        list.add(new RouteEntry("search", HomeSearchFragment.class, PushInToTopActivity.class, false));

        list.add(new RouteEntry("phonebind", PhoneChangePageCtrl.class, null, true));

        list.add(new RouteEntry("poimap", POIMapCtrl.class, null, false));

        list.add(new RouteEntry("poiposition", PoiPositionCtrl.class, null, false));

        // 登录
        list.add(new RouteEntry("login", null, NewLoginActivity.class, false));

        // 登录
        list.add(new RouteEntry("bdlogin", null, NewLoginActivity.class, false));

        // bdsignup names RegisterFragment, whereas signup below names FastSignupFragment; login
        // and bdlogin above both name NewLoginActivity with no fragment.
        list.add(new RouteEntry("bdsignup", RegisterFragment.class, null, false));
        // cyvoto://signup (the account service's signup, the sign-in pages' register links)
        list.add(new RouteEntry("signup", FastSignupFragment.class, null, false));
        // modifypwd is the only entry in this sign-in group that passes true.
        list.add(new RouteEntry("forgetpwd", ForgetPwdFragment.class, null, false));
        list.add(new RouteEntry("modifypwd", ModifyPwdFragment.class, null, true));
        list.add(new RouteEntry("uniteverify", UniteVerifyFragment.class, null, false));

        // nuomilogin names AlvatixLoginActivity, a different activity from the one given for login
        // and bdlogin.
        list.add(new RouteEntry("nuomilogin", null, AlvatixLoginActivity.class, false));

        // passbind and the antispam entry below both pass true.
        list.add(new RouteEntry("passbind", BindAccountFragment.class, null, true));
        // 验证短信
        list.add(new RouteEntry("antispam", VerifyPhoneCtrl.class, null, true));

        // 语音
        list.add(new RouteEntry("voicesearch", VoiceSearchFragment.class, PushInToTopActivity.class, false));
        // 二维码
        list.add(new RouteEntry("scanner", null, QRCodeActivity.class, false));
        // qrimage and scannererror name only page classes, while scanner above names only
        // QRCodeActivity.
        list.add(new RouteEntry("qrimage", ImagePickerFragment.class, null, false));
        list.add(new RouteEntry("scannererror", QrResultFragment.class, null, false));

        // 相册选择图片
        list.add(new RouteEntry("albumgrid", AlbumGridFragment.class, null, false));
        list.add(new RouteEntry("albumpage", AlbumPageFragment.class, null, false));

        // 图途选择图片
        list.add(new RouteEntry("mituselect", null, MituAlbumSelectActivity.class, false));
        // mituselect above names only MituAlbumSelectActivity; the grid and page routes here name
        // fragments only.
        list.add(new RouteEntry("mitualbumgrid", MituAlbumGridFragment.class, null, false));
        list.add(new RouteEntry("mitualbumpage", MituAlbumFragment.class, null, false));

        // 发布图片
        list.add(new RouteEntry("mitupublish", MituPublishFragment.class, null, false));
        // storecard
        list.add(new RouteEntry("storecard", StoreCardFragment.class, null, false));

        list.add(new RouteEntry("merchantmap", MerchantMapPageCtrl.class, null, false));

        list.add(new RouteEntry("myhotel", HotelOrderWebFragment.class, null, false));

        list.add(new RouteEntry("panorama", PanoFragment.class, null, false));

        // trackingar and trackingarnologin each name only an activity; the second is written with
        // its full package name because TrackCameraProjectActivity is not imported.
        list.add(new RouteEntry("trackingar", null, ARProjectActivity.class, false));
        list.add(new RouteEntry("trackingarnologin", null, com.baidu.cyvoto.ar.TrackCameraProjectActivity.class, false));

        // Both album routes host their fragments in InnerLoaderActivity. AlbumPreviewFragment here
        // is the class imported from com.baidu.bainuo.component.provider.page.selectimage.
        list.add(new RouteEntry("albums", AlbumLoadersFragment.class, InnerLoaderActivity.class, false));
        list.add(new RouteEntry("albumspre", AlbumPreviewFragment.class, InnerLoaderActivity.class, false));

        list.add(new RouteEntry("communityalbums", CommunityAlbumLoadersFragment.class, InnerLoaderActivity.class, false));
        // A different class with the same simple name AlbumPreviewFragment lives in the cyvoto
        // communityalbums package; the full package name is required because the simple name
        // already refers to the imported bainuo class.
        list.add(new RouteEntry("communityalbumspre", com.baidu.cyvoto.component.provider.page.selectimage
                .communityalbums
                .AlbumPreviewFragment.class,
                InnerLoaderActivity.class, false));

        // A third AlbumPreviewFragment, from com.baidu.cyvoto.community, is fully qualified for
        // the same reason; unlike the two entries above, this one names no host activity.
        list.add(new RouteEntry("communityalbumspredelete", com.baidu.cyvoto.community.AlbumPreviewFragment.class,
                null, false));
        // 更换头像
        list.add(new RouteEntry("avatar", AvatarFragment.class, null, false));
        // 裁剪头像
        list.add(new RouteEntry("avatarclip", AvatarClipFragment.class, null, false));

        // 快捷验证
        list.add(new RouteEntry("quickverify", QuickVerifyPage.class, null, false));
        // Both quick-verify routes name only page classes and pass false.
        list.add(new RouteEntry("quickverifyresult", QuickVerifyResultFragment.class, null, false));

        // 修改昵称
        list.add(new RouteEntry("revisenickname", ReviseNicknameFragment.class, null, false));

        // mvpdemo is added unconditionally, unlike the debug route, so it is present whatever
        // Environment.isDebug() returns.
        list.add(new RouteEntry("mvpdemo", DemoFragment.class, null, false));

        list.add(new RouteEntry("nativehome", NativeHomeFragment.class, null, false));
        
        // The route name remote maps to NativeTravelHomeFragment.
        list.add(new RouteEntry("remote", NativeTravelHomeFragment.class, null, false));

        list.add(new RouteEntry("nativecommunityhome", HomeCommunityFragment.class, null, false));

        // FindFriendPage and ContactsFriendPage are written in mixed case, unlike the lowercase
        // names elsewhere; the strings are stored exactly as given.
        list.add(new RouteEntry("FindFriendPage", FindFriendPageCtrl.class, null, false));

        list.add(new RouteEntry("ContactsFriendPage", ContactsFriendPageCtrl.class, null, false));

        // zhaopin names both ZhaoPinFragment and ZhaoPinActivity as its host.
        list.add(new RouteEntry("zhaopin", ZhaoPinFragment.class,ZhaoPinActivity.class, false));

        // The fully qualified class here is the same
        // com.baidu.cyvoto.community.AccountAuthPageCtrl that is imported, so the qualification
        // changes nothing; communitypublisher below reuses that class with
        // CommunityPublisherActivity as host.
        list.add(new RouteEntry("accountauth", com.baidu.cyvoto.community.AccountAuthPageCtrl.class, null,true));

        // swan names SwanAppLauncherProxy as its activity and no page class.
        list.add(new RouteEntry("swan", null, SwanAppLauncherProxy.class, false));

        list.add(new RouteEntry("communitypublisher", AccountAuthPageCtrl.class, CommunityPublisherActivity.class, true));

        // Sizing the array to list.size() lets toArray fill that array, keeping entry order.
        // BNLoaderActivity is the only activity class passed to RouteTable apart from those inside
        // the entries.
        return new RouteTable(BNLoaderActivity.class, list.toArray(new RouteEntry[list.size()]));
    }

}
