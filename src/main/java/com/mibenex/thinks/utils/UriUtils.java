/*
 * Lists the server endpoint paths the app calls, each meant to be appended to mBaseUri, grouped by
 * feature: login, search, home screen, paged category lists, exams, book details, purchases,
 * favourites, subscriptions, and the personal and settings centres. Most paths end in .jhtml and
 * start with a directory such as mobileApi, mobileExamApi, mobileZbApi or mobileCart rather than a
 * slash. All values are compile-time constants, so changing one means rebuilding every class that
 * reads it.
 */
package com.mibenex.thinks.utils;

public class UriUtils {
    /**
     * The base ends in a slash, so a relative path such as mobileApi/login.jhtml is appended
     * directly to form the request address.
     */
    public static final String mBaseUri = "https://www.eduservice.example/";//正式版

    //登录/注册/找回密码
    public static final String main_LoginUri = "mobileApi/login.jhtml";//正式
    public static final String main_RegisterUri = "mobileApi/register.jhtml";
    public static final String main_FindBackPwdUri = "mobileApi/find.jhtml";
    public static final String main_modifyPwdUri = "mobileApi/reset.jhtml";


    //搜索
    public static final String search_AutoUri = "searchKeyWord/keysearch.jhtml";
    public static final String search_keyWordsUri = "mobileApi/search.jhtml";

    //主页面
    public static final String main_AdListUri = "mobileApi/adList.jhtml";
    /**
     * Each home-screen path has a second_ counterpart below that adds Page to the same file name,
     * for example productList.jhtml and productListPage.jhtml, or activeList.jhtml and
     * activeListPage.jhtml.
     */
    public static final String main_BookMarketUri = "mobileApi/productList.jhtml";
    public static final String main_SpecialPriceUri = "mobileApi/activeList.jhtml";
    public static final String main_TeacherP2PUri = "mobileApi/msCourseList.jhtml";
    public static final String main_TeacherClassUri = "mobileApi/vkMingshiList.jhtml";
    public static final String main_WeiKeVideoUri = "mobileApi/weikeVideo.jhtml";
    /**
     * Despite the constant name, the path is findCartQuantity.jhtml, not the getMember.jhtml used
     * by setting_PersonalCenterUri.
     */
    public static final String main_getPersonalInfo = "mobileApi/findCartQuantity.jhtml";

    //分类主页面
    public static final String second_OnLineExamUri = "mobileExamApi/examPaperListPage.jhtml";
    public static final String second_BookMarketUri = "mobileApi/productListPage.jhtml";
    public static final String second_TutorialBroadcastListUri = "mobileZbApi/list.jhtml";
    public static final String second_SpecialPriceUri = "mobileApi/activeListPage.jhtml";
    public static final String second_TeacherP2PUri = "mobileApi/msCourseListPage.jhtml";
    public static final String second_TeacherClassUri = "mobileApi/vkMingshiListPage.jhtml";
    public static final String second_WeiKeVideoListUri = "mobileApi/weikeVideoPage.jhtml";
    public static final String second_FiltrateUri = "mobileApi/getTree.jhtml";

    //在线测试
    public static final String second_OnLineTestUri = "mobileExamApi/getCateMemu.jhtml";
    public static final String third_OnLineExam_startTestUri = "mobileExamApi/goToTest.jhtml";
    public static final String third_OnLineExamDetailUri = "mobileExamApi/examPaperContent.jhtml";
    /**
     * ioscontent.jhtml is the web-view counterpart of examPaperContent.jhtml above, in the same
     * directory.
     */
    public static final String third_OnLineExamDetailWebViewUri = "mobileExamApi/ioscontent.jhtml";
    /**
     * The prefix exam/mobileExamPaper differs from the mobilexam/mobilexamPaper used by
     * setting_PersonalCenter_MineExamAnalyzeUri, even though both paths end in
     * findExamPaperById.jhtml.
     */
    public static final String third_OnLineExam_startExamUri = "exam/mobileExamPaper/findExamPaperById.jhtml";

    //图书详情页
    public static final String third_BookDetailUri = "mobileApi/productById.jhtml";
    /**
     * Comment and consultation lists are paged ListPage paths, while new comments and
     * consultations go to pinglun.jhtml and saveConsultation.jhtml.
     */
    public static final String third_BookDetailCommentUri = "mobileApi/reviewBookListPage.jhtml";
    public static final String third_BookDetailConsultUri = "mobileApi/consultationListPage.jhtml";
    public static final String third_BookDetail_addcommentUri = "mobileApi/pinglun.jhtml";
    public static final String third_BookDetail_addConsultUri = "mobileApi/saveConsultation.jhtml";

    //在线微课
    public static final String third_WeiKeVideoDetailUri = "mobileApi/weikeById.jhtml";
    /**
     * This path and third_TutorialBroadcastPlayUri both end in play.jhtml; only the directory,
     * mobileApi or mobileZbApi, tells them apart.
     */
    public static final String third_weikeVideoPlayUri = "mobileApi/play.jhtml";

    //p2p详情页
    public static final String third_TeacherP2PUri = "mingshi/mobileBaoming/mobileMingshiContent.jhtml";//名师一对一点下一步
    public static final String third_TeacherP2PItemDetailUri = "mobileApi/msCourseById.jhtml";//名师一对一点开细目
    public static final String third_TeacherP2PSignUpUri = "mingshi/mobileBaoming/goToBaoMing.jhtml";

    //名师课堂
    public static final String third_TeacherClassUri = "mobileApi/vkMingshiById.jhtml";

    //直播点播
    public static final String share_TutorialBroadcastDetailUri = "lvb/zbCourseInfoIndex/content.jhtml";
    /**
     * This path and share_TutorialBroadcastDetailUri both end in content.jhtml, but they sit under
     * mobileZbApi and lvb/zbCourseInfoIndex respectively.
     */
    public static final String third_TutorialBroadcastDetailUri = "mobileZbApi/content.jhtml";
    public static final String third_TutorialBroadcastPlayUri = "mobileZbApi/play.jhtml";
    public static final String third_TutorialBroadcastOnLineMemberUri = "mobileZbApi/onLineUser.jhtml";

    //购买接口/支付接口
    public static final String shoppingCartListUri = "mobileCart/list.jhtml";
    public static final String isGoodInShoppingCartUri = "mobileCart/isCart.jhtml";
    public static final String isGoodhasBuyUri = "mobileCart/isBuy.jhtml";

    /**
     * isPay.jhtml sits under mobilePayment, apart from the paycost pair under mobile/paycost.
     */
    public static final String isWeChatPaySuccessUri = "mobilePayment/isPay.jhtml";
    public static final String onlinePaymentUri = "mobile/paycost/add.jhtml";   //在线支付,点击按钮
    public static final String checkOnlinePaymentUri = "mobile/paycost/checkPaycost.jhtml"; //在线支付,点击填写完毕输入框

    //图书
    public static final String buyBookByIdUri = "mobileCart/firstbuy.jhtml"; //直接购买
    public static final String addBook2shoppingCartUri = "mobileCart/add.jhtml"; //加入购物车

    //课程
    public static final String buyLvbByIdUri = "lvb/mobileZbCourseInfoCart/addDirect.jhtml"; //直接购买
    public static final String addLvb2shoppingCartUri = "lvb/mobileZbCourseInfoCart/add.jhtml";//加入购物车

    //工具箱
    public static final String buyVKByIdUri = "mobileCart/firstbuy_vk.jhtml";//直接购买
    public static final String addVK2shoppingCartUri = "mobileVkCart/add.jhtml";//直接加入购物车

    //在线测试
    public static final String buyExamByIdUri = "mobileCart/firstbuy_exam.jhtml";//直接购买
    public static final String addExam2shoppingCartUri = "mobileExamCart/add.jhtml";//加入购物车


    //收藏
    public static final String collection_mineCollectionUri = "mobileFavorite/list.jhtml";
    public static final String collection_addIntoCollectionUri = "mobileFavorite/add.jhtml";
    public static final String collection_cancleCollectionUri = "mobileFavorite/delete.jhtml";
    /**
     * delete.jhtml backs the single-cancel constant, and deleteAll.jhtml backs the cancel-all
     * constant.
     */
    public static final String collection_cancleAllCollectionUri = "mobileFavorite/deleteAll.jhtml";
    public static final String collection_isItInCollectionUri = "mobileFavorite/isCollection.jhtml";

    //订阅
    public static final String subscription_addIntoSubscriptionUri = "mobileApi/subscribe.jhtml";
    public static final String subscription_cancleOneSubscriptionUri = "mobileApi/oneCancel.jhtml";
    public static final String subscription_cancleMutilSubscriptionUri = "mobileApi/cancel.jhtml";
    public static final String subscription_mineSubscriptionUri = "mobileApi/memberSubscribeList.jhtml";
    /**
     * This check lives under mobileFavorite, unlike the other subscription paths, which use
     * mobileApi.
     */
    public static final String subscription_isItInSubscriptionUri = "mobileFavorite/isSubscribe.jhtml";

    //个人中心
    public static final String setting_PersonalCenterUri = "mobileApi/getMember.jhtml";
    public static final String setting_PersonalCenter_AllOrdersUri = "mobileApi/memberOrderList.jhtml";
    public static final String setting_PersonalCenter_OrderDetailUri = "mobileApi/memberOrder.jhtml";
    public static final String setting_PersonalCenter_PointsUri = "mobileApi/loginPoint.jhtml";
    public static final String setting_PersonalCenter_AddChargeLocationUri = "mobileApi/saveReceiver.jhtml";
    public static final String setting_PersonalCenter_ChargeLocationListUri = "mobileApi/listReceiver.jhtml";
    public static final String setting_PersonalCenter_ModifyChargeLocationUri = "mobileApi/updateReceiver.jhtml";
    /**
     * This constant maps to editReceiver.jhtml, while the modify constant above maps to
     * updateReceiver.jhtml, so the two must not be swapped.
     */
    public static final String setting_PersonalCenter_ModifyChargeLocationGetAreaUri = "mobileApi/editReceiver.jhtml";
    public static final String setting_PersonalCenter_DelChargeLocationUri = "mobileApi/deleteReceiver.jhtml";
    public static final String setting_PersonalCenter_GoodsComeNotificationListUri = "mobileApi/productNotifyList.jhtml";
    public static final String setting_PersonalCenter_DelGoodsComeNotificationUri = "mobileApi/productNotifyDelete.jhtml";
    public static final String setting_PersonalCenter_getNotificationsUri = "mobileApi/memberMessageList.jhtml";
    public static final String setting_PersonalCenter_delNotificationsUri = "mobileApi/memberMessageDeleteSome.jhtml";
    /**
     * This path uses the sieryouorder/mobileOrder directory, unlike the other personal-centre
     * paths, which use mobileApi.
     */
    public static final String setting_PersonalCenter_ContinuePayOrderUri = "sieryouorder/mobileOrder/paymentOrder.jhtml";

    public static final String setting_PersonalCenter_MineWeikeUri = "mobileApi/memberVkList.jhtml";//我的定制服务

    //能否评论
    public static final String setting_PersonalCenter_hasCommentUri = "mobileReview/isReviewed.jhtml";
    //添加评论
    public static final String setting_PersonalCenter_addCommentUri = "mobileReview/add.jhtml";
    public static final String setting_PersonalCenter_MineCommentListUri = "mobileApi/reviewListPage.jhtml";

    //我的课程-直播课程
    public static final String setting_PersonalCenter_MineCourseGetCourseListUri = "mobileApi/zbCourseInfoList.jhtml";

    public static final String setting_PersonalCenter_MineCourseGetCourseTableUri = "mobileApi/zbCourseInfoDateList.jhtml";

    public static final String setting_PersonalCenter_MineExamGetExamListUri = "mobileApi/memberExamPaperList.jhtml";

    /**
     * Shares its file name with third_OnLineExam_startExamUri but sits under a different
     * directory.
     */
    public static final String setting_PersonalCenter_MineExamAnalyzeUri = "mobilexam/mobilexamPaper/findExamPaperById.jhtml";

    public static final String setting_PersonalCenter_MineExamRedoUri = "exam/mobileExamAnswerCard/reDo.jhtml";

    public static final String setting_PersonalCenter_MineLvb_TeacherInfoUri = "mobileApi/zbTeacher.jhtml";    //通用直播老师详细信息

    public static final String setting_SettingCenter_updateInfo = "mobileApi/set.jhtml";

    //设置中心

    public static final String setting_SettingCenter_examImage = "/resources/shop/mobileImages/mobileexam.png";

    /**
     * Unlike most entries, this path begins with a slash. Joined to mBaseUri by plain
     * concatenation, the result has two slashes in a row.
     */
    public static final String setting_SettingCenter_AboutUs = "/mobileApi/getArticle.jhtml";//正式版的

    public static final String setting_SettingCenter_upLoadheadIconUri = "mobileApi/headUpload.jhtml";

    /**
     * getVersion.jhtml is the only entry here under the mobileVersion directory.
     */
    public static final String setting_SettingCenter_check_new_version = "mobileVersion/getVersion.jhtml";

}
